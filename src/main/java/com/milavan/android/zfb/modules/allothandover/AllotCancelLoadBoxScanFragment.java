/*
 * A scan screen that cancels handed-over goods of one load order, either by box code or by batch
 * code according to the type it receives in its arguments. On load it fetches the current counts.
 * Each scan sends a cancel request for that code, and the title-bar button submits the
 * cancellation of the whole order. setSuccessMode sorts replies by response class, and any reply
 * it does not recognise triggers a fresh count fetch. Failures of the count fetch are intercepted.
 * Error codes carrying the retry marker open a dialog whose confirm button resends the submit.
 * Every request reads the shipper code from the AllotHandoverDataManager singleton, so its ware
 * info must already be loaded.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverCancelRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverCancelSubmitRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.request.GetLoadForCancelHandoverRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverCancelResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.GetLoadForCancelHandoverResponse;
import com.milavan.android.zfb.modules.dialog.ConfirmZFBDialogFragment;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.view.ScanMessageLayout;
import com.milavan.middleware.utils.StringUtils;

public class AllotCancelLoadBoxScanFragment extends ZFBBaseScanFragment {

    /**
     * Argument keys that AllotCancelLoadOrderScanFragment fills before opening this screen.
     */
    public static final String KEY_ORDER = "key_order";
    public static final String KEY_TYPE = "key_type";

    /**
     * 1 means batch and 2 means box. If the key is absent the field stays 0, neither isBatch nor
     * isBox holds, the title stays as initView set it, and requests carry handoverType 0.
     */
    private int mType;
    private String mOrderCode;
    private ScanMessageLayout mContentMessage;
    /**
     * Request code that tells onConfirmClickListener the confirm came from the retry dialog.
     */
    public static final int REQUEST_TRY = 10203;
    /**
     * Matched as a substring anywhere in the error code, so a code such as FAIL_BIZ_RETRY_X
     * triggers the retry dialog.
     */
    public static final String ERROR_TRY = "FAIL_BIZ_RETRY_";
    private TextView mSubTitleView;

    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        // Each key is read only when present, so a missing key leaves mOrderCode null or mType 0
        // rather than overwriting them.
        if (bundle != null && bundle.containsKey(KEY_ORDER)) {
            mOrderCode = bundle.getString(KEY_ORDER);
        }
        if (bundle != null && bundle.containsKey(KEY_TYPE)) {
            mType = bundle.getInt(KEY_TYPE);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_zfb_scan_allot_handover_batch_cancel;
    }

    @Override
    protected boolean isContentScroll() {
        return false;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mSubTitleView = (TextView) view.findViewById(R.id.app_zfb_scan_content_sub_title);
        mContentMessage = (ScanMessageLayout) view.findViewById(R.id.app_zfb_scan_content_one);
        mContentMessage.setSingleState(false);
        // Turns the menu's right view into the submit button; its click listener is attached later
        // in registerView.
        getMenuTitle().getRightView().setVisibility(View.VISIBLE);
        getMenuTitle().getRightView().setText(R.string.app_zfb_submit);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setTitleMessage(R.string.app_zfb_scan_allot_handover_cancel_batch_title);
        mSubTitleView.setText("派车单" + mOrderCode);
        mContentMessage.setTitleVisibility(View.GONE);
        // May replace the title set just above with the box title when mType is 2.
        updateTitle();
    }

    /**
     * Both branches set the same left and right labels; only the title differs. The method runs
     * again after every successful reply.
     */
    private void updateTitle() {
        if (isBox()) {
            setTitleMessage(R.string.app_zfb_scan_allot_handover_cancel_box_title);
            mContentMessage.setLeftTitle(R.string.app_zfb_scan_allot_handover_sumbit);
            mContentMessage.setRightTitle(R.string.app_zfb_scan_allot_handover_scanned);
        } else if (isBatch()) {
            setTitleMessage(R.string.app_zfb_scan_allot_handover_cancel_batch_title);
            mContentMessage.setLeftTitle(R.string.app_zfb_scan_allot_handover_sumbit);
            mContentMessage.setRightTitle(R.string.app_zfb_scan_allot_handover_scanned);
        }
    }

    public boolean isBatch() {
        return mType == 1;
    }

    public boolean isBox() {
        return mType == 2;
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);
        getMenuTitle().getRightView().setOnClickListener(mOnClickCompeletedListener);
    }

    private View.OnClickListener mOnClickCompeletedListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            requestSubmit();
        }
    };

    @Override
    protected void onRequestSubmit(String content) {
        requestBox(content);
    }

    @Override
    protected void onClearSubmit() {}

    @Override
    protected void loadData() {
        super.loadData();
        // Fetches the counts at once so they are shown before the first scan.
        requestRefreshData();
    }

    private void requestSubmit() {
        requestMtop(getSubmitRequest());
    }

    /**
     * Carries only the shipper and the order, with no code or handoverType, so it acts on the
     * order as a whole.
     */
    private DoAllotHandoverCancelSubmitRequest getSubmitRequest() {
        DoAllotHandoverCancelSubmitRequest request = new DoAllotHandoverCancelSubmitRequest(getPermission().getCode());
        request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        request.setLoadOrderCode(mOrderCode);
        return request;
    }

    private void requestBox(String box) {
        requestMtop(getCancelRequest(box));
    }

    private DoAllotHandoverCancelRequest getCancelRequest(String barCode) {
        DoAllotHandoverCancelRequest request = new DoAllotHandoverCancelRequest(getPermission().getCode());
        request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        request.setLoadOrderCode(mOrderCode);
        request.setHandoverType(mType);
        // The same scanned value fills both the batch and box fields whatever mType is; only
        // handoverType distinguishes a box scan from a batch scan.
        request.setBatchCode(barCode);
        request.setBoxCode(barCode);
        return request;
    }

    /** 获取刷新数据 */
    private void requestRefreshData() {
        requestMtop(getFreshRequest());
    }

    private GetLoadForCancelHandoverRequest getFreshRequest() {
        GetLoadForCancelHandoverRequest request = new GetLoadForCancelHandoverRequest(getPermission().getCode());
        request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        request.setLoadOrderCode(mOrderCode);
        // Passes mType so the counts returned belong to the chosen mode.
        request.setHandoverType(mType);
        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse baseResponse, BaseMtopRequest baseRequest, Object extObj) {
        super.onMtopSuccess(baseResponse, baseRequest, extObj);
        // View updates are skipped when isValidView is false.
        if (isValidView()) {
            updateTitle();
            setSuccessMode(baseResponse);
        }
    }

    @Override
    protected void setSuccessMode(BaseMtopResponse response) {
        // A scan reply takes the base success handling and then shows the total (left) and scanned
        // (right) amounts.
        if (response instanceof DoAllotHandoverCancelResponse) {
            super.setSuccessMode(response);
            DoAllotHandoverCancelResponse.Data data = (DoAllotHandoverCancelResponse.Data) response.getData();
            mContentMessage.setLeftMessage("" + data.getAmount());
            mContentMessage.setRightMessage("" + data.getScannedAmount());
        } else if (response instanceof GetLoadForCancelHandoverResponse) {
            // A count refresh skips super.setSuccessMode, so a background refresh does not go
            // through the success handling that scan replies get.
            GetLoadForCancelHandoverResponse.Data data = (GetLoadForCancelHandoverResponse.Data) response.getData();
            mContentMessage.setLeftMessage("" + data.getAmount());
            mContentMessage.setRightMessage("" + data.getScannedAmount());
        } else {
            // Any other response class, such as the reply to a submit, gets base handling and then
            // a new count fetch, so the numbers follow the change.
            super.setSuccessMode(response);
            requestRefreshData();
        }
    }

    @Override
    protected boolean isInterceptError(String errorCode, String errorMsg, Object extObj) {
        // True only when extObj is the refresh request, so failures of scans and submits are not
        // intercepted here.
        return isRefreshData(extObj);
    }

    @Override
    protected boolean isInterceptWarn(String errorCode, String errorMsg, Object extObj) {
        return isRefreshData(extObj);
    }

    protected boolean isRefreshData(Object extObj) {
        return extObj instanceof GetLoadForCancelHandoverRequest;
    }

    @Override
    protected void setErrorMode(String errorCode, String errorMsg) {
        // When the code matches the retry marker, the retry dialog replaces the normal error
        // display.
        if (!tryRetry(errorCode)) super.setErrorMode(errorCode, errorMsg);
    }

    @Override
    protected void setWarnMode(String errorCode, String errorMsg) {
        if (!tryRetry(errorCode)) super.setWarnMode(errorCode, errorMsg);
    }

    private boolean tryRetry(String errorCode) {
        boolean isRetry = false;
        // A null or blank code never counts as retryable.
        if (!StringUtils.isBlank(errorCode) && errorCode.contains(ERROR_TRY)) {
            isRetry = true;
            // The error sound plays before the dialog appears.
            playError();
            showConfirmDlg("任务提交失败",
                "本次任务提交失败，请点击重试", "重试",
                "取消", onConfirmClickListener, REQUEST_TRY);
        }
        return isRetry;
    }

    private ConfirmZFBDialogFragment.OnConfirmClickListener onConfirmClickListener = new ConfirmZFBDialogFragment.OnConfirmClickListener() {

        @Override
        public void onClickYes(int requestCode) {
            // Only REQUEST_TRY is handled. Confirming always resends the whole-order submit, even
            // when the failed request was a single scan.
            switch (requestCode) {
                case REQUEST_TRY:
                    requestSubmit();
                    break;
            }
        }

        @Override
        public void onClickNo(int requestCode) {}
    };

    @Override
    protected void setSuccessViewState(BaseMtopResponse response) {
        super.setSuccessViewState(response);
        // Mirrors the base view state onto the count layout, and the warn and error overrides
        // below do the same.
        mContentMessage.setViewState(EnumViewState.Success);
    }

    @Override
    protected void setWarnViewState(String errorCode, String errorMsg) {
        super.setWarnViewState(errorCode, errorMsg);
        mContentMessage.setViewState(EnumViewState.Warn);
    }

    @Override
    protected void setErrorViewState(String errorCode, String errorMsg) {
        super.setErrorViewState(errorCode, errorMsg);
        mContentMessage.setViewState(EnumViewState.Error);
    }

}
