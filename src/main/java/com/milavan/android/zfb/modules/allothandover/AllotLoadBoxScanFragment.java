/*
 * Drives a scan screen for the boxes of one batch within one load order. `parseArguments` takes
 * the order item, batch item and handover type, and `loadData` then requests the batch's current
 * box counts. Each scanned code is sent as a handover request carrying those three values plus the
 * box code. `onMtopSuccess` keeps the latest handover or refresh response, and `updateView` shows
 * total and scanned counts from the first one present: handover response, then refresh data, then
 * the batch item from the arguments. Leaving the screen through the done button or back goes
 * through a guard that may ask for confirmation in a dialog.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.request.GetBatchForHandoverRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadBatchResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadOrderResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.GetBatchForHandoverResponse;
import com.milavan.android.zfb.modules.dialog.ConfirmZFBDialogFragment;
import com.milavan.android.zfb.reverse.base.fragment.ZFBDefaultScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class AllotLoadBoxScanFragment extends ZFBDefaultScanFragment {
    /**
     * Argument keys read by `parseArguments`; the order and batch entries must be present because
     * later code dereferences both items without null checks.
     */
    public static final String KEY_ORDER = "key_order";
    public static final String KEY_BATCH = "key_batch";
    public static final String KEY_TYPE = "key_type";
    /**
     * Request code given to the exit dialog, so the listener acts only on the answer to that
     * dialog.
     */
    private static final int REQUEST_EXIT = 99;

    private GetBatchForHandoverResponse.Data mRefreshData;
    private DoAllotHandoverResponse mResponse;
    private DoAllotHandoverLoadOrderResponse.LoadOrderItem mOrderItem;
    private DoAllotHandoverLoadBatchResponse.LoadBatchItem mBatchItem;

    private int mType;

    /**
     * Set once the user confirms exit, so the next `popBackStack` or back press passes the guard
     * instead of showing the dialog again.
     */
    private boolean mIsClose = false;
    private ConfirmZFBDialogFragment.OnConfirmClickListener onConfirmClickListener = new ConfirmZFBDialogFragment.OnConfirmClickListener() {
        @Override
        public void onClickYes(int requestCode) {
            // Setting `mIsClose` before calling `popBackStack` is what lets the overridden
            // `popBackStack` reach `super.popBackStack()` rather than reopening this same dialog.
            if (requestCode == REQUEST_EXIT) {
                mIsClose = true;
                popBackStack();
            }
        }

        @Override
        public void onClickNo(int requestCode) {

        }
    };


    @Override
    protected void parseArguments(Bundle args) {
        super.parseArguments(args);
        // Each value is read only when its key is present; a missing type leaves `mType` at its
        // default of 0, which is then sent as the handover type.
        if (args != null && args.containsKey(KEY_ORDER)) {
            mOrderItem = args.getParcelable(KEY_ORDER);
        }

        if (args != null && args.containsKey(KEY_BATCH)) {
            mBatchItem = args.getParcelable(KEY_BATCH);
        }

        if (args != null && args.containsKey(KEY_TYPE)) {
            mType = args.getInt(KEY_TYPE);
        }
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        super.initView(view, bundle);

        getOneMessageLayout().setLeftTitle(R.string.app_zfb_scan_allot_handover_totalbox);
        getOneMessageLayout().setRightTitle(R.string.app_zfb_scan_allot_handover_scanned);
        getOneMessageLayout().setVisibility(View.VISIBLE);
        getOneMessageLayout().setTitleVisibility(View.GONE);

        getTwoMessageLayout().setVisibility(View.GONE);

        getSwitchLayout().setVisibility(View.GONE);
        getInfoView().setVisibility(View.VISIBLE);
        // Needs `mBatchItem` from the arguments; `getBatchText` reads its batch code directly.
        getInfoView().setText(getBatchText());
        getMenuTitle().getRightView().setVisibility(View.VISIBLE);
        getMenuTitle().getRightView().setText("完成");

        updateTitle();
        // Runs before any response arrives, so the counts first come from the batch item passed in
        // the arguments.
        updateView();
    }

    @Override
    protected void registerView(View view, Bundle bundle) {
        super.registerView(view, bundle);
        getMenuTitle().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through this class's `popBackStack` override, so the done button is subject
                // to the same exit guard as the back key.
                popBackStack();
            }
        });
    }

    private void updateTitle() {
        setTitleMessage(R.string.app_zfb_scan_allot_handover_box_sub_title);
    }

    private String getBatchText() {
        return "托盘号" + " " + mBatchItem.getBatchCode();
    }

    @Override
    protected void onRequestSubmit(String content) {
        // Every submitted scan is treated as a box code and sent straight to the handover request.
        requestHandover(content);
    }

    @Override
    protected void onClearSubmit() {

    }

    @Override
    protected void loadData() {
        super.loadData();
        requestRefreshData();
    }

    private void requestRefreshData() {
        requestMtop(getFreshRequest());
    }

    private GetBatchForHandoverRequest getFreshRequest() {
        GetBatchForHandoverRequest request = new GetBatchForHandoverRequest(getPermission().getCode());
        request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        request.setLoadOrderCode(mOrderItem.getLoadOrderCode());
        request.setBatchCode(mBatchItem.getBatchCode());
        return request;
    }

    @Override
    protected boolean isInterceptError(String errorCode, String errorMsg, Object extra) {
        return isRefreshData(extra);
    }

    @Override
    protected boolean isInterceptWarn(String errorCode, String errorMsg, Object extra) {
        return isRefreshData(extra);
    }

    protected boolean isRefreshData(Object req) {
        // Identifies the refresh call by the request type passed as extra, so only
        // `GetBatchForHandoverRequest` failures are intercepted.
        return req instanceof GetBatchForHandoverRequest;
    }

    private void requestHandover(String content) {
        requestMtop(getHandoverRequest(content));
    }

    /**
     * Builds the handover request from the shared shipper code, the order's load order code, the
     * batch code, the scanned box code and the handover type from the arguments.
     */
    private DoAllotHandoverRequest getHandoverRequest(String content) {
        DoAllotHandoverRequest request = new DoAllotHandoverRequest(getPermission().getCode());
        request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        request.setLoadOrderCode(mOrderItem.getLoadOrderCode());
        request.setBatchCode(mBatchItem.getBatchCode());
        request.setBoxCode(content);
        request.setHandoverType(mType);

        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse resp, BaseMtopRequest request, Object extra) {
        super.onMtopSuccess(resp, request, extra);
        if (isValidView()) {
            updateTitle();
            // A handover response is kept as a whole because `updateView` and `getDialogMessage`
            // read its data; a refresh response keeps only its data object.
            if (resp instanceof DoAllotHandoverResponse) {
                mResponse = (DoAllotHandoverResponse) resp;
                setSuccessMode(resp);
            } else if (resp instanceof GetBatchForHandoverResponse) {
                mRefreshData = (GetBatchForHandoverResponse.Data) resp.getData();
                setSuccessText(resp);
                setSuccessViewState(resp);
            }
            updateView();
        }
    }

    @Override
    protected void setSuccessText(BaseMtopResponse response) {
        super.setSuccessText(response);
    }

    private void updateView() {
        // Once any handover has succeeded, its counts win over refresh data; for example, a
        // handover reply with total 20 and scanned 5 shows 20 on the left and 5 on the right.
        if (mResponse != null) {
            getOneMessageLayout().setLeftMessage("" + mResponse.getData().getTotalBox());
            getOneMessageLayout().setRightMessage("" + mResponse.getData().getScannedBox());
        } else if (mRefreshData != null) {
            getOneMessageLayout().setLeftMessage("" + mRefreshData.getTotalBox());
            getOneMessageLayout().setRightMessage("" + mRefreshData.getScannedBox());
        } else if (mBatchItem != null) {
            getOneMessageLayout().setLeftMessage("" + mBatchItem.getTotalBox());
            getOneMessageLayout().setRightMessage("" + mBatchItem.getScannedBox());
        }
    }

    private boolean isScanFinished() {
        //TODO:
        //获取状态，是否已经装载完成
        return true;
    }

    @Override
    public void popBackStack() {
        // Exit proceeds directly when loading is reported finished or the user has already
        // confirmed; otherwise the confirm dialog with `REQUEST_EXIT` is shown and the stack is
        // left unchanged.
        if (isScanFinished() || mIsClose) {
            super.popBackStack();
        } else {
            showConfirmDlg("退出提醒", getDialogMessage(), "确认", "取消",
                    onConfirmClickListener, REQUEST_EXIT);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean isBack = false;
        if (isScanFinished() || mIsClose) {
            isBack = super.onBackPressed();
        } else {
            showConfirmDlg("退出提醒", getDialogMessage(), "确认", "取消",
                    onConfirmClickListener, REQUEST_EXIT);
            // Reports the back press as handled so the host does not also navigate away while the
            // dialog is open.
            isBack = true;
        }

        return isBack;
    }

    private String getDialogMessage() {
        long total = 0;
        long scanedNum = 0;
        // Reads counts from the handover response, otherwise from the batch item; with neither,
        // both stay 0 and the message shows 0/0.
        if (mResponse != null) {
            total = mResponse.getData().getTotalBox();
            scanedNum = mResponse.getData().getScannedBox();

        } else if (mBatchItem != null) {
            total = mBatchItem.getTotalBox();
            scanedNum = mBatchItem.getScannedBox();
        }
        String format = getString(R.string.app_zfb_scan_allot_handover_exit_message);
        // Inserts "scanned/total" into the resource format; for example, 5 scanned of 20 gives the
        // argument "5/20".
        return String.format(format, scanedNum + "/" + total);
    }
}
