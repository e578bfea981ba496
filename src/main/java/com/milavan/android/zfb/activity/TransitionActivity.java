/*
 * Hosts one fragment container for transit pages under a toolbar whose custom title lets the user
 * pick a warehouse from a paged popup list. Start-up sets up the toolbar, then the warehouse
 * selector, then the first fragment. An intent "code" that matches one of eight permissions opens
 * that page through the same path as a home-item click; otherwise the home fragment is shown with
 * the intent's "index". Opening a page builds the permission's class by reflection, attaches the
 * permission as arguments and swaps it into the container. The warehouse list and the current
 * selection live in LoginManager; the adapter pages through the list five rows at a time, and a
 * row click writes the selection back and refreshes the title.
 */
package com.milavan.android.zfb.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BasePopupWindow;
import com.milavan.android.zfb.fragment.handover.TransitionHomeFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager.Permission;
import com.milavan.android.zfb.mtop.response.WareHouseListResponse;
import com.milavan.android.zfb.reverse.base.fragment.PermissionFragment;
import com.milavan.android.zfb.widget.LinearItemDecoration;
import com.milavan.ntms.lib.widget.recycleview.WrapLinearLayoutManager;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import java.util.ArrayList;
import java.util.List;

import static com.milavan.android.zfb.manager.PermissionManager.Permission.PAGE_SUBLOADCAR;
import static com.milavan.android.zfb.manager.PermissionManager.Permission.PAGE_SUBSENDCAR;
import static com.milavan.android.zfb.manager.PermissionManager.Permission.PAGE_SUBTRANSITION;
import static com.milavan.android.zfb.manager.PermissionManager.Permission.PAGE_SUBTRANSITIONLOADCAR;
import static com.milavan.android.zfb.manager.PermissionManager.Permission.PAGE_SUBTRANSUNLOCK;
import static com.milavan.android.zfb.manager.PermissionManager.Permission.PAGE_TRUNK_SEARCH;
import static com.milavan.android.zfb.manager.PermissionManager.Permission.PAGE_TRUNK_SUBLOADCAR;
import static com.milavan.android.zfb.manager.PermissionManager.Permission.PAGE_SUBUNLOADCAR;

public class TransitionActivity extends MActivity implements TransitionHomeFragment.OnTransitionHomeListener {

    /**
     * Bundle key under which showFragment stores the Permission, as a Serializable, in the opened
     * fragment's arguments.
     */
    public static final String EXTRA_PERMISSION_KEY = "permission";

