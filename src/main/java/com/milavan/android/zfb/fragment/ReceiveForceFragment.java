/*
 * A scan screen that sends each scanned waybill number as a forced receive request and shows the
 * reply's package id, flow direction, distribution carrier and site number. The scan base class
 * calls requestData with the scanned text. This fragment swaps out the previous subscription,
 * builds the request with this page's permission code and subscribes. A successful reply fills the
 * detail rows, counts the scan and plays a cue. Replies whose return code starts with
 * FAIL_BIZ_WARN_ are still parsed, so onError can show their data and choose a warning cue.
 * mSubscription is shared by requestData and onDestroyView.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoreceiveRequest;
import com.milavan.android.zfb.mtop.response.DoreceiveResponse;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.utils.StringUtils;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

public class ReceiveForceFragment extends ScanFragment {

    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mFlowView;
    private ContentAlignTextView mDistCpView;


    /**
     * The current receive request; it is replaced on every scan and unsubscribed in onDestroyView
     * so no reply is delivered against destroyed views.
     */
    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_receive_way_bill;
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);
        // All three rows come from fragment_receive_way_bill; they stay null until findView runs,
        // so the setters below must not be called earlier.
        mWayBillNumView = (ContentAlignTextView) root.findViewById(R.id.catv_way_bill_num);
        mFlowView = (ContentAlignTextView) root.findViewById(R.id.catv_flow);
        mDistCpView = (ContentAlignTextView) root.findViewById(R.id.catv_dist_cp);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        setLeftTitle(R.string.common_scan_num);
        setRightTitle(R.string.common_site_short_code);

        // Order matters: fields are blanked first, then the input prompt is reset to ask for a
        // waybill number.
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
        // Resets both the header (right subtitle hidden, left content and direction empty) and the
        // three detail rows to empty strings.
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
    protected void requestData(final String wayBillNum) {
        super.requestData(wayBillNum);
        // The old subscription is handed to the base class before mSubscription is overwritten by
        // the new request below.
        unsubscribeBeforeRequest(mSubscription);
        MtopMgr.OnMtopSubscribe onMtopSubscribe = new MtopMgr.OnMtopSubscribe(getReceiveRequest(wayBillNum));
        mSubscription = MtopMgr.requestMtop(onMtopSubscribe, mMtopTransformer, new ScanSubscriber<DoreceiveResponse>(DoreceiveResponse.class) {
            @Override
            protected void onResult(DoreceiveResponse response) {

                // A null response or null data leaves the screen as it was: no detail update, no
                // count and no cue.
                if (response != null && response.getData() != null) {
                    DoreceiveResponse.Data data = response.getData();

                    // The row labelled as waybill number shows the up package id from the reply,
                    // not the number that was scanned.
                    setWayBillNum(data.getUpPackageId());
                    setFlow(data.getWayBillDir());
                    setDistCp(data.getDistCp());

                    setRightContent(data.getSiteNum());
                    // The scan is counted only after the detail rows and site number are shown,
                    // and only on this path or on the three recognised warning codes below.
                    addScanCount();
                    setSuccessModeText(R.string.common_scan_success);

                    // Costly parcels always get their own cue and skip the voice readout;
                    // otherwise the site number is spoken character by character when voice is on,
                    // or the generic success sound plays.
                    if (data.isCostly()) {
                        //高价件
                        playGuipin();
                    } else {
                        if (SettingUtil.isOpenVoice()) {
                            TtsEngine.instance().playTextPerChar(data.getSiteNum());
                        } else {
                            playSuccess();
                        }
                    }
                }
            }

            // Warning codes still carry a response body that must be parsed
            @Override
            public boolean isParseException(MtopResponse mtopResponse) {
                // Example: a return code of FAIL_BIZ_WARN_IS_INTERCEPT_WAYBILL makes this true; a
                // null or blank code falls through to the base class check.
                return (mtopResponse != null && !StringUtils.isBlank(mtopResponse.getRetCode())
                        && mtopResponse.getRetCode().startsWith("FAIL_BIZ_WARN_"))
                        || super.isParseException(mtopResponse);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are dropped while the fragment is not resumed or when e is not an
                // MtopException; a null e also fails the instanceof test.
                if (isResumed() && e != null && e instanceof MtopMgr.MtopException) {
                    MtopMgr.MtopException exception = (MtopMgr.MtopException) e;
                    // When onRequestError returns true the base class has dealt with the reply and
                    // nothing more is shown here.
                    if (!onRequestError(exception.getMtopResponse())) {
                        String retCode = exception.getRetCode();
                        exception.getRetMsg();

                        // A blank code, or any code without the FAIL_BIZ_WARN_ prefix, puts the
                        // screen into error mode; only warning codes go on to read the body.
                        if (StringUtils.isBlank(retCode) || !retCode.startsWith("FAIL_BIZ_WARN_")) {
                            showError(exception.getErrorMsg());
                        } else {
                            MtopResponse mtopResponse = ((MtopMgr.MtopException) e).getMtopResponse();
                            // If the exception has no MtopResponse, the screen is left unchanged
                            // for this warning.
                            if (mtopResponse != null) {
                                // The parsed body is cast to DoreceiveResponse, the class given to
                                // this subscriber.
                                DoreceiveResponse responseData = (DoreceiveResponse) ((MtopMgr.MtopException) e).getResponse();
                                if (responseData != null && responseData.getData() != null) {
                                    DoreceiveResponse.Data data = responseData.getData();
                                    setWayBillNum(data.getUpPackageId());
                                    setFlow(data.getWayBillDir());
                                    setDistCp(data.getDistCp());

                                    setRightContent(data.getSiteNum());

                                    // Three warning codes, matched ignoring case, each show
                                    // warning text, count the scan and play their own sound; any
                                    // other warning code is shown with showWarn and is not
                                    // counted.
                                    if ("FAIL_BIZ_WARN_IS_INTERCEPT_WAYBILL".equalsIgnoreCase(retCode)) {
                                        showWarnText(exception.getErrorMsg());
                                        addScanCount();
                                        playIntercept();

                                    } else if ("FAIL_BIZ_WARN_INTERCEPT_PACKAGE_CHANGE_WAYBILL".equalsIgnoreCase(retCode)) {
                                        showWarnText(exception.getErrorMsg());
                                        addScanCount();
                                        playInterceptChange();

                                    } else if ("FAIL_BIZ_WARN_REJECTED_PACKAGE_CHANGE_WAYBILL".equalsIgnoreCase(retCode)) {
                                        showWarnText(exception.getErrorMsg());
                                        addScanCount();
                                        playRejectedChange();

                                    } else {
                                        showWarn(exception.getErrorMsg());
                                    }
                                } else {
                                    // A warning with no parsed body data still shows its message
                                    // but leaves the detail rows and count unchanged.
                                    showWarn(exception.getErrorMsg());
                                }
                            }
                        }

                    }
                }
            }

            // The three helpers map onto the base class modes; showWarnText uses
            // setWarningModeText while showWarn uses setWarningMode.
            private void showError(String message) {
                setErrorMode(message);
            }

            private void showWarnText(String message) {
                setWarningModeText(message);
            }

            private void showWarn(String message) {
                setWarningMode(message);
            }
        });
    }

    private DoreceiveRequest getReceiveRequest(String wayBillNum) {
        DoreceiveRequest request = new DoreceiveRequest();

        // The common request fields are filled with this page's permission code,
        // PAGE_RECEIVE_FORCE, before the waybill fields are set.
        MtopMgr.fillRequest(request, this.getPermission().getCode());

        request.setWayBillNum(wayBillNum);
        // The forcible flag is true here, while the batch receive page sends false.
        request.setForcible(true);
        return request;
    }

    @Override
    protected void onScanNumChange(int newScanNum) {
        // The left header is refreshed from getScanCountText; the newScanNum argument is not used.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_RECEIVE_FORCE;
    }
}
