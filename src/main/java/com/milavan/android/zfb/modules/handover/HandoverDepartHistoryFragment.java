/*
 * Shows a paged list of load orders fetched with a fixed seal-status filter for the selected
 * warehouse, growing one page at a time as the adapter asks for more. Each successful response is
 * kept as its own page in mResponseList, and updateView rebuilds the whole adapter from all pages,
 * then decides whether the adapter shows its load-more row. mIsLoadding and isLoadedCompeleted
 * together gate requestLoadVehicle, so at most one page request is in flight and none is sent once
 * a short page has arrived. Tapping an order row opens HandoverVehicleDetailFragment with that
 * order and the current permission code.
 */
package com.milavan.android.zfb.modules.handover;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.modules.handover.adapter.HandoverLoadedOrderAdapter;
import com.milavan.android.zfb.modules.handover.mtop.request.HandoverQueryLoadtaskRequestV2;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.ScanEditText;

import java.util.LinkedList;
import java.util.List;

public class HandoverDepartHistoryFragment
    extends ZFBBaseScanFragment {

    /**
     * Bundle key under which the tapped LoadOrderItem is handed to the detail fragment.
     */
    public static final String KEY_LOADORDER = "key_loadorder";
    // 车辆标题
    private View mVehicleParentView;
    private TextView mVehicleTitleView;
    private ImageView mVehicleImageView;

    // 装车单列表
    private RecyclerView mRecyclerView;
    private HandoverLoadedOrderAdapter mRecyclerAdapter;

    /**
     * mPageIndex is the next page to request: it starts at 0 and is set to the answered page plus
     * one after each success, while mPageSize is both the requested page size and the threshold
     * for a complete page.
     */
    private int mPageIndex = 0, mPageSize = 10;
    /**
     * True from sending a page request until its success, warning or error callback, and blocks
     * further requests meanwhile.
     */
    private boolean mIsLoadding = false;
    /**
     * Pages in arrival order, each holding one response's result list; updateView concatenates
     * them into the adapter.
     */
    private List<HandoverQueryLoadtaskResponseV2> mResponseList = new LinkedList<HandoverQueryLoadtaskResponseV2>();

    private FrameGridRecyclerAdapter.OnItemClickListener onItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(FrameGridRecyclerAdapter sender, View view, int position, long id) {
            // Only rows holding a LoadOrderItem open the detail screen; any other adapter row is
            // ignored.
            if (sender.getItem(position) instanceof HandoverQueryLoadtaskResponseV2.LoadOrderItem) {
                Bundle bundle = new Bundle();
                bundle.putString("key_permissionfragment_permission", getPermission().getCode());
                bundle.putParcelable(KEY_LOADORDER, (HandoverQueryLoadtaskResponseV2.LoadOrderItem) sender.getItem(position));
                showFragment(HandoverVehicleDetailFragment.class, true, true, bundle);
            }
        }
    };
    private HandoverLoadedOrderAdapter.OnLoaddingListener mOnLoadingListener = new HandoverLoadedOrderAdapter.OnLoaddingListener() {

        @Override
        public void onLoad(HandoverLoadedOrderAdapter sender) {

            // Asks for the next page (a no-op while loading or once complete), then re-renders so
            // the load-more row reflects the new mIsLoadding state.
            requestLoadVehicle(mPageIndex);
            updateView();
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

        // The bottom panel and vehicle header are hidden, and the title bar has search turned off,
        // an empty title and no right button.
        getBottomParentView().setVisibility(View.GONE);
        mVehicleParentView.setVisibility(View.GONE);
        updateTitle();

        getMenuTitle().setSearchState(false);
        getMenuTitle().getTitleView().setText("");
        getMenuTitle().getRightView().setVisibility(View.GONE);
        getMenuTitle().getSearchView().setOnTextChangedAndActionListener(mOnSearchListener);
        // The adapter is kept across view re-creation, so earlier rows survive until the next
        // updateView clears them.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new HandoverLoadedOrderAdapter(getContext());
        }
        //设置layout manager
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        //设置adapter
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    // 更新title显示
    private void updateTitle() {
        this.setTitleMessage("已发车辆");
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);

        getMenuTitle().getRightView().setOnClickListener(mOnHistoryListener);
        mRecyclerAdapter.setOnItemClickListener(onItemClickListener);
        mRecyclerAdapter.setOnLoaddingListener(mOnLoadingListener);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // 请求车辆
        requestLoadVehicle(mPageIndex);
    }

    @Override
    protected void refreshData() {
        super.refreshData();

        // Re-renders from cached pages without a network request, feeding the base state methods
        // the newest page or null when nothing has loaded yet.
        BaseMtopResponse response = null;
        if (mResponseList.size() > 0) {
            response = mResponseList.get(mResponseList.size() - 1);
        }

        updateView();
        setSuccessViewState(response);
        setSuccessText(response);
    }

    // 获取装车单数据
    private void requestLoadVehicle(int pageIndex) {
        // Drops the call if a request is already pending or the last page came back short.
        if (mIsLoadding || isLoadedCompeleted()) {
            return;
        }

        mIsLoadding = true;
        requestMtop(getLoadVehicleRequest(pageIndex));
    }

    private HandoverQueryLoadtaskRequestV2 getLoadVehicleRequest(int pageIndex) {
        HandoverQueryLoadtaskRequestV2 request = new HandoverQueryLoadtaskRequestV2(getPermission().getCode());
        request.setCurrentPage(pageIndex);
        request.setPageSize(mPageSize);
        // The seal status is a fixed filter value, and the scan screen uses a different one.
        request.setSealStatus("300");
        request.setStopPointCode(LoginManager.getSelectWareHouse().getShipperCode());
        request.setDistCenterId(-1L);
        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse baseResponse, BaseMtopRequest baseRequest, Object tag) {
        super.onMtopSuccess(baseResponse, baseRequest, tag);

        // The view is gone, so the page is dropped, but the flag is still cleared so a later load
        // is not blocked.
        if (!isValidView()) {
            mIsLoadding = false;
            return;
        }

        updateTitle();
        if (baseResponse instanceof HandoverQueryLoadtaskResponseV2) {
            HandoverQueryLoadtaskResponseV2 resposen = (HandoverQueryLoadtaskResponseV2) baseResponse;
            mResponseList.add(resposen);

            updateView();
            setSuccessViewState(resposen);
            setSuccessText(resposen);

            mIsLoadding = false;
            // The next page is derived from the request that was answered, not from the current
            // mPageIndex, so page 2 answered sets it to 3.
            mPageIndex = ((HandoverQueryLoadtaskRequestV2) baseRequest).getCurrentPage() + 1;
        }
    }

    /**
     * Rebuilds the adapter from every cached page, then sets the load-more row from the newest
     * page: hidden before any page, shown while loading or when the newest page was full, and
     * hidden when it was short.
     */
    private void updateView() {
        mRecyclerAdapter.clear();

        HandoverQueryLoadtaskResponseV2 resposen = null;
        int size = mResponseList.size();
        for (int i = 0; i < size; i++) {
            resposen = mResponseList.get(i);
            if (resposen != null && resposen.getData().getResult().size() != 0) {
                mRecyclerAdapter.addItems(resposen.getData().getResult());
            }
        }

        // resposen now holds the last page, for example pages of 10, 10 and 4 with a size of 10
        // hide the row, while 10 and 10 keep it.
        if (resposen == null) {
            // 第一次加载
            mRecyclerAdapter.showMoreItem(0, false);
        } else if (mIsLoadding) {
            // 加载更多
            mRecyclerAdapter.showMoreItem(0, true);
        } else if (resposen != null && resposen.getData().getResult().size() == mPageSize) {
            // 完整加载过
            mRecyclerAdapter.showMoreItem(0, true);
        } else if (resposen != null && resposen.getData().getResult().size() < mPageSize) {
            // 未完整加载
            mRecyclerAdapter.showMoreItem(0, false);
        }

        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Loading is complete only when the newest page has fewer than mPageSize results, for example
     * 20 orders in pages of 10 need a third, empty page before this returns true.
     */
    protected boolean isLoadedCompeleted() {
        boolean flag = false;
        if (mResponseList.size() != 0) {
            HandoverQueryLoadtaskResponseV2 resposen = mResponseList.get(mResponseList.size() - 1);
            if (resposen != null && resposen.getData().getResult().size() < mPageSize) {
                flag = true;
            }
        }
        return flag;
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
        // Clears the in-flight flag so requestLoadVehicle accepts the next load attempt.
        mIsLoadding = false;
    }

    @Override
    protected void setErrorViewState(String text, String toast) {
        super.setErrorViewState(text, toast);
        // Same as the warning case, so a failed page can be requested again.
        mIsLoadding = false;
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


    /**
     * Search is switched off on this screen, so both callbacks do nothing.
     */
    private ScanEditText.OnTextChangedAndActionListener mOnSearchListener = new ScanEditText.OnTextChangedAndActionListener() {

        @Override
        public void onTextChanged(ScanEditText sender, String text) {

        }

        @Override
        public void onInputFinished(ScanEditText sender, String text) {

        }
    };

    @Override
    protected void onRequestSubmit(String code) {

    }

    @Override
    protected void onClearSubmit() {

    }
}
