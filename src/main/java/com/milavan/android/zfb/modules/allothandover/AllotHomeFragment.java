/*
 * Extends the base home page with a row that shows the current shipper and opens a chooser for it.
 * On the first initView it fetches shipper data through AllotHandoverDataManager, and the row
 * label is refreshed on init, on resume and when that fetch finishes. Tapping the row turns the
 * manager's shipper list into ChooseItem entries and replaces this fragment with a
 * ChooseWareinfoFragment that receives them. Tapping a page item opens it through the base class
 * only when the manager has ware info, except for the handover-code permission, which opens
 * without it; otherwise a toast is shown and the fetch runs again.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.HomeFragment;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.manager.PermissionManager.PageGroup;
import com.milavan.android.zfb.manager.PermissionManager.Permission;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.response.QueryAllotShipperResponse;
import com.milavan.android.zfb.modules.common.ChooseItem;
import com.milavan.middleware.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class AllotHomeFragment extends HomeFragment {

	private View mChooseParentView;
	private TextView mChooseNameView;
    /**
     * Kept on the fragment instance, so when the view is built again on the same instance initView
     * neither resets the current ware info nor fetches it again.
     */
    private boolean mIsFirstInitView = true; /** 是否是第一次初始化 */

    @Override
    protected void findView(View containerView, Bundle savedInstanceState) {
        super.findView(containerView, savedInstanceState);

        mChooseParentView = containerView.findViewById(R.id.home_top_choose_parent_id);
        mChooseNameView = (TextView) containerView.findViewById(R.id.home_top_choose_name_id);
    }

    @Override
    protected void initView(View containerView, Bundle savedInstanceState) {
        super.initView(containerView, savedInstanceState);

        mChooseParentView.setVisibility(View.VISIBLE);
        // Until the fetch finishes, the label shows whatever the manager already holds.
        updateWareInfo();

        if (mIsFirstInitView) {
            mIsFirstInitView = false;
            requestWareInfo();
        }
        mChooseParentView.setOnClickListener(mOnClickChooseListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the label on resume so any change to the manager's current ware info made
        // while this page was hidden is shown.
        updateWareInfo();
    }

    /**
     * Null entries are skipped and order is kept, so a source list of 3 items with one null gives
     * 2 ChooseItem entries.
     */
    private ArrayList<ChooseItem> convertDataToList() {
        ArrayList<ChooseItem> list = new ArrayList<>();
        List<QueryAllotShipperResponse.ShipperItem> srcList = AllotHandoverDataManager.getInstance().getWareInfoList();
        int count = srcList.size();
        for (int index = 0; index < count; index++) {
            QueryAllotShipperResponse.ShipperItem srcItem = srcList.get(index);
            if (srcItem != null) {
                ChooseItem item = convertItemToChoose(srcItem);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The shipper code becomes the id and the shipper name becomes the name; a null item gives
     * null.
     */
    private ChooseItem convertItemToChoose(QueryAllotShipperResponse.ShipperItem srcItem) {
        ChooseItem retItem = null;
        if (srcItem == null) {
            return retItem;
        }
        retItem = new ChooseItem();
        retItem.setId(srcItem.getShipperCode());
        retItem.setName(srcItem.getShipperName());
        return retItem;
    }

    /**
     * The page group index is passed to the fragment as an argument under key_group_index.
     */
    public static HomeFragment newInstance(int pagerGroup) {
        HomeFragment fragment = new AllotHomeFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("key_group_index", pagerGroup);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void requestWareInfo() {
        AllotHandoverDataManager.getInstance().setCurrentWareInfo("");
        // The fetch uses the first permission of the PAGE_ALLOT page group, and onFinished
        // refreshes the label whatever the outcome, because it is the only callback.
        Permission permission = PermissionManager.PageGroup.PAGE_ALLOT.getFirstPermission();
        AllotHandoverDataManager.getInstance().requestWareInfo(permission, new AllotHandoverDataManager.OnWareinfoResultListener() {

            @Override
            public void onFinished() {
                updateWareInfo();
            }
        });
    }

    /**
     * 更新仓信息
     */
    private void updateWareInfo() {
        // Without ware info the label shows a prompt to pick a shipper; otherwise it shows the
        // current shipper's name.
        if (!AllotHandoverDataManager.getInstance().isHaveWareInfo()) {
            mChooseNameView.setText("请选择发货方");
        } else {
            mChooseNameView.setText(AllotHandoverDataManager.getInstance().getWareInfo().getShipperName());
        }
    }

    private View.OnClickListener mOnClickChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // The chooser gets a freshly converted list under key_list and a title under
            // key_main_title, and it opens with a slide animation and a back stack entry.
            bundle.putParcelableArrayList("key_list", convertDataToList());
            bundle.putString("key_main_title", "选择仓库");
            Fragment fragment = new ChooseWareinfoFragment();
            showFragment(fragment, true, true, bundle);
        }
    };

    @Override
    protected void onItemClick(int index) {
        OnHomeListener listener = getInteractionListener(OnHomeListener.class);

        PageGroup pageGroup;
        // A null page group list or permission list yields null for that value; the index is used
        // as given, with no range check.
        if (mPageGroupList == null) {
            pageGroup = null;
        } else {
            pageGroup = mPageGroupList.get(index);
        }

        Permission permission;
        if (mPermissionList == null) {
            permission = null;
        } else {
            permission = mPermissionList.get(index);
        }

        // 只有生成交接码的权限不受是否成功获取仓数据限制
        if (permission != null && permission.matchPermission(Permission.PAGE_ALLOT_CODE.getCode())) {
            super.onItemClick(index);
        } else {
            // Instead of opening the page, the user is told the data is missing and a new fetch
            // starts, so a later tap can succeed.
            if (!AllotHandoverDataManager.getInstance().isHaveWareInfo()) {
                ToastUtils.show(getContext(), "抱歉，获取仓数据失败，请稍候再试");
                requestWareInfo();
            } else {
                super.onItemClick(index);
            }
        }
    }

    public void showFragment(Fragment fragment, boolean addBack, boolean isSlide, Bundle bundle) {
        // Uses this fragment's own id as the container id, so the new fragment replaces this one
        // in its container.
        showFragment(fragment, this.getId(), addBack, isSlide, bundle);
    }

    public void showFragment(Fragment fragment, int resId, boolean addBack, boolean isAnimation, Bundle bundle) {
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (isAnimation) {
                // The four animations are, in order, enter, exit, pop enter and pop exit, so going
                // back slides the other way.
                ft.setCustomAnimations(R.anim.slide_left_in_zfb, R.anim.slide_left_out_zfb, R.anim.slide_right_in_zfb, R.anim.slide_right_out_zfb);
            }
            if (bundle != null) {
                // A non-null bundle replaces the fragment's arguments; a null bundle leaves them
                // as they are.
                fragment.setArguments(bundle);
            }
            ft.replace(resId, fragment);
            if (addBack) {
                // The back stack entry lets Back return to this page.
                ft.addToBackStack("");
            }
            // commitAllowingStateLoss also commits after the activity has saved its state,
            // accepting that this transaction may be lost if the state is restored.
            ft.commitAllowingStateLoss();
        }
    }
}
