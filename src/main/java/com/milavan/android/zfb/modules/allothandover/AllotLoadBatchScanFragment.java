/*
 * Shows the pallets of one dispatch order and lets the user hand them over. The order arrives in
 * the fragment arguments and is sent with the shipper code in a load request; the reply fills the
 * grid adapter and the bottom statistics bar. Typing in the search box moves the first matching
 * pallet to the top, and finishing input with an exact code opens the same type dialog as tapping
 * a row. Choosing pallet handover sends a handover request and then reloads the list; choosing box
 * handover opens the box scan fragment instead. mLoadOrderItem must be set before any request is
 * built, and mCurrentItem before a handover request.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.adapter.AllotHandoverAdapter;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverLoadBatchRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadBatchResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadOrderResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverResponse;
import com.milavan.android.zfb.modules.common.ChooseItem;
import com.milavan.android.zfb.modules.dialog.ChooseDialogFragment;
import com.milavan.android.zfb.modules.view.ScanBottomMessageLayout;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.ScanEditText;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AllotLoadBatchScanFragment extends ZFBBaseScanFragment {

    /**
     * Argument key for the dispatch order item; parseArguments reads it and the unscanned-list
     * listener reuses it when it forwards the order to the detail fragment.
     */
    public static final String KEY_LOADORDER = "loadorder";

    /**
     * 托盘列表 recyclerview
     */
    private RecyclerView mRecyclerView;


    /**
     * 底部统计布局
     */
    private ScanBottomMessageLayout mBottomView;

    /**
     * 派车单号显示 view
     */
    private TextView mOrderView;

    /**
     * 托盘列表的适配器
     */
    private AllotHandoverAdapter mRecyclerAdapter;

    /**
     * 托盘列表数据
     */
    private DoAllotHandoverLoadBatchResponse.Data mData;

    /**
     * 请求返回数据
     */
    private DoAllotHandoverLoadBatchResponse mResponse;

    /**
     * When true, the bottom-left cell shows cancelled and delivered box counts and becomes
     * clickable; when false it shows weight.
     */
    private boolean isUnScanStyle = false;

    /**
     * Opens the detail fragment with the same dispatch order and this fragment's permission code,
     * so that screen can build its own requests for the same order.
     */
    private View.OnClickListener mOnClickUnScanListView = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(KEY_LOADORDER, mLoadOrderItem);
            bundle.putString("key_permissionfragment_permission", getPermission().getCode());
            showFragment(AllotLoadBatchScanDetailFragment.class, true, true, bundle);
        }
    };

    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        // A null bundle leaves mLoadOrderItem null; getOrderText copes with that, but the request
        // builders dereference it.
        if (bundle == null) {
            return;
        }
        // The key is read only if present, so an item set earlier is not overwritten with null.
        if (bundle.containsKey(KEY_LOADORDER)) {
            mLoadOrderItem = bundle.getParcelable(KEY_LOADORDER);
        }
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.app_zfb_allot_handover_recycler);
        mBottomView = (ScanBottomMessageLayout) view.findViewById(R.id.app_zfb_allot_handover_message);
        mOrderView = (TextView) view.findViewById(R.id.app_zfb_allot_handover_name);
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);

        // Relies on mRecyclerAdapter already existing, since it is only created in initView.
        mRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);

        getMenuTitle().getSearchView().setOnTextChangedAndActionListener(mOnSearchListener);

        // The unscanned-list click targets are wired only in the unscanned style, matching the
        // cancelled-box title that initView sets.
        if (isUnScanStyle) {
            mBottomView.getLeftTitleView().setOnClickListener(mOnClickUnScanListView);
            mBottomView.getLeftMessageView().setOnClickListener(mOnClickUnScanListView);
        }
    }

    /**
     * Stores the chosen pallet in mCurrentItem because both the dialog callback and
     * getHandoverRequest read it from there rather than from a parameter.
     */
    private void gotoDetail(final DoAllotHandoverLoadBatchResponse.LoadBatchItem item) {
        mCurrentItem = item;
        FragmentManager fm = getFragmentManager();
        // Any dialog still shown under the same tag is dismissed first, so repeated taps or scans
        // never stack two dialogs.
        ChooseDialogFragment clean = (ChooseDialogFragment) fm.findFragmentByTag(ChooseDialogFragment.TAG);
        if (clean != null) {
            clean.dismiss();
        }
        clean = ChooseDialogFragment.newInstance("选择交接类型", "托盘号" + mCurrentItem.getBatchCode()
                , getChooseItems(), "取消", "确认", 9922);
        clean.setOnConfirmClickListener(new ChooseDialogFragment.OnConfirmClickListener() {
            @Override
            public void onClickYes(ChooseItem chooseItem, int requestCode) {
                // The id is one of the strings set in getChooseItems; a non-numeric id would make
                // parseInt throw.
                int type = Integer.parseInt(chooseItem.getId());
                // Type 1 sends the handover at once; any other type opens the box scan fragment
                // with the order, the pallet, the permission and the type.
                if (type==1){//交接类型：1-按托盘交接 2-按箱交接
                    requestHandover(mCurrentItem.getBatchCode(), type);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("key_order", mLoadOrderItem);
                    bundle.putParcelable("key_batch", mCurrentItem);
                    bundle.putString("key_permissionfragment_permission",getPermission().getCode());
                    bundle.putInt("key_type",type);
                    showFragment(AllotLoadBoxScanFragment.class, true, true,bundle );
                }
            }

            @Override
            public void onClickNo(int requestCode) {
            }
        });
        clean.show(fm, ChooseDialogFragment.TAG);


    }

    /**
     * Builds and sends the handover request; the reply comes back through onMtopSuccess.
     */
    private void requestHandover(String code, int type) {

        DoAllotHandoverRequest request = getHandoverRequest(code,type);
        requestMtop(request);
    }

    /**
     * The code argument becomes the box code while the batch code always comes from mCurrentItem;
     * for pallet handover requestHandover passes mCurrentItem's batch code, so with pallet "T107"
     * both fields hold "T107".
     */
    private DoAllotHandoverRequest getHandoverRequest(String code ,int type) {
        DoAllotHandoverRequest request =  new DoAllotHandoverRequest(getPermission().getCode());
        request.setShipperCode(
                AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        request.setLoadOrderCode(mLoadOrderItem.getLoadOrderCode());
        request.setBatchCode(mCurrentItem.getBatchCode());
        request.setBoxCode(code);
        request.setHandoverType(type);
        return request;
    }

    /**
     * Lists box handover first and pallet handover second; the string ids are what the dialog
     * callback parses into the handover type.
     */
    private ArrayList<ChooseItem> getChooseItems() {
        ArrayList<ChooseItem> chooseItems = new ArrayList<ChooseItem>();
        ChooseItem chooseItem = new ChooseItem();
        chooseItem.setName("按箱交接");
        chooseItem.setId("2");
        chooseItems.add(chooseItem);
        chooseItem = new ChooseItem();
        chooseItem.setName("按托盘交接");
        chooseItem.setId("1");
        chooseItems.add(chooseItem);
        return chooseItems;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        // Hides the base class's bottom area and shows this layout's order header;
        // setSuccessText(null) resets every statistic to zero until data arrives.
        getBottomParentView().setVisibility(View.GONE);
        mOrderView.setVisibility(View.VISIBLE);
        setSuccessText(null);
        getMenuTitle().setSearchState(true);
        getMenuTitle().getSearchView().requestFocus();

        closeSoftInput();

        if (isUnScanStyle) {
            mBottomView.getLeftTitleView().setText(R.string.app_zfb_scan_allot_handover_sanned_canceled);
        } else {
            mBottomView.getLeftTitleView().setText(R.string.app_zfb_scan_allot_handover_weight_title);
        }
        mBottomView.getRightTitleView().setText(R.string.app_zfb_scan_allot_handover_volume_title);
        mOrderView.setText(getOrderText());

        // The adapter is created once per fragment instance and reattached whenever the view is
        // rebuilt, so the loaded rows survive view recreation.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new AllotHandoverAdapter(getContext());
        }
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);

        updateTitle();
    }

    private void updateTitle() {
        setTitleMessage(R.string.app_zfb_scan_allot_handover_stock_title);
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

    /**
     * Initial load and refresh send the same request; onMtopSuccess handles the reply.
     */
    @Override
    protected void loadData() {
        super.loadData();
        DoAllotHandoverLoadBatchRequest request = getLoadBatchRequest();
        requestMtop(request);
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        DoAllotHandoverLoadBatchRequest request = getLoadBatchRequest();
        requestMtop(request);
    }

    private void updateView() {
        updateAdapter();
        setSuccessText(mResponse);
        setSuccessViewState(mResponse);
    }

    /**
     * Both branches clear the adapter, so an empty or missing batch list leaves an empty grid
     * rather than stale rows.
     */
    private void updateAdapter() {
        if ((mData != null) && (mData.getBatchList().size() > 0)) {
            mRecyclerAdapter.clear();
            mRecyclerAdapter.addItems(mData.getBatchList());
        } else {
            mRecyclerAdapter.clear();
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }

    private DoAllotHandoverLoadBatchRequest getLoadBatchRequest() {
        DoAllotHandoverLoadBatchRequest request = new DoAllotHandoverLoadBatchRequest(getPermission().getCode());
        request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        request.setLoadOrderCode(mLoadOrderItem.getLoadOrderCode());
        return request;
    }

    /**
     * Returns early when the view is no longer valid, so a late reply touches no widgets.
     */
    @Override
    public void onMtopSuccess(BaseMtopResponse baseMtopResponse, BaseMtopRequest baseMtopRequest, Object extra) {
        super.onMtopSuccess(baseMtopResponse, baseMtopRequest, extra);
        if (!isValidView()) {
            return;
        }

        updateTitle();
        // A load reply replaces the cached data and response and redraws the grid and the
        // statistics.
        if (baseMtopResponse instanceof DoAllotHandoverLoadBatchResponse) {
            DoAllotHandoverLoadBatchResponse response = (DoAllotHandoverLoadBatchResponse) baseMtopResponse;
            mData = response.getData();
            mResponse = response;
            updateView();
        }


        // A handover reply marks success and requests the list again, so the counts and rows
        // reflect the pallet just handed over.
        if (baseMtopResponse instanceof DoAllotHandoverResponse){
            setSuccessViewState(baseMtopResponse);
            requestMtop(getLoadBatchRequest());
            setTitleMessage(R.string.app_zfb_scan_allot_handover_stock_title);

        }
    }

    /**
     * A null response shows zero placeholders; a load reply shows done/total pairs, for example
     * weight 120 and total weight 300 give "120/300KG".
     */
    @Override
    protected void setSuccessText(BaseMtopResponse baseMtopResponse) {
        super.setSuccessText(baseMtopResponse);

        if (baseMtopResponse == null) {
            if (isUnScanStyle) {
                mBottomView.getLeftMessageView().setText("0/0");
            } else {
                mBottomView.getLeftMessageView().setText("0/0KG");
            }
            mBottomView.getRightMessageView().setText("0/0M³");

            mBottomView.getLeftBottomMessageView().setText(
                    String.format(getString(R.string.app_zfb_scan_allot_handover_left_vehicle_format), "0/0"));
            mBottomView.getRightBottomMessageView().setText(
                    String.format(getString(R.string.app_zfb_scan_allot_handover_left_box_format), "0/0"));

        } else if (baseMtopResponse instanceof DoAllotHandoverLoadBatchResponse) {
            // The bottom-right cell gets only the remaining box count, while the bottom-left cell
            // gets a remaining/total pallet pair.
            DoAllotHandoverLoadBatchResponse.Data response = (DoAllotHandoverLoadBatchResponse.Data) baseMtopResponse.getData();
            if (isUnScanStyle) {
                mBottomView.getLeftMessageView().setText(response.getCancelBox() + "/" + response.getDeliveryBox());
            } else {
                mBottomView.getLeftMessageView().setText(response.getWeight() + "/" + response.getTotalWeight() + "KG");
            }
            mBottomView.getRightMessageView().setText(response.getVolume() + "/" + response.getTotalVolume() + "F");
            mBottomView.getLeftBottomMessageView().setText(
                    String.format(getString(R.string.app_zfb_scan_allot_handover_left_vehicle_format), response.getRemainBatch() + "/" + response.getTotalBatch()));
            mBottomView.getRightBottomMessageView().setText(
                    String.format(getString(R.string.app_zfb_scan_allot_handover_left_box_format), response.getRemainBox() + ""));
        }
    }

    /**
     * Each view-state override passes the state to the base class and mirrors it onto the bottom
     * statistics bar, keeping the two in step.
     */
    @Override
    protected void setSuccessViewState(BaseMtopResponse baseMtopResponse) {
        super.setSuccessViewState(baseMtopResponse);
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
     * 判断输入内容是否完全匹配列表中的托盘号
     *
     * @return 未找到:false
     */
    private boolean isFullOrder(String carnumber) {
        // Exact match only, ignoring case; no adapter, no data or an empty list all give false.
        boolean flag = true;
        if ((mRecyclerAdapter == null) || (mData == null) || (mData.getBatchList().size() <= 0)) {
            flag = false;
        } else {
            int index = searchList(carnumber, mData.getBatchList(), true);
            if (index <= -1) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 输入内容为全量托盘号，并返回item
     *
     * @return 未找到：null
     */
    private DoAllotHandoverLoadBatchResponse.LoadBatchItem getFullOrderItem(String batchcode) {
        // Same lookup as isFullOrder, but returns the matched item; callers check isFullOrder
        // first so they never receive null.
        DoAllotHandoverLoadBatchResponse.LoadBatchItem item = null;
        if ((mRecyclerAdapter == null) || (mData == null) || (mData.getBatchList().size() <= 0)) {
            item = null;
        } else {
            int index = searchList(batchcode, mData.getBatchList(), true);
            if (index <= -1) {
                item = null;
            } else {
                item = mData.getBatchList().get(index);
            }
        }
        return item;
    }

    /**
     * 搜索托盘号
     *
     * @param carnumber 输入内容
     */
    private void searchCarNumber(String carnumber, boolean isJump) {
        // With no data nothing is filtered or scrolled, but the jump handling below still runs, so
        // finished input still reselects the text.
        if ((mRecyclerAdapter == null) || (mData == null) || (mData.getBatchList().size() <= 0)) {

        } else {
            // Hands the key to the adapter before the scroll index is worked out, then redraws in
            // both branches.
            mRecyclerAdapter.searchKey(carnumber);
            // Substring match: key "07" against codes ["T001", "T107"] gives index 1, which is
            // scrolled to the top of the grid.
            int index = searchList(carnumber, mData.getBatchList(), false);
            LogUtil.d("search index:" + index);
            // An index past the adapter's item count is not scrolled to, since the adapter may
            // hold fewer rows than the data list.
            if (index <= -1 || index >= mRecyclerAdapter.getItemCount()) {
                mRecyclerAdapter.notifyDataSetChanged();
            } else {
                ((GridLayoutManager) (mRecyclerView.getLayoutManager())).scrollToPositionWithOffset(index, 0);
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }

        // On finished input an exact code opens the handover-type dialog; otherwise all text is
        // selected after a 1 ms post so the next scan replaces it.
        if (isJump && isFullOrder(carnumber)) {
            gotoDetail(getFullOrderItem(carnumber));
        } else if (isJump) {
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
     * 搜索列表中是否含有关键字，返回下标，未找到返回-1
     *
     * @param key        关键字
     * @param list       数据源
     * @param isFullCode true:完全匹配，false:模糊匹配
     */
    private int searchList(String key, List<DoAllotHandoverLoadBatchResponse.LoadBatchItem> list, boolean isFullCode) {
        // Returns -1 for a null list or blank key; otherwise returns the first item whose batch
        // code matches, skipping null items and blank codes.
        int index = -1;
        if (list == null) {
            index = -1;
        } else if (StringUtils.isBlank(key)) {
            index = -1;
        } else {
            // Locks on the list, and the size check inside the loop skips indices beyond the
            // list's current length if it shrank after size was read.
            synchronized (list) {
                int size = list.size();
                for (index = 0; index < size; index++) {
                    if (list.size() <= index) {
                        continue;
                    }

                    DoAllotHandoverLoadBatchResponse.LoadBatchItem item = list.get(index);
                    if (item == null) {
                        continue;
                    } else if (!isFullCode && !StringUtils.isBlank(item.getBatchCode()) && item.getBatchCode().contains(key)) {
                        return index;
                    } else if (isFullCode && !StringUtils.isBlank(item.getBatchCode()) && item.getBatchCode().equalsIgnoreCase(key)) {
                        return index;
                    }
                }
                // Resets the index, since after a full pass without a match the loop leaves it
                // equal to size.
                index = -1;
            }
        }
        return index;
    }

    /**
     * 扫码输入，点击回车键监控
     */
    private ScanEditText.OnTextChangedAndActionListener mOnSearchListener = new ScanEditText.OnTextChangedAndActionListener() {

        @Override
        public void onTextChanged(ScanEditText scanEditText, String content) {
            searchCarNumber(content, false);
        }

        @Override
        public void onInputFinished(ScanEditText scanEditText, String content) {
            searchCarNumber(content, true);
        }
    };

    /**
     * recyclerview item点击事件
     */
    private FrameGridRecyclerAdapter.OnItemClickListener mOnItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(FrameGridRecyclerAdapter frameGridRecyclerAdapter, View view, int position, long id) {
            Object item = frameGridRecyclerAdapter.getItem(position);
            if (item instanceof DoAllotHandoverLoadBatchResponse.LoadBatchItem) {
                gotoDetail((DoAllotHandoverLoadBatchResponse.LoadBatchItem) item);
            }
        }
    };

    /**
     * Header text for the dispatch order, with a placeholder when no order was passed.
     */
    private String getOrderText() {
        return mLoadOrderItem == null ? "派车单 空" : "派车单 " + mLoadOrderItem.getLoadOrderCode();
    }

    /**
     * Dispatch order from the arguments; every request builder reads its order code, and it is
     * forwarded to the detail and box scan screens.
     */
    private DoAllotHandoverLoadOrderResponse.LoadOrderItem mLoadOrderItem;

    /**
     * 当前选中item，点击弹出Dialog
     */
    private DoAllotHandoverLoadBatchResponse.LoadBatchItem mCurrentItem;

}
