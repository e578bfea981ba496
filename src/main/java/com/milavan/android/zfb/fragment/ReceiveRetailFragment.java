/*
 * A scan screen that posts each scanned barcode as an operate request with action LST_INBOUND and
 * shows the reply's package id, flow text, carrier name and site short code. The scan base class
 * calls requestData. The fragment swaps out the earlier subscription, wraps the barcode as a JSON
 * payload under this page's permission code and subscribes. Success fills the detail rows, counts
 * the scan and sets success mode, with no sound played here. Replies whose return code starts with
 * FAIL_BIZ_WARN_ are parsed too, so onError can fill the rows and, with voice on, speak the site
 * short code. The subscription is cancelled in onDestroyView.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DmsOperateMtopParamRequest;
import com.milavan.android.zfb.mtop.request.DmsOperateParamRequest;
import com.milavan.android.zfb.mtop.response.DoRetailVehicleResponse;
import com.milavan.android.zfb.mtop.response.DoreceiveResponse;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.utils.StringUtils;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

public class ReceiveRetailFragment extends ScanFragment {

    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mFlowView;
    private ContentAlignTextView mDistCpView;

    /**
     * The receive request in flight; replaced on each scan and unsubscribed when the view is
     * destroyed.
     */
    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_receive_way_bill;
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);

        // The three rows share ids and layout with the forced receive page; they are null until
        // findView runs.
        mWayBillNumView = (ContentAlignTextView) root.findViewById(R.id.catv_way_bill_num);
        mFlowView = (ContentAlignTextView) root.findViewById(R.id.catv_flow);
        mDistCpView = (ContentAlignTextView) root.findViewById(R.id.catv_dist_cp);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        setLeftTitle(R.string.common_scan_num);
        setRightTitle(R.string.common_site_short_code);
        // Unlike the forced receive page, the header info is configured here with the flags true
        // and false.
        showHeaderInfo(true, false);

        // Fields are blanked before the input prompt is reset to ask for a waybill number.
        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe(mSubscription);
    }

    @Override
    protected void clearData() {
        // Clears the header (right subtitle hidden, left content and direction empty) and the
        // three detail rows.
        showRightSubtitle(false);
        setLeftContent("");
        showDistDir("");
        setWayBillNum("");
        setFlow("");
        setDistCp("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.common_way_bill_num);
    }

    private void setWayBillNum(String wayBillNum) {
        setDetailInfoText(true, mWayBillNumView, R.string.scan_way_bill_num, wayBillNum);
    }

    private void setFlow(String wayBillDir) {
        setDetailInfoText(mFlowView, R.string.scan_way_bill_dir, wayBillDir);
    }

    private void setDistCp(String distCp) {
        setDetailInfoText(mDistCpView, R.string.scan_dist_cp, distCp);
    }

    @Override
    protected void requestData(final String barcode) {
        super.requestData(barcode);
        // The previous subscription is given to the base class before mSubscription is replaced
        // below.
        unsubscribeBeforeRequest(mSubscription);
        MtopMgr.OnMtopSubscribe onMtopSubscribe = new MtopMgr.OnMtopSubscribe(getReceiveRequest(barcode));
        mSubscription = MtopMgr.requestMtop(onMtopSubscribe, mMtopTransformer, new ScanSubscriber<DoRetailVehicleResponse>(DoRetailVehicleResponse.class) {
            @Override
            protected void onResult(DoRetailVehicleResponse response) {
                // Without data nothing changes: the rows, the count and the mode all stay as they
                // were.
                if (response != null && response.getData() != null) {
                    DoRetailVehicleResponse.Data data = response.getData();
                    setWayBillNum(data.getUpPackageId());
                    // The flow row shows rdcFlowText and the carrier row shows cpName, which are
                    // different fields from those used by the forced receive reply.
                    setFlow(data.getRdcFlowText());
                    setDistCp(data.getCpName());
                    setRightContent(data.getSiteShortCode());
                    addScanCount();
                    // Success mode is set without a sound or a voice readout, unlike the forced
                    // receive page.
                    setSuccessMode(R.string.common_scan_success);
                }
            }

            // Warning codes still carry a response body that must be parsed
            @Override
            public boolean isParseException(MtopResponse mtopResponse) {
                // Example: a code such as FAIL_BIZ_WARN_ANY returns true; a null or blank code
                // leaves the decision to the base class.
                return (mtopResponse != null && !StringUtils.isBlank(mtopResponse.getRetCode())
                        && mtopResponse.getRetCode().startsWith("FAIL_BIZ_WARN_"))
                        || super.isParseException(mtopResponse);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are ignored while the fragment is not resumed or when e is not an
                // MtopException.
                if (isResumed() && e != null && e instanceof MtopMgr.MtopException) {
                    MtopMgr.MtopException exception = (MtopMgr.MtopException) e;
                    if (!onRequestError(exception.getMtopResponse())) {
                        String retCode = exception.getRetCode();
                        // Codes without the warning prefix, or a blank code, switch the screen to
                        // error mode.
                        if (StringUtils.isBlank(retCode) || !retCode.startsWith("FAIL_BIZ_WARN_")) {
                            showError(exception.getErrorMsg());
                        } else {
                            MtopResponse mtopResponse = ((MtopMgr.MtopException) e).getMtopResponse();
                            // With no MtopResponse attached, a warning changes nothing on screen.
                            if (mtopResponse != null) {
                                DoRetailVehicleResponse receiveResponse = null;
                                Object responseObj = ((MtopMgr.MtopException) e).getResponse();
                                // Warning replies are parsed into the subscriber's class, the
                                // success type. Without a body the detail fields keep their old
                                // values.
                                if (responseObj instanceof DoRetailVehicleResponse) {
                                    receiveResponse = (DoRetailVehicleResponse) ((MtopMgr.MtopException) e).getResponse();
                                }

                                // Rows are filled only when the parsed body has data; the warning
                                // is shown either way, and the scan is never counted on this path.
                                if (receiveResponse != null && receiveResponse.getData() != null) {
                                    DoRetailVehicleResponse.Data data = receiveResponse.getData();
                                    setWayBillNum(data.getUpPackageId());
                                    setFlow(data.getRdcFlowText());
                                    setDistCp(data.getCpName());
                                    setRightContent(data.getSiteShortCode());
                                }
                                // With voice on, the warning text is shown and the site short code
                                // is spoken when it is present; with voice off, only the warning
                                // message is shown.
                                if (SettingUtil.isOpenVoice()) {
                                    showWarnText(exception.getErrorMsg());
                                    if (receiveResponse != null && receiveResponse.getData() != null) {
                                        TtsEngine.instance().playTextPerChar(receiveResponse.getData().getSiteShortCode());
                                    }
                                } else {
                                    showWarn(exception.getErrorMsg());
                                }
                            }
                        }

                    }
                }
            }

            // The helpers route to the base class modes; showWarnText and showWarn differ only in
            // calling setWarningModeText or setWarningMode.
            private void showError(String msg) {
                setErrorMode(msg);
            }

            private void showWarnText(String msg) {
                setWarningModeText(msg);
            }

            private void showWarn(String msg) {
                setWarningMode(msg);
            }
        });
    }

    private DmsOperateMtopParamRequest getReceiveRequest(String barcode) {
        DmsOperateMtopParamRequest request = new DmsOperateMtopParamRequest();

        // Common fields carry the PAGE_RECEIVE_RETAIL permission code; the business fields travel
        // as a JSON string in data.
        MtopMgr.fillRequest(request, this.getPermission().getCode());
        DmsOperateParamRequest data = new DmsOperateParamRequest();
        // Example: barcode X1 is serialised by fastjson from a DmsOperateParamRequest holding
        // operateAction LST_INBOUND and barcode X1.
        data.setOperateAction("LST_INBOUND");
        data.setBarcode(barcode);
        request.setData(JSON.toJSONString(data));
        return request;
    }

    @Override
    protected void onScanNumChange(int newScanNum) {
        // The left header is rebuilt from getScanCountText; newScanNum is not read.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_RECEIVE_RETAIL;
    }
}
