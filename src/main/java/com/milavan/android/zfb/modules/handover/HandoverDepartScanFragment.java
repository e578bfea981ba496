/*
 * Lists every load order with one fixed seal-status filter for the selected warehouse, fetched in
 * a single request of up to 2000 items, and lets the operator pick one by tapping or by typing or
 * scanning into the title search field. Each response replaces mResponse, and updateView copies
 * its results into the adapter. While typing, the first partial match on load order code or driver
 * license is highlighted via the adapter and scrolled to the top. When input finishes, a
 * case-insensitive exact match opens the bind screen, a PDA or camera variant chosen by
 * SettingUtil, and otherwise the field text is reselected for the next entry.
 */
package com.milavan.android.zfb.modules.handover;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.modules.handover.adapter.HandoverLoadOrderAdapter;
import com.milavan.android.zfb.modules.handover.mtop.request.HandoverQueryLoadtaskRequestV2;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.ScanEditText;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.List;

public class HandoverDepartScanFragment
    extends ZFBBaseScanFragment {
    /**
     * Bundle key under which the chosen LoadOrderItem is passed to the bind and detail screens.
     */
    public static final String KEY_LOADORDER = "key_loadorder";
    // 车辆标题
    private View mVehicleParentView;
    private TextView mVehicleTitleView;
    private ImageView mVehicleImageView;

    // 装车单列表
    private RecyclerView mRecyclerView;
    private HandoverLoadOrderAdapter mRecyclerAdapter;

    // 列表数据
    private HandoverQueryLoadtaskResponseV2 mResponse;

    private FrameGridRecyclerAdapter.OnItemClickListener onItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(FrameGridRecyclerAdapter sender, View view, int position, long id) {
            // A tapped row goes the same way as an exact search hit, through gotoDetail to the
            // bind screen chosen by device model.
            gotoDetail((HandoverQueryLoadtaskResponseV2.LoadOrderItem) sender.getItem(position));
        }
    };
    /** 点击查看装车单详情 */
    private HandoverLoadOrderAdapter.OnSubItemClickListener onSubItemClickListener = new HandoverLoadOrderAdapter.OnSubItemClickListener() {

        @Override
        public void onItemDetailClick(FrameGridRecyclerAdapter sender, View view, int position, long id) {
            // The row's detail action opens the read-only vehicle detail screen instead of the
            // bind screen.
            Bundle bundle = new Bundle();
            bundle.putString("key_permissionfragment_permission", getPermission().getCode());
            bundle.putParcelable(KEY_LOADORDER, (HandoverQueryLoadtaskResponseV2.LoadOrderItem) sender.getItem(position));
            showFragment(HandoverVehicleDetailFragment.class, true, true, bundle);
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_zfb_scan_handover;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);

        mVehicleParentView = rootView.findViewById(R.id.app_zfb_handover_car_parent);
        mVehicleTitleView = (TextView) rootView.findViewById(R.id.app_zfb_handover_car_name);
        mVehicleImageView = (ImageView) rootView.findViewById(R.id.app_zfb_handover_car_image);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.app_zfb_handover_recycler);
    }

    @Override
    protected boolean isContentScroll() {
        return false;
    }

    @Override
    protected void initView(View rootView, Bundle saveInstanceState) {
        super.initView(rootView, saveInstanceState);

        getBottomParentView().setVisibility(View.GONE);
        mVehicleParentView.setVisibility(View.GONE);
        updateTitle();

        // Search mode is on and focused at start, so scanner or keyboard input goes straight to
        // the search field, and the right button leads to the history list.
        getMenuTitle().setSearchState(true);
        getMenuTitle().getRightView().setVisibility(View.VISIBLE);
        getMenuTitle().getRightView().setText("已发车");
        getMenuTitle().getSearchView().requestFocus();
        getMenuTitle().getSearchView().setOnTextChangedAndActionListener(mOnSearchListener);

        // Reused across view re-creation, and its layout manager must be a GridLayoutManager
        // because searchCarNumber casts it to one.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new HandoverLoadOrderAdapter(getContext());
        }
        //设置layout manager
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        //设置adapter
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    @Override
    protected RelativeLayout getZbarParentView() {
        // Returns the inherited content cover container as the parent for the zbar view.
        return mContentCoverParentView;
    }

    // 更新title显示
    private void updateTitle() {
        this.setTitleMessage("扫装车单确认发车");
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);

        getMenuTitle().getRightView().setOnClickListener(mOnHistoryListener);
        mRecyclerAdapter.setOnItemClickListener(onItemClickListener);
        mRecyclerAdapter.setOnSubItemClickListener(onSubItemClickListener);
    }

    @Override
    protected void loadData() {
        // Each load asks for the full list again from page 0.
        super.loadData();
        // 请求车辆
        requestMtop(getLoadVehicleRequest());
    }

    @Override
    protected void refreshData() {
        // Sends a fresh request and straight away reapplies the view state from the previous
        // response, which is null before the first success, and the new response then arrives
        // through onMtopSuccess.
        super.refreshData();

        // 请求车辆
        requestMtop(getLoadVehicleRequest());
        // 更新view
        setSuccessViewState(mResponse);
        setSuccessText(mResponse);
    }

    // 获取装车单数据
    private HandoverQueryLoadtaskRequestV2 getLoadVehicleRequest() {
        HandoverQueryLoadtaskRequestV2 request = new HandoverQueryLoadtaskRequestV2(getPermission().getCode());
        // Page 0 with a size of 2000 fetches everything in one request, so this screen has no
        // paging.
        request.setCurrentPage(0);
        request.setPageSize(2000);
        request.setSealStatus("200");
        request.setStopPointCode(LoginManager.getSelectWareHouse().getShipperCode());
        request.setDistCenterId(-1L);
        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse baseResponse, BaseMtopRequest baseRequest, Object tag) {
        super.onMtopSuccess(baseResponse, baseRequest, tag);

        // The view is gone, so the response is neither stored nor shown.
        if (!isValidView()) {
            return;
        }

        updateTitle();
        if (baseResponse instanceof HandoverQueryLoadtaskResponseV2) {
            HandoverQueryLoadtaskResponseV2 resposen = (HandoverQueryLoadtaskResponseV2) baseResponse;
            // Replaces the previous list outright, and search and exact-match lookups then use
            // this response.
            mResponse = resposen;

            updateView();
            setSuccessViewState(resposen);
            setSuccessText(resposen);
        }
    }

    private void updateView() {
        // Both branches clear the adapter, and only a non-empty result list is copied back in.
        if (mResponse != null && mResponse.getData().getResult().size() > 0) {
            mRecyclerAdapter.clear();
            mRecyclerAdapter.addItems(mResponse.getData().getResult());
        } else {
            mRecyclerAdapter.clear();
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setSuccessText(BaseMtopResponse response) {
        super.setSuccessText(response);
    }

    @Override
    protected void setSuccessViewState(BaseMtopResponse response) {
        super.setSuccessViewState(response);
    }

    @Override
    protected void setWarnViewState(String text, String toast) {
        super.setWarnViewState(text, toast);
    }

    @Override
    protected void setErrorViewState(String text, String toast) {
        super.setErrorViewState(text, toast);
    }

    /** 进入已发车辆列表 */
    private View.OnClickListener mOnHistoryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("key_permissionfragment_permission", getPermission().getCode());
            showFragment(HandoverDepartHistoryFragment.class, true, true, bundle);
        }
    };


    /** 搜索装车单号 */
    private ScanEditText.OnTextChangedAndActionListener mOnSearchListener = new ScanEditText.OnTextChangedAndActionListener() {

        @Override
        public void onTextChanged(ScanEditText sender, String text) {

            // Each keystroke only highlights and scrolls, and never opens a screen.
            searchCarNumber(sender, text, false);
        }

        @Override
        public void onInputFinished(ScanEditText sender, String text) {

            // Finishing input, such as a scan or the action key, may open the matching order.
            searchCarNumber(sender, text, true);
        }
    };

    /**
     * 根据输入字符搜索
     *
     * @param carnumber 字符
     * @param isJump 是否跳转
     */
    private void searchCarNumber(View view, String carnumber, final boolean isJump) {
        // Searching needs a loaded, non-empty list; the adapter gets the key for its own use and
        // searchList returns the first partial match.
        if (mRecyclerAdapter != null && mResponse != null && mResponse.getData().getResult().size() > 0) {
            mRecyclerAdapter.searchKey(carnumber);
            int index = searchList(carnumber, mResponse.getData().getResult(), false);
            LogUtil.d("search index:" + index);
            // A hit inside the adapter's range is scrolled to offset 0 so it sits at the top, and
            // the adapter is redrawn either way.
            if (index > -1 && index < mRecyclerAdapter.getItemCount()) {
                ((GridLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                mRecyclerAdapter.notifyDataSetChanged();
            } else {
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }

        // isFullOrder and getFullOrderItem run the same exact search on the same mResponse, so the
        // item passed here is the one that matched.
        if (isJump && isFullOrder(carnumber)) {
            gotoDetail(getFullOrderItem(carnumber));
        } else if (isJump) {
            // With no exact match, the field text is selected and refocused one millisecond later,
            // after the current input event, so the next scan replaces it.
            view.postDelayed(new Runnable() {

                @Override
                public void run() {
                    getMenuTitle().getSearchView().selectAll();
                    getMenuTitle().getSearchView().requestFocus();
                }
            }, 1);

        }
    }

    /**
     * 跳转装车单详情
     */
    private void gotoDetail(HandoverQueryLoadtaskResponseV2.LoadOrderItem item) {
        // PDA devices get HandoverDepartBindScanFragment and other devices the camera variant,
        // each with the permission code and the order.
        if (SettingUtil.isPdaModel()) {
            Bundle bundle = new Bundle();
            bundle.putString("key_permissionfragment_permission", getPermission().getCode());
            bundle.putParcelable(KEY_LOADORDER, item);
            showFragment(HandoverDepartBindScanFragment.class, true, true, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("key_permissionfragment_permission", getPermission().getCode());
            bundle.putParcelable(KEY_LOADORDER, item);
            showFragment(HandoverDepartBindCameraScanFragment.class, true, true, bundle);
        }
    }

    /**
     * 根据输入字符判断是否为完整装车单号
     */
    private boolean isFullOrder(String carCode) {
        // True only when the list is loaded and some item's load order code or driver license
        // equals the input, ignoring case.
        boolean result = false;
        if (mRecyclerAdapter != null && mResponse != null && mResponse.getData().getResult().size() > 0) {
            int index = searchList(carCode, mResponse.getData().getResult(), true);
            if (index > -1) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 获取完整装车单数据
     */
    private HandoverQueryLoadtaskResponseV2.LoadOrderItem getFullOrderItem(String carCode) {
        // Returns null when nothing matches exactly or no list is loaded.
        HandoverQueryLoadtaskResponseV2.LoadOrderItem item = null;
        if (mRecyclerAdapter != null && mResponse != null && mResponse.getData().getResult().size() > 0) {
            int index = searchList(carCode, mResponse.getData().getResult(), true);
            if (index > -1) {
                item = mResponse.getData().getResult().get(index);
            }
        }

        return item;
    }

    /**
     * 根据输入字符搜索
     *
     * @param code 字符
     * @param orders 搜索数据
     * @param isFullMatch 是否全匹配
     */
    private int searchList(String code, List<HandoverQueryLoadtaskResponseV2.LoadOrderItem> orders, boolean isFullMatch) {
        // Returns the index of the first matching item, or -1 for a null list, a blank code or no
        // match.
        int result = -1;

        // 判断列表
        if (orders == null) {
            return result;
        }

        // 判断kay
        if (StringUtils.isBlank(code)) {
            return result;
        }

        // Locks on the list itself, and the size check inside the loop skips indexes the list no
        // longer has if it shrinks after size was read.
        synchronized (orders) {
            int size = orders.size();
            for (int i = 0; i < size; i++) {
                if (orders.size() > i) {
                    HandoverQueryLoadtaskResponseV2.LoadOrderItem item = orders.get(i);
                    if (item != null) {
                        // Partial matching uses a case-sensitive contains, checking the load order
                        // code before the driver license, so for the code A12 with codes B999 and
                        // XA123 the result is 1.
                        if (!isFullMatch && !StringUtils.isBlank(item.getLoadOrderCode())
                            && item.getLoadOrderCode().contains(code)) {

                            result = i;
                            break;
                        } else if (!isFullMatch && !StringUtils.isBlank(item.getDriverLicense()) && item.getDriverLicense().contains(code)) {

                            result = i;
                            break;
                        }
                        else if (isFullMatch && !StringUtils.isBlank(item.getLoadOrderCode()) && item.getLoadOrderCode().equalsIgnoreCase(code)) {

                            result = i;
                            break;
                        } else if (isFullMatch && !StringUtils.isBlank(item.getDriverLicense()) && item.getDriverLicense().equalsIgnoreCase(code)) {
                            result = i;
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    protected void onRequestSubmit(String code) {

    }

    @Override
    protected void onClearSubmit() {

    }
}
