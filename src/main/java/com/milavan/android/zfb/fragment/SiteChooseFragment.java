/*
 * Lets the user pick a delivery site from a server-side list that is shown one screen at a time
 * and grows through later page requests. The first page comes in through the arguments: initView
 * copies its sites and page counters, and ListAdapter pages through them on screen. When the
 * adapter's loaded pages run out and the server reports more, requestNextPage fetches page
 * mCurrentPage + 1 and appends it. Page-change callbacks and load checks go through mHandler,
 * which exists only between onResume and onPause. Tapping a row posts its Site on EventBus and
 * navigates back one step.
 */
package com.milavan.android.zfb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseHandler;
import com.milavan.android.zfb.base.BaseRunnable;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DogetsitelistRequest;
import com.milavan.android.zfb.mtop.response.DogetsitelistResponse;
import com.milavan.android.zfb.widget.FullItemLayoutManager;
import com.milavan.android.zfb.widget.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.filter.StringFilter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 异常改道-落地配站点选择页面，支持多页加载。
 */
public class SiteChooseFragment extends PermissionFragment {
    /**
     * Argument keys written by the newInstance overloads and read by initView and getPermission.
     */
    private static final String KEY_PERMISSION_CODE = "key_permission";
    private static final String KEY_SITE_DATA = "key_site_data";
    private static final String KEY_SEARCH_KEY = "key_search_key";
    private static final String KEY_WAY_BILL_NUM = "key_way_bill_num";

    /**
     * 页面序号的起始值
     */
    public static final int START_PAGE_INDEX = 1;
    /**
     * 接口每次请求返回20条数据
     */
    public static final int ITEMS_PER_PAGE = 20;

    private RecyclerView mRecyclerView;
    private View mPageUpButton;
    private View mPageDownButton;
    private View mButtonContainer;
    private ListAdapter mSiteAdapter;
    /**
     * Sites from the first page; the adapter is built on this list and appendDatas adds later
     * pages to the adapter.
     */
    private List<DogetsitelistResponse.Site> mSiteList;

    private Subscription mSiteSubscription;
    private String mCurrentSearchKey;
    private String mWayBillNum;
    /**
     * The load check posted most recently, kept so that needLoadMore can cancel it before it posts
     * a new one.
     */
    private NeedLoadMoreRunnable mNeedLoadMoreRunnable;
    /**
     * 控制在底部是否依然保持很多元素，缺少时就开始进行翻页请求
     */
    private int mNeedLoadMoreNum = ITEMS_PER_PAGE / 3;

    /**
     * 当前已请求到的站点页面序号
     */
    private int mCurrentPage = START_PAGE_INDEX;
    /**
     * Total page count reported by the server; it stays 0 until updatePageInfo runs, and while it
     * is 0 canLoadMore returns false.
     */
    private int mPageCount = 0;
    private int mRecordCount = 0;

    /**
     * Set in onResume and cleared in onPause, so anything posted through postRunnable runs only
     * while the fragment is resumed.
     */
    private Handler mHandler;