    /**
     * Both views are looked up in findView; initToolBar reads mToolbar, so it is null until
     * findView has run.
     */
    private AppBarLayout mainAppbar;
    private Toolbar mToolbar;

    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition);
    }

    @Override
    protected void findView() {
        mainAppbar = (AppBarLayout) findViewById(R.id.main_appbar);
        mToolbar = (Toolbar) findViewById(R.id.trans_toolbar);
    }

    @Override
    protected void initView() {
        // initToolBar must come first: setSupportActionBar installs mToolbar, and only after that
        // does getSupportActionBar in initSelectWareHouse return a non-null action bar.
        initToolBar();
        initSelectWareHouse();
        initFragment();
    }


    private void initToolBar() {
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();

        // Hides the stock home/up button and title; back navigation comes from the custom title's
        // back container instead.
        ab.setHomeButtonEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowHomeEnabled(false);
        ab.setTitle("");
    }


    @Override
    public void setAppBarVisible(final boolean visible) {
        mainAppbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public AppBarLayout getAppBarLayout() {
        return mainAppbar;
    }

    @Override
    protected void closeSoftInput() {
        // hideSoftInputFromWindow needs a window token, so nothing is hidden when no view holds
        // focus.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View v = this.getCurrentFocus();
        if (v != null) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Index -1 marks a launch from initFragment, so that page replaces the container with no back
     * stack entry; any other index comes from a home click and is back-stacked so back returns to
     * home. With no selected warehouse it requests the list again and only shows a toast; a null
     * permission also ends with a toast.
     */
    @Override
    public void onTransitionHomeItemClick(final int index, final Permission permission) {
        if (LoginManager.getSelectWareHouse() == null) {
            LoginManager.requestWarehouse();
            showToast("抱歉，获取仓数据失败，请稍候再试");
            return;
        }

        if (permission == null) {
            showToast("抱歉，授权失败");
            return;
        }

        Fragment fragment = null;
        try {
            // The page class needs a public no-arg constructor; any reflection failure is printed
            // and leaves fragment null, which the check below reports.
            fragment = (Fragment) permission.getClazz().getConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fragment == null) {
            showToast("抱歉，打开失败");
        } else {
            Bundle arguments = null;
            // 只有PermissionFragment才需要传权限过去
            if (fragment instanceof PermissionFragment) {
                // Existing arguments are kept and extended; showFragment later adds the
                // Serializable permission into this same Bundle.
                arguments = fragment.getArguments();
                if (arguments == null) {
                    arguments = new Bundle();
                }
                arguments.putString("key_permissionfragment_permission", permission.getCode());
            }
            // Example: a home click with index 2 gives addBack true; the direct launch with -1
            // gives false.
            showFragment(fragment, index != -1, permission, arguments);
        }
    }

    /**
     * Only these eight pages can be opened by code. A null, empty or unknown code returns null, and
     * the caller then falls back to the home fragment.
     */
    private Permission findPermissionByCode(final String code) {
        if (!TextUtils.isEmpty(code)) {

            // Codes are matched with equals, so case matters, and the first match in this order
            // wins.
            Permission[] permissions =
                    new Permission[]{
                            PAGE_SUBTRANSITION,
                            PAGE_SUBLOADCAR,
                            PAGE_SUBSENDCAR,
                            PAGE_SUBTRANSITIONLOADCAR,
                            PAGE_SUBTRANSUNLOCK,
                            PAGE_TRUNK_SEARCH,
                            PAGE_TRUNK_SUBLOADCAR,
                            PAGE_SUBUNLOADCAR,
                    };
            for (Permission permission : permissions) {
                if (permission.getCode().equals(code)) {
                    return permission;
                }
            }
        }
        return null;
    }

    private void initFragment() {
        if (isExistSaveIntance()) {
            return;
        }

        // The launching intent must carry extras, since bundle is used without a null check.
        Bundle bundle = getIntent().getExtras();
        // Index defaults to -1 when absent and reaches only the home fragment; a direct-open code
        // always passes -1, so that page is not back-stacked.
        int index = bundle.getInt("index", -1);
        String code = bundle.getString("code");
        Permission permission = findPermissionByCode(code);
        if (permission != null) {
            onTransitionHomeItemClick(-1, permission);
        } else {
            Fragment fragment = TransitionHomeFragment.newInstance(index);
            showFragment(fragment, false, null, null);
        }
    }


    /**
     * Replaces whatever sits in R.id.trans_fragment. A non-null permission sets the fragment's
     * arguments to bundle (created if null) plus the Permission under EXTRA_PERMISSION_KEY; with a
     * null permission, as for the home fragment, the fragment keeps its own arguments.
     * setArguments must run before the fragment is attached.
     */
    private void showFragment(final Fragment fragment, final boolean addBack, final Permission permission, Bundle bundle) {
        if (fragment == null) {
            return;
        }
        if (permission != null) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putSerializable(EXTRA_PERMISSION_KEY, permission);
            fragment.setArguments(bundle);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, so popping the back stack
        // slides in the opposite direction.
        ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
        // A freshly created fragment has a null tag, so the new fragment is added without one.
        ft.replace(R.id.trans_fragment, fragment, fragment.getTag());
        if (addBack) {
            ft.addToBackStack("");
        }
        // commit throws IllegalStateException once the activity state has been saved, so this must
        // run while the activity is active.
        ft.commit();
    }

    /**
     * Created in initSelectWareHouse and initPopupWindow; they reach each other through these
     * fields, as when a row click updates the wrapper and dismisses the popup.
     */
    private SelectParkViewWrapper mSelectParkViewWrapper; // 选仓控件
    private BasePopupWindow mWareHousePopupWindow; // 选仓列表 PopupWindow
    private WareHouseAdapter mWareHouseAdapter;

    private void initSelectWareHouse() {
        ActionBar ab = getSupportActionBar();
        // 自定义标题
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        // The custom title layout replaces the text title; the findViewById calls below reach
        // views inside it.
        ab.setCustomView(R.layout.layout_custom_title);

        findViewById(R.id.v_split_line).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.iv_back)).setImageResource(R.drawable.ico_back_white);

        mSelectParkViewWrapper = new SelectParkViewWrapper(ab.getCustomView());
        List<WareHouseListResponse.WareHouse> list = LoginManager.getWareHouseList();
        mSelectParkViewWrapper.setVisibility(View.VISIBLE);
        // With no warehouses the activity title is shown as plain text; with one, its name shows
        // without the dropdown icon; with two or more the icon appears.
        if (list == null || list.size() < 1) {
            // 显示固定的标题
            mSelectParkViewWrapper.showTitle(true, getTitle());
            mSelectParkViewWrapper.showIconMore(false);
        } else {
            // 显示选仓
            mSelectParkViewWrapper.showTitle(false);
            mSelectParkViewWrapper.showIconMore(list.size() > 1);
            mSelectParkViewWrapper.updateSelectWareHouse();
        }

        mSelectParkViewWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The list is re-read on each click; the popup opens only for more than one
                // warehouse and starts on the first page, since setPage(0) also refreshes the
                // paging buttons.
                List<WareHouseListResponse.WareHouse> list = LoginManager.getWareHouseList();
                if (list != null && list.size() > 1) {
                    mWareHouseAdapter.setPage(0);
                    mWareHousePopupWindow.showAsDropDown(mSelectParkViewWrapper.getRootView());
                }
            }
        });


        initPopupWindow();
    }

    private void initPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_custom_center_select, null);
        RecyclerView rvList = (RecyclerView) view.findViewById(R.id.rv_list);
        final View pageUpButton = view.findViewById(R.id.b_page_up);
        final View pageDownButton = view.findViewById(R.id.b_page_down);
        final View buttonContainer = view.findViewById(R.id.ll_button_container);


        // Width is fixed at the space35 dimension and height wraps the content; focusable true
        // lets the popup take key input for the row shortcuts.
        mWareHousePopupWindow = new BasePopupWindow(view, getResources().getDimensionPixelSize(R.dimen.space35), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWareHousePopupWindow.setOutsideTouchable(true);
        // A background is set because, on older platform versions, an outside touch dismisses a
        // PopupWindow only when it has one.
        mWareHousePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_dist_center_select));


        rvList.setLayoutManager(new WrapLinearLayoutManager(this));
        rvList.addItemDecoration(new LinearItemDecoration(1,
                getResources().getColor(R.color.linecolor2), 1));
        // A null list becomes an empty list inside the adapter, giving zero pages and hiding both
        // paging buttons.
        mWareHouseAdapter = new WareHouseAdapter(LoginManager.getWareHouseList());
        rvList.setAdapter(mWareHouseAdapter);

        // The initial button state is computed here; later changes arrive through the page-change
        // listener below, which applies the same rules.
        pageUpButton.setVisibility(mWareHouseAdapter.pageUpEnable() ? View.VISIBLE : View.GONE);
        pageDownButton.setVisibility(mWareHouseAdapter.pageDownEnable() ? View.VISIBLE : View.GONE);
        buttonContainer.setVisibility(mWareHouseAdapter.pageUpEnable() || mWareHouseAdapter.pageDownEnable() ? View.VISIBLE : View.GONE);

        mWareHouseAdapter.setOnPageChangeListener(new MainActivity.OnPageChangeListener() {
            @Override
            public void onPageChange(final int page, final boolean up, final boolean down) {
                pageUpButton.setVisibility(up ? View.VISIBLE : View.GONE);
                pageDownButton.setVisibility(down ? View.VISIBLE : View.GONE);
                buttonContainer.setVisibility(up || down ? View.VISIBLE : View.GONE);
            }
        });

        pageUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mWareHouseAdapter.pageUp();
            }
        });
        pageDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mWareHouseAdapter.pageDown();
            }
        });

    }

    @Override
    public void showBackButton(final boolean show) {
        mSelectParkViewWrapper.showBackButton(show);
    }

    @Override
    public void showCustomTitle(final boolean show, final CharSequence title) {
        mSelectParkViewWrapper.showTitle(show, title);
    }

    public SelectParkViewWrapper getSelectParkViewWrapper() {
        return mSelectParkViewWrapper;
    }

    /**
     * Shows one page of at most five warehouses; adapter positions run 0 to 4 on the page, and
     * getRealIndex maps them back into mDatas.
     */
    private class WareHouseAdapter extends RecyclerView.Adapter<WareHouseAdapter.ViewHolder> {

        private final int MAX_ITEM_PER_PAGE = 5; // 最多显示5个

        private List<WareHouseListResponse.WareHouse> mDatas;
        private int mPageIndex; //当前分页

        private MainActivity.OnPageChangeListener mOnPageChangeListener;

        private WareHouseAdapter(final List<WareHouseListResponse.WareHouse> data) {
            if (data == null) {
                mDatas = new ArrayList<>();
            } else {
                mDatas = data;
            }
            mPageIndex = 0; // 默认是第一页
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
            View view = LayoutInflater.from(TransitionActivity.this).inflate(R.layout.layout_item_select_distcenter, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            int realPoiton = getRealIndex(position);
            WareHouseListResponse.WareHouse item = mDatas.get(realPoiton);
            // The shown number restarts at 1 on each page, matching shortcut keys 1 to 5 rather
            // than the position in the full list.
            holder.index.setText(String.valueOf(position + 1));
            holder.name.setText(item.getShipperName());

            if (holder.itemView instanceof IShortcutKey) {
                ((IShortcutKey) holder.itemView).setShortcutKeyCode(getShortcutKeyCode(position));
            }

        }

        // 快捷键从数字键1开始
        private int getShortcutKeyCode(int pos) {
            // Position 0 maps to KEYCODE_1 and position 4 to KEYCODE_5; the digit keycodes are
            // consecutive in KeyEvent.
            return KeyEvent.KEYCODE_1 + pos;
        }

        private int getRealIndex(int position) {
            // Example: third page (index 2), position 3 gives 2*5+3 = 13.
            return mPageIndex * MAX_ITEM_PER_PAGE + position;
        }

        @Override
        public int getItemCount() {
            // Example with 12 warehouses: 3 pages; pages 0 and 1 show 5 rows and page 2 shows
            // 12-10 = 2. A page index at or beyond the page count, including any index when the
            // list is empty, yields 0.
            int pageCount = getPageCount();
            if (mPageIndex < pageCount - 1) {
                // 当前页不是最后一页时items = MAX_ITEM_PER_PAGE
                return MAX_ITEM_PER_PAGE;
            } else if (mPageIndex == pageCount - 1) {
                // 当前页为最后一页
                return mDatas.size() - mPageIndex * MAX_ITEM_PER_PAGE;
            }
            return 0;
        }

        private int getPageCount() {
            // Float ceiling division: 12 items give ceil(2.4) = 3, 10 give 2, 0 give 0.
            return (int) Math.ceil(mDatas.size() * 1.0f / MAX_ITEM_PER_PAGE);
        }

        private void pageDown() {
            // Moves only when a next page exists, so the paging buttons keep mPageIndex within 0
            // to pageCount-1.
            if (pageDownEnable()) {
                mPageIndex++;
                refresh();

                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageChange(mPageIndex, pageUpEnable(), pageDownEnable());
                }
            }
        }

        private void pageUp() {
            if (pageUpEnable()) {
                mPageIndex--;
                refresh();

                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageChange(mPageIndex, pageUpEnable(), pageDownEnable());
                }
            }
        }

        /**
         * Accepts any value without a range check; an out-of-range page makes getItemCount return
         * 0.
         */
        public void setPage(int page) {
            mPageIndex = page;
            refresh();

            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageChange(mPageIndex, pageUpEnable(), pageDownEnable());
            }
        }

        public boolean pageDownEnable() {
            // False with one page; with zero pages the bound is -1, so it is false as well.
            return mPageIndex < getPageCount() - 1;
        }

        public boolean pageUpEnable() {
            return mPageIndex > 0;
        }

        public int getPageIndex() {
            return mPageIndex;
        }


        private void refresh() {
            notifyDataSetChanged();
        }

        public void setOnPageChangeListener(MainActivity.OnPageChangeListener listener) {
            this.mOnPageChangeListener = listener;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView index;
            TextView name;

            public ViewHolder(View itemView) {
                super(itemView);
                index = (TextView) itemView.findViewById(R.id.tv_index);
                name = (TextView) itemView.findViewById(R.id.tv_name);


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // getLayoutPosition is the row within the current page, so it goes through
                        // getRealIndex to find the warehouse in the full list; the choice is
                        // stored in LoginManager and the title re-reads it from there.
                        WareHouseListResponse.WareHouse item = mDatas.get(getRealIndex(getLayoutPosition()));
                        LoginManager.setSelectWareHouse(item);
                        mSelectParkViewWrapper.updateSelectWareHouse();

                        mWareHousePopupWindow.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Wraps the action bar's custom view, which shows either the warehouse picker
     * (rl_center_select) or a plain title, plus an optional back container.
     */
    public class SelectParkViewWrapper {
        private View mRootView;
        private TextView mNameView;
        private ImageView mIconView;
        private TextView mTitleView; // 标题

        private View mCenterSelectView; // 选仓控件
        private View mBackView; // 返回控件

        private View.OnClickListener mOnClickListener;

        public SelectParkViewWrapper(View view) {
            mRootView = view;
            mNameView = (TextView) view.findViewById(R.id.tv_name);
            mIconView = (ImageView) view.findViewById(R.id.iv_icon_more);
            mTitleView = (TextView) view.findViewById(R.id.tv_title);
            mCenterSelectView = view.findViewById(R.id.rl_center_select);
            mBackView = view.findViewById(R.id.rl_back_container);

            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mOnClickListener != null) {
                        // Root clicks are forwarded only while the picker is visible, so title
                        // mode never opens the popup.
                        if (mCenterSelectView.getVisibility() == View.VISIBLE) {
                            mOnClickListener.onClick(v);
                        }
                    }
                }
            });
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The back container acts like the system back key, popping a back-stacked
                    // page before leaving the activity.
                    onBackPressed();
                }
            });

        }

        public void updateSelectWareHouse() {
            WareHouseListResponse.WareHouse item = LoginManager.getSelectWareHouse();
            // With no selection the name view keeps its previous text.
            if (item != null) {
                mNameView.setText(item.getShipperName());
            }
        }

        public void showIconMore(final boolean show) {
            // Only the icon is null-checked; the other views are used unchecked.
            if (mIconView != null) {
                mIconView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

        public void setOnClickListener(final View.OnClickListener onClickListener) {
            this.mOnClickListener = onClickListener;
        }

        public View getRootView() {
            return mRootView;
        }

        public void setVisibility(final int visiable) {
            mRootView.setVisibility(visiable);
        }

        public void showBackButton(final boolean show) {
            mBackView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public void showTitle(final boolean show) {
            showTitle(show, null);
        }

        public void showTitle(final boolean show, final CharSequence title) {
            // show true switches to the plain title, false to the picker. A null title keeps the
            // previous text, as showTitle(false) passes null.
            mCenterSelectView.setVisibility(show ? View.GONE : View.VISIBLE);
            mTitleView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (title != null) {
                mTitleView.setText(title);
            }
        }
    }

}
