/*
 * Shows the batch detail list of one load order, which is passed in the arguments, and lets the
 * user search it by batch code. The detail request combines the manager's current shipper code
 * with the load order code, and it is sent on load, on refresh and after a
 * DoAllotHandoverResponse. A detail response replaces mData and mResponse, then refills the
 * adapter and updates the success text and bottom state. Each search box change highlights the
 * text through the adapter and scrolls to the first batch code that contains it. When input
 * finishes without an exact, case-insensitive match, the search text is selected again so the next
 * input replaces it.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.adapter.AllotHandoverAdapter;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverDetailRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverDetailResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadOrderResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverResponse;
import com.milavan.android.zfb.modules.view.ScanBottomMessageLayout;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.ScanEditText;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.List;

/**
 * 配载明细
 * 
 */
public class AllotLoadBatchScanDetailFragment extends ZFBBaseScanFragment {

    /**
     * Arguments key under which the load order item is passed as a Parcelable.
     */
    public static final String KEY_LOADORDER = "loadorder";

    private RecyclerView mRecyclerView; /* 内容View */

    private TextView mOrderView; /* 配载单号View */

    private ScanBottomMessageLayout mBottomView; //success view

    private AllotHandoverAdapter mRecyclerAdapter; /*Adapter*/

    /**
     * Data part of the last detail response; its result list feeds the adapter and every search.
     */
    private DoAllotHandoverDetailResponse.Data mData; /*箱码列表*/

    /**
     * Set only when the arguments contain KEY_LOADORDER; getOrderText shows a placeholder while it
     * is null.
     */
    private DoAllotHandoverLoadOrderResponse.LoadOrderItem mLoadOrderItem; /*load order*/

