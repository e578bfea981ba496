/*
 * Lists the load orders of the current shipper in a grid, with a search field that filters by load
 * order code and opens a batch scan screen for the chosen order. `loadData` makes sure shipper
 * info exists before requesting the list, fetching it first when absent. Each
 * `DoAllotHandoverLoadOrderResponse` replaces the adapter contents and fills the bottom panel with
 * weight, volume, batch and box figures. Typing in the search field scrolls to the first order
 * whose code contains the text. Finishing input with an exact code, or tapping an item, opens
 * `AllotLoadBatchScanFragment` with that order.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.adapter.AllotHandoverAdapter;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverLoadOrderRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadOrderResponse;
import com.milavan.android.zfb.modules.view.ScanBottomMessageLayout;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.ScanEditText;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.List;

public class AllotLoadOrderScanFragment extends ZFBBaseScanFragment {

    /**
     * Latest load order response; the list, the search and the bottom panel all read from it, and
     * it stays null until the first success.
     */
    private DoAllotHandoverLoadOrderResponse mResponse;
    private RecyclerView mRecyclerView;
    private AllotHandoverAdapter mRecyclerAdapter;
    private ScanBottomMessageLayout mBottomView;

    @Override
    protected void findView(View view, Bundle bundle) {
        super.findView(view, bundle);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.app_zfb_allot_handover_recycler);
        mBottomView = (ScanBottomMessageLayout) view.findViewById(R.id.app_zfb_allot_handover_message);
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        super.initView(view, bundle);
        getBottomParentView().setVisibility(View.GONE);
        // Passing null puts zero placeholders into the bottom panel before any response arrives.
        setSuccessText(null);//初始化重置
        getMenuTitle().setSearchState(true);
        // Puts focus on the search field without leaving the soft keyboard open.
        getMenuTitle().getSearchView().requestFocus();
        closeSoftInput();

        updateTitle();

        mBottomView.getLeftTitleView().setText(R.string.app_zfb_scan_allot_handover_weight_title);
        mBottomView.getRightTitleView().setText(R.string.app_zfb_scan_allot_handover_volume_title);

        // The adapter survives view recreation and is only created once; it is rebound to the new
        // `RecyclerView` each time, along with the layout manager it supplies.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new AllotHandoverAdapter(getContext());
        }
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void updateTitle() {
        setTitleMessage(R.string.app_zfb_scan_allot_handover_vehicle_title);
    }

    @Override
    protected void registerView(View view, Bundle bundle) {
        super.registerView(view, bundle);
        mRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);
        // One listener handles both events: live text changes do partial matching, and finished
        // input does an exact match that can open the detail screen.
        getMenuTitle().getSearchView().setOnTextChangedAndActionListener(mOnSearchListener);
    }

    private ScanEditText.OnTextChangedAndActionListener mOnSearchListener = new ScanEditText.OnTextChangedAndActionListener() {
        @Override
        public void onInputFinished(ScanEditText sender, String value) {
            searchCarNumber(sender, value, true);
        }

        @Override
        public void onTextChanged(ScanEditText sender, String value) {
            searchCarNumber(sender, value, false);
        }
    };

    private FrameGridRecyclerAdapter.OnItemClickListener mOnItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(FrameGridRecyclerAdapter adapter, View view, int position, long id) {
            // Only load order items open the detail screen; any other item type from the adapter
            // is ignored.
            Object item = adapter.getItem(position);
            if (item instanceof DoAllotHandoverLoadOrderResponse.LoadOrderItem) {
                DoAllotHandoverLoadOrderResponse.LoadOrderItem orderItem = (DoAllotHandoverLoadOrderResponse.LoadOrderItem) item;
                gotoDetail(orderItem);
            }
        }
    };

    private void gotoDetail(DoAllotHandoverLoadOrderResponse.LoadOrderItem orderItem) {
        Bundle bundle = new Bundle();
        // The target screen receives the order under "loadorder" and the permission code as a
        // string, not the `KEY_ORDER` key used by the box scan screen.
        bundle.putParcelable("loadorder", orderItem);
        bundle.putString("key_permissionfragment_permission", getPermission().getCode());

        showFragment(AllotLoadBatchScanFragment.class, true, true, bundle);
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
    protected void onRequestSubmit(String content) {

    }

    @Override
    protected void onClearSubmit() {

    }

    private DoAllotHandoverLoadOrderRequest getLoadVehicleRequest() {
        // Only the shipper code is set, so this call depends on shipper info already being held by
        // `AllotHandoverDataManager`.
        DoAllotHandoverLoadOrderRequest request = new DoAllotHandoverLoadOrderRequest(getPermission().getCode());
        request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse resp, BaseMtopRequest request, Object extra) {
        super.onMtopSuccess(resp, request, extra);
        if (isValidView()) {
            updateTitle();
            if (resp instanceof DoAllotHandoverLoadOrderResponse) {
                mResponse = (DoAllotHandoverLoadOrderResponse) resp;
                updateView();
                setSuccessViewState(resp);
                setSuccessText(resp);
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // With shipper info already held, the list is requested at once; the early return keeps
        // the shipper lookup below from running as well.
        if (AllotHandoverDataManager.getInstance().isHaveWareInfo()) {
            requestMtop(getLoadVehicleRequest());
            return;
        }
        // Opened without the allot home (a lone allot page): the shippers are loaded first.
        AllotHandoverDataManager.getInstance().requestWareInfo(getPermission(), new AllotHandoverDataManager.OnWareinfoResultListener() {
            @Override
            public void onFinished() {
                // The list is requested only if the lookup actually produced shipper info;
                // otherwise nothing is requested and the list stays empty.
                if (AllotHandoverDataManager.getInstance().isHaveWareInfo()) {
                    requestMtop(getLoadVehicleRequest());
                }
            }
        });
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // The request is asynchronous, so the state and text below come from the previous
        // response; when none exists yet, `setSuccessText(null)` resets the panel to zeros.
        requestMtop(getLoadVehicleRequest());
        setSuccessViewState(mResponse);
        setSuccessText(mResponse);
    }

    private void updateView() {
        // An empty or missing order list just clears the adapter; a non-empty one replaces the
        // contents entirely, so items never accumulate across responses.
        if (mResponse != null && mResponse.getData().getLoadOrderList().size() > 0) {
            mRecyclerAdapter.clear();
            mRecyclerAdapter.addItems(mResponse.getData().getLoadOrderList());
        } else {
            mRecyclerAdapter.clear();
        }

        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setSuccessText(BaseMtopResponse response) {
        super.setSuccessText(response);
        if (response == null) {
            mBottomView.getLeftMessageView().setText("0/0KG");
            mBottomView.getRightMessageView().setText("0/0F");
            mBottomView.getLeftBottomMessageView().setText(String.format(getString(R.string.app_zfb_scan_allot_handover_left_vehicle_format), "0/0"));
            mBottomView.getRightBottomMessageView().setText(String.format(getString(R.string.app_zfb_scan_allot_handover_left_box_format), "0/0"));
        } else if (response instanceof DoAllotHandoverLoadOrderResponse) {
            DoAllotHandoverLoadOrderResponse.Data doAllotHandOverData = (DoAllotHandoverLoadOrderResponse.Data) response.getData();
            // Shows done against total; for example, weight 120 of 500 reads "120/500KG", and
            // volume is formatted the same way with an F suffix.
            mBottomView.getLeftMessageView().setText(doAllotHandOverData.getWeight() + "/" + doAllotHandOverData.getTotalWeight() + "KG");
            mBottomView.getRightMessageView().setText(doAllotHandOverData.getVolume() + "/" + doAllotHandOverData.getTotalVolume() + "F");
            mBottomView.getLeftBottomMessageView().setText(String.format(getString(R.string.app_zfb_scan_allot_handover_left_vehicle_format), doAllotHandOverData.getRemainBatch() + "/" + doAllotHandOverData.getTotalBatch()));
            // Unlike the batch figure, which shows remaining over total, the box figure shows only
            // the remaining count.
            mBottomView.getRightBottomMessageView().setText(String.format(getString(R.string.app_zfb_scan_allot_handover_left_box_format), doAllotHandOverData.getRemainBox() + ""));
        }
    }

    @Override
    protected void setSuccessViewState(BaseMtopResponse response) {
        super.setSuccessViewState(response);
        mBottomView.setViewState(EnumViewState.Success);
    }

    @Override
    protected void setWarnViewState(String errorCode, String errorMsg) {
        super.setWarnViewState(errorCode, errorMsg);
        mBottomView.setViewState(EnumViewState.Warn);
    }

    @Override
    protected void setErrorViewState(String errorCode, String errorMsg) {
        super.setErrorViewState(errorCode, errorMsg);
        mBottomView.setViewState(EnumViewState.Error);
    }

    /**
     * True when some order code equals the search text, ignoring case; returns false while no
     * response or an empty list is held.
     */
    private boolean isFullOrder(String search) {
        boolean isFull = false;
        if (mRecyclerAdapter != null && mResponse != null) {
            if (mResponse.getData().getLoadOrderList().size() > 0) {
                isFull = searchList(search, mResponse.getData().getLoadOrderList(), true) > -1 ? true : false;
            }
        }

        return isFull;
    }

    private DoAllotHandoverLoadOrderResponse.LoadOrderItem getFullOrderItem(String search) {
        DoAllotHandoverLoadOrderResponse.LoadOrderItem item = null;
        if (mRecyclerAdapter != null && mResponse != null) {
            if (mResponse.getData().getLoadOrderList().size() > 0) {
                int index = searchList(search, mResponse.getData().getLoadOrderList(), true);
                if (index > -1) {
                    item = mResponse.getData().getLoadOrderList().get(index);
                }
            }
        }

        return item;
    }

    /**
     * `bFull` is false for live typing and true when input is finished; the list part runs only
     * when a response with orders is held.
     */
    private void searchCarNumber(final View sender, String search, boolean bFull) {

        if (mRecyclerAdapter != null && mResponse != null) {
            if (mResponse.getData().getLoadOrderList().size() > 0) {
                // The adapter receives the raw search text, while the scroll position comes from
                // the first partial match in the response list.
                mRecyclerAdapter.searchKey(search);
                int index = searchList(search, mResponse.getData().getLoadOrderList(), false);
                LogUtil.d("search index:" + index);
                // The match index is only scrolled to when it is inside the adapter's current item
                // count, which guards against the response list and the adapter differing in size.
                if (index > -1 && index < mRecyclerAdapter.getItemCount()) {
                    ((GridLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                    mRecyclerAdapter.notifyDataSetChanged();
                } else {
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            }
        }

        // Example: with codes LD001 and LD002, finishing input as "ld002" matches LD002 exactly
        // and opens it, while "002" has no exact match and only selects the text.
        if (bFull && isFullOrder(search)) {
            DoAllotHandoverLoadOrderResponse.LoadOrderItem orderItem = getFullOrderItem(search);
            gotoDetail(orderItem);
        } else if (bFull) {
            // When there is no exact match, the whole search text is selected and refocused after
            // a 1 ms post, so the next input replaces it instead of being appended.
            sender.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getMenuTitle().getSearchView().selectAll();
                    getMenuTitle().getSearchView().requestFocus();
                }
            }, 1L);
        }

    }

    private int searchList(String search, List<DoAllotHandoverLoadOrderResponse.LoadOrderItem> list, boolean bFull) {

        // A null list or blank search yields -1, so a cleared search field never scrolls the list
        // or opens an order.
        if (list == null) {
            return -1;
        }

        if (StringUtils.isBlank(search)) {
            return -1;//search is blank
        }

        // Locks the list while scanning it, and rechecks the size on each step so an index past
        // the end is skipped rather than read.
        synchronized (list) {
            int count = list.size();
            for (int index = 0; index < count; index++) {
                if (list.size() > index) {
                    DoAllotHandoverLoadOrderResponse.LoadOrderItem item = list.get(index);
                    if (item != null) {
                        // Partial mode uses a case-sensitive `contains`; full mode uses
                        // `equalsIgnoreCase`. In both modes the first matching index wins, and
                        // items that are null or have blank codes are skipped.
                        if (!bFull && !StringUtils.isBlank(item.getLoadOrderCode()) && item.getLoadOrderCode().contains(search)) {
                            return index;
                        }

                        if (bFull && !StringUtils.isBlank(item.getLoadOrderCode()) && item.getLoadOrderCode().equalsIgnoreCase(search)) {
                            return index;
                        }
                    }
                }
            }
        }
        return -1;
    }
}