    /**
     * @param data      初始化数据，包含了总页数等很多信息
     * @param searchKey 当前的检索内容
     */
    public static SiteChooseFragment newInstance(DogetsitelistResponse.Data data, String searchKey,
                                                 String wayBillNum, PermissionManager.Permission permissionCode) {
        SiteChooseFragment fragment = new SiteChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SITE_DATA, data);
        bundle.putString(KEY_SEARCH_KEY, searchKey);
        bundle.putString(KEY_WAY_BILL_NUM, wayBillNum);
        bundle.putSerializable(KEY_PERMISSION_CODE, permissionCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Leaves out the waybill number and permission code, so getSiteListRequest falls back to its
     * fixed waybill value and getPermission to PAGE_UNUSUAL_CHANGE_SITE.
     */
    public static SiteChooseFragment newInstance(DogetsitelistResponse.Data data, String searchKey) {
        SiteChooseFragment fragment = new SiteChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SITE_DATA, data);
        bundle.putString(KEY_SEARCH_KEY, searchKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_site_choose, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        mPageUpButton = view.findViewById(R.id.b_page_up);
        mPageDownButton = view.findViewById(R.id.b_page_down);
        mButtonContainer = view.findViewById(R.id.ll_button_container);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        getActivity().setTitle(R.string.fragment_unusual_change_site);
        Bundle bundle = getArguments();
        if (bundle != null) {
            DogetsitelistResponse.Data data = (DogetsitelistResponse.Data) bundle.getSerializable(KEY_SITE_DATA);
            // A new ArrayList so that the adapter does not work directly on the list held by the
            // deserialized argument data.
            mSiteList = new ArrayList<>(data.getData());
            mCurrentSearchKey = bundle.getString(KEY_SEARCH_KEY, "");
            mWayBillNum = bundle.getString(KEY_WAY_BILL_NUM, "");
            // Seeds mCurrentPage with the first page's number, so the first requestNextPage asks
            // for the page after it.
            updatePageInfo(data);
        }
        // The buttons stay hidden until the adapter's first onPageChange callback decides which of
        // them are needed.
        mButtonContainer.setVisibility(View.GONE);

        FullItemLayoutManager fullItemLayoutManager = new FullItemLayoutManager(getContext());
        // The nine-row limit is set on the same layout manager that is passed to the adapter
        // below.
        fullItemLayoutManager.setMaxLine(9);

        mRecyclerView.setLayoutManager(fullItemLayoutManager);
        mRecyclerView.addItemDecoration(
                new LinearItemDecoration(LinearLayoutManager.VERTICAL,
                        getResources().getColor(R.color.linecolor1), 1));

        mSiteAdapter = new ListAdapter(getContext(), mSiteList, R.color.textcolor5, fullItemLayoutManager);
        mRecyclerView.setAdapter(mSiteAdapter);

        mSiteAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
                // Posted rather than run inline; while the fragment is paused mHandler is null and
                // the update is dropped.
                postRunnable(new BaseRunnable() {
                    @Override
                    public void run() {
                        super.run();
                        updatePageButton(currentPage, pageUpEnable, pageDownEnable);
                    }
                });
            }
        });
        mPageUpButton.setOnClickListener(mOnClickListener);
        mPageDownButton.setOnClickListener(mOnClickListener);

        showBackButton(true);
        showCustomTitle(true, getActivity().getTitle());
    }

    /**
     * Does nothing when the runnable is null or when no handler exists, that is before onResume or
     * after onPause.
     */
    protected void postRunnable(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
    }

    protected void removeCallbacks(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler = new BaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Drops pending button updates and load checks so that none of them runs while the
            // fragment is paused.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels an in-flight page request so its result is not appended after the view is gone.
        unsubscribe(mSiteSubscription);
    }

    private void updatePageInfo(DogetsitelistResponse.Data data) {
        if (data != null) {
            // mCurrentPage follows the page number the server returned, so each reply moves the
            // cursor for the next request.
            mCurrentPage = data.getPageNumber();
            mPageCount = data.getPageCount();
            mRecordCount = data.getRecordCount();
        }
    }

    private boolean canLoadMore() {
        // Equivalent to mCurrentPage < mPageCount: page 2 of 3 gives true, while page 3 of 3 or a
        // page count of 0 gives false.
        return mCurrentPage - START_PAGE_INDEX < mPageCount - START_PAGE_INDEX;
    }

    /**
     * 自动加载的阈值不小于当前页的条目数
     */
    protected void updateNeedLoadNum() {
        // Starts at 20 / 3 = 6 by integer division; if a screen page holds 9 items it becomes 9,
        // and it never shrinks again.
        mNeedLoadMoreNum = Math.max(mNeedLoadMoreNum, mSiteAdapter.getCurrentPageItemCount());
    }

    private void updatePageButton(int currentPage, boolean pageUpEnable, boolean pageDownEnable) {
        updateNeedLoadNum();

        // Page down stays visible after the loaded pages end as long as the server has more pages,
        // so a click can start a fetch.
        pageDownEnable = pageDownEnable || canLoadMore();
        mPageUpButton.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
        mButtonContainer.setVisibility(pageUpEnable || pageDownEnable ? View.VISIBLE : View.GONE);
    }

    protected void requestNextPage() {
        // Hands the previous subscription to unsubscribeBeforeRequest before the new request
        // replaces it in mSiteSubscription.
        unsubscribeBeforeRequest(mSiteSubscription);
        mSiteSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getSiteListRequest()),
                mMtopTransformer,
                new PermissionSubscriber<DogetsitelistResponse>(
                        DogetsitelistResponse.class) {
                    @Override
                    protected void onResult(DogetsitelistResponse response) {
                        DogetsitelistResponse.Data data = response.getData();
                        // Page info is updated before the new sites are appended.
                        updatePageInfo(data);
                        List<DogetsitelistResponse.Site> list = response.getData().getData();
                        mSiteAdapter.appendDatas(list);
                    }
                });
    }

    private DogetsitelistRequest getSiteListRequest() {
        DogetsitelistRequest request = new DogetsitelistRequest();
        // Fills the shared request fields using the code of the permission resolved by
        // getPermission.
        MtopMgr.fillRequest(request, getPermission().getCode());
        // An empty or missing waybill number is replaced by a fixed literal; otherwise the number
        // from the arguments is sent.
        if (TextUtils.isEmpty(mWayBillNum)) {
            request.setWaybillNo("TEST1300");
        } else {
            request.setWaybillNo(mWayBillNum);
        }
        request.setSiteNameOrShortCode(mCurrentSearchKey);
        // Asks for the page after the last one received: when mCurrentPage is 1, this sends 2.
        request.setCurrentPage(mCurrentPage + START_PAGE_INDEX);
        request.setPageSize(ITEMS_PER_PAGE);
        return request;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        PermissionManager.Permission code =
                (PermissionManager.Permission) getArguments().getSerializable(KEY_PERMISSION_CODE);
        // The two-argument newInstance stores no permission code, so this default applies to
        // fragments it creates.
        if (code == null) {
            code = PermissionManager.Permission.PAGE_UNUSUAL_CHANGE_SITE;
        }
        return code;
    }

    private void needLoadMore() {
        // Cancels a check that is still queued, so at most one NeedLoadMoreRunnable is pending at
        // a time.
        if (mNeedLoadMoreRunnable != null) {
            removeCallbacks(mNeedLoadMoreRunnable);
        }
        mNeedLoadMoreRunnable = new NeedLoadMoreRunnable();
        postRunnable(mNeedLoadMoreRunnable);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mPageUpButton) {
                mSiteAdapter.pageUp();
            } else if (v == mPageDownButton) {
                boolean pageDownEnd = mSiteAdapter.pageDown();
                // When pageDown() returns true, the load decision is deferred to a posted
                // NeedLoadMoreRunnable instead of being made now.
                if (pageDownEnd) {
                    needLoadMore();
                } else {
                    // When pageDown() returns false, the next page is requested at once, but only
                    // if the server still reports more pages.
                    if (canLoadMore()) {
                        requestNextPage();
                    }
                }
            }
        }
    };

    /**
     * 落地配站点选择数据管理内部类
     */
    private class ListAdapter extends PageRecyclerAdapter<DogetsitelistResponse.Site, ListAdapter.ViewHolder> {
        /**
         * Built with the textcolor5 color and applied to each row's text using the current search
         * key.
         */
        StringFilter mFilter;

        private ListAdapter(Context context, List<DogetsitelistResponse.Site> data, int colorResId, FullItemLayoutManager fullItemLayoutManager) {
            super(context, data, fullItemLayoutManager);
            mFilter = new StringFilter(getContext().getResources().getColor(colorResId));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_unusual_type, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int pos) {
            DogetsitelistResponse.Site item = getData(pos);
            // The index shown is 1-based: position 0 displays 1.
            viewHolder.index.setText(String.valueOf(pos + 1));
            String siteInfo = UnusualChangeSiteFragment.getSiteName(item.getSiteName(), item.getSiteShortCode());
            // The whole search key and the whole site string are passed to the filter, which
            // returns the styled text shown in the row.
            viewHolder.content.setText(
                    mFilter.filter(mCurrentSearchKey, 0, mCurrentSearchKey.length(),
                            new SpannableStringBuilder(siteInfo), 0, siteInfo.length()));
            // Only item views that implement IShortcutKey receive a shortcut code for their
            // position.
            if (viewHolder.itemView instanceof IShortcutKey) {
                ((IShortcutKey) viewHolder.itemView).setShortcutKeyCode(getShortcutKeyCode(pos));
            }
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            TextView index;
            TextView content;

            public ViewHolder(View itemView) {
                super(itemView);
                index = (TextView) itemView.findViewById(R.id.tv_index);
                content = (TextView) itemView.findViewById(R.id.tv_content);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's current layout position at click time, so the site
                        // posted matches the row as it is laid out now.
                        DogetsitelistResponse.Site site = getData(getLayoutPosition());
                        EventBus.getDefault().post(site);
                        NaviManager.back(1);
                    }
                });
            }
        }
    }


    /**
     * 自动加载更多数据的Runnable
     */
    private class NeedLoadMoreRunnable extends BaseRunnable {
        @Override
        public void run() {
            super.run();
            // Fetches only if the server has more pages and the total item count minus the current
            // page's count is below mNeedLoadMoreNum.
            if (canLoadMore() && mSiteAdapter.getItemCount() - mSiteAdapter.getCurrentPageItemCount() < mNeedLoadMoreNum) {
                requestNextPage();
            }
        }
    }
}