    /**
     * Whole last detail response, passed to setSuccessText and setSuccessViewState when the view
     * updates.
     */
    private DoAllotHandoverDetailResponse mResponse;

    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);

        if (bundle != null && bundle.containsKey(KEY_LOADORDER)) {
            mLoadOrderItem = bundle.getParcelable(KEY_LOADORDER);
        }
    }

    @Override
    protected void findView(View containerView, Bundle savedInstanceState) {
        super.findView(containerView, savedInstanceState);
        mRecyclerView = (RecyclerView) containerView.findViewById(R.id.app_zfb_allot_handover_recycler);
        mBottomView = (ScanBottomMessageLayout) containerView.findViewById(R.id.app_zfb_allot_handover_message);
        mOrderView = (TextView) containerView.findViewById(R.id.app_zfb_allot_handover_name);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_zfb_scan_allot_handover;
    }

    @Override
    protected boolean isContentScroll() {
        return false;
    }

    @Override
    protected void registerView(View containerView, Bundle savedInstanceState) {
        super.registerView(containerView, savedInstanceState);
        // Text changes and finished input in the search view both go to mOnSearchListener.
        getMenuTitle().getSearchView().setOnTextChangedAndActionListener(mOnSearchListener);
        // hide bottom message
        mBottomView.setVisibility(View.GONE);
        mTopParentView.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View containerView, Bundle savedInstanceState) {
        super.initView(containerView, savedInstanceState);
        getBottomParentView().setVisibility(View.GONE);
        mOrderView.setVisibility(View.VISIBLE);
        setSuccessText(null);

        // Search mode is turned on and focused, then the soft keyboard is closed, so the search
        // box takes input without showing a keyboard.
        getMenuTitle().setSearchState(true);
        getMenuTitle().getSearchView().requestFocus();
        closeSoftInput();

        mBottomView.getRightTitleView().setText(R.string.app_zfb_scan_allot_handover_volume_title);
        mOrderView.setText(getOrderText());
        // The adapter is created once per fragment instance and reused when the view is built
        // again; its layout manager must be a GridLayoutManager, because searchCarNumber casts it
        // to one.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new AllotHandoverAdapter(getContext());
        }
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);
        updateTitle();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Loading and refreshing both send the same detail request.
        requestMtop(getLoadBatchRequest());
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        requestMtop(getLoadBatchRequest());
    }

    private void updateView() {
        updateAdapter();
        setSuccessText(mResponse);
        setSuccessViewState(mResponse);
    }

    private void updateAdapter() {
        // Both branches clear the adapter first, so the result list is never appended twice; a
        // single notify then redraws the list.
        if (mData == null || mData.getResult().size() <= 0) {
            mRecyclerAdapter.clear();
        } else {
            mRecyclerAdapter.clear();
            mRecyclerAdapter.addItems(mData.getResult());
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }

    private void updateTitle() {
        setTitleMessage(R.string.app_zfb_scan_allot_handover_stock_title);
    }

    @Override
    protected void onRequestSubmit(String code) {
    }

    @Override
    protected void onClearSubmit() {
    }

    /**
     * build the load detail request
     */
    private DoAllotHandoverDetailRequest getLoadBatchRequest() {
        DoAllotHandoverDetailRequest request = new DoAllotHandoverDetailRequest(getPermission().getCode());
        // The shipper comes from the manager's current ware info and the load order code from the
        // argument item.
        request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        request.setLoadOrderCode(mLoadOrderItem.getLoadOrderCode());
        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object dataTag) {
        // The base class handles the response before the view check, so it does this even when the
        // view is no longer valid.
        super.onMtopSuccess(response, request, dataTag);
        if (isValidView()) {
            updateTitle();
            if (response instanceof DoAllotHandoverDetailResponse) {
                DoAllotHandoverDetailResponse tmpResponse = (DoAllotHandoverDetailResponse) response;
                mData = tmpResponse.getData();
                mResponse = tmpResponse;
                updateView();
            }
            // After a handover the bottom state is set to success and the detail list is fetched
            // again; the new detail response then refreshes the list.
            if (response instanceof DoAllotHandoverResponse) {
                setSuccessViewState(response);
                requestMtop(getLoadBatchRequest());
                setTitleMessage(R.string.app_zfb_scan_allot_handover_stock_title);
            }
        }
    }

    @Override
    protected void setSuccessText(BaseMtopResponse response) {
        super.setSuccessText(response);
    }

    @Override
    protected void setSuccessViewState(BaseMtopResponse response) {
        super.setSuccessViewState(response);
        // The bottom message view follows the base class success, warn and error states.
        mBottomView.setViewState(EnumViewState.Success);
    }

    @Override
    protected void setWarnViewState(String errorMessage, String errorMessage2) {
        super.setWarnViewState(errorMessage, errorMessage2);
        mBottomView.setViewState(EnumViewState.Warn);
    }

    @Override
    protected void setErrorViewState(String errorMessage, String errorMessage2) {
        super.setErrorViewState(errorMessage, errorMessage2);
        mBottomView.setViewState(EnumViewState.Error);
    }

    private ScanEditText.OnTextChangedAndActionListener mOnSearchListener = new ScanEditText.OnTextChangedAndActionListener() {

        @Override
        public void onTextChanged(ScanEditText sender, String text) {
            // Typing does partial matching only; the exact-match check happens only when input
            // finishes.
            searchCarNumber(text, false);
        }

        @Override
        public void onInputFinished(ScanEditText sender, String text) {
            searchCarNumber(text, true);
        }
    };

    /**
     * True when some batch code equals the code, ignoring case; false whenever there is no data.
     */
    private boolean isFullOrder(String code) {
        boolean result = false;
        if (mRecyclerAdapter != null && mData != null && mData.getResult().size() > 0) {
            int index = searchList(code, mData.getResult(), true);
            if (index > -1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns the first item whose batch code matches the code exactly, ignoring case, or null.
     */
    private DoAllotHandoverDetailResponse.LoadDetailItem getFullOrderItem(String code) {
        DoAllotHandoverDetailResponse.LoadDetailItem result = null;
        if (mRecyclerAdapter != null && mData != null && mData.getResult().size() > 0) {
            int index = searchList(code, mData.getResult(), true);
            if (index > -1) {
                result = mData.getResult().get(index);
            }
        }
        return result;
    }

    private void searchCarNumber(String key, boolean isFullOrder) {
        // Without loaded data nothing is highlighted or scrolled, but the exact-match check below
        // still runs and then always reselects the text.
        if (mRecyclerAdapter != null && mData != null && mData.getResult().size() > 0) {
            mRecyclerAdapter.searchKey(key);
            int index = searchList(key, mData.getResult(), false);
            LogUtil.d("search index:" + index);
            // The first partial match is scrolled to the top with zero offset; in both branches
            // the adapter is notified so it redraws with the new search key.
            if (index > -1 && index < mRecyclerAdapter.getItemCount()) {
                GridLayoutManager manager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                manager.scrollToPositionWithOffset(index, 0);
                mRecyclerAdapter.notifyDataSetChanged();
            } else {
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }

        // on finished input that matches no full batch code, select the input again
        if (isFullOrder && !isFullOrder(key)) {
            // Posting with a 1 ms delay runs the select and focus in a later pass of the message
            // loop rather than inside the input callback.
            getMenuTitle().getSearchView().postDelayed(new Runnable() {

                @Override
                public void run() {
                    getMenuTitle().getSearchView().selectAll();
                    getMenuTitle().getSearchView().requestFocus();
                }
            }, 1);
        }
    }

    /**
     * Returns the index of the first item whose batch code contains the key (case-sensitive) in
     * partial mode, or equals it ignoring case in full mode; items with null or blank batch codes
     * are skipped, and a null list or blank key gives -1. For example, key "b12" with codes "A1",
     * "XB123", "B12" gives -1 in partial mode and 2 in full mode.
     */
    private int searchList(String key, List<DoAllotHandoverDetailResponse.LoadDetailItem> list, boolean fullOrder) {
        int result = -1;
        if (list == null || StringUtils.isBlank(key)) {
            return result;
        }
        // The list is locked while scanning, and its size is checked again on each pass, so an
        // index past the end of a list that has shrunk is skipped rather than read.
        synchronized (list) {
            int size = list.size();
            for (int index = 0; index < size; index++) {
                if (list.size() > index) {
                    DoAllotHandoverDetailResponse.LoadDetailItem item = list.get(index);
                    if (item == null) {
                        continue;
                    }
                    if (fullOrder == false && !StringUtils.isBlank(item.getBatchCode()) && item.getBatchCode().contains(key)) {
                        result = index;
                        break;
                    }
                    if (fullOrder == true && !StringUtils.isBlank(item.getBatchCode()) && item.getBatchCode().equalsIgnoreCase(key)) {
                        result = index;
                        break;
                    }
                }
            }
        }
        return result;
    }

    private String getOrderText() {
        // Shows the load order code after the prefix, or a placeholder when no load order item was
        // passed.
        return mLoadOrderItem == null ? "派车单 空" : "派车单 " + mLoadOrderItem.getLoadOrderCode();
    }
}
