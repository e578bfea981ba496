/*
 * Runs the scan screen for receiving waybills, sending each scanned code to the server as a
 * DoreceiveRequest through MtopMgr. On success the waybill, flow and distribution rows and the
 * right header are filled from the reply, the scan count goes up and a sound or the spoken site
 * number plays. Replies whose retCode starts with FAIL_BIZ_WARN_ reach onError with a parsed body.
 * Three specific codes there still fill the rows, count the scan and play their own sound, while
 * other warnings only show a warning and other failures show error mode. mSubscription holds the
 * one request in flight.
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

public class ReceiveWayBillFragment extends ScanFragment {
    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mFlowView;
    private ContentAlignTextView mDistCpView;
    /**
     * Replaced on every scan and passed to unsubscribe in onDestroyView.
     */
    private Subscription mSubscription;

    protected int getContentLayoutId() {
        return R.layout.fragment_receive_way_bill;
    }

    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mWayBillNumView = (ContentAlignTextView) rootView.findViewById(R.id.catv_way_bill_num);
        mFlowView = (ContentAlignTextView) rootView.findViewById(R.id.catv_flow);
        mDistCpView = (ContentAlignTextView) rootView.findViewById(R.id.catv_dist_cp);
    }

    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        setLeftTitle(R.string.common_scan_num);
        setRightTitle(R.string.common_site_short_code);
        // The screen starts with empty rows and the waybill-number prompt, the same state
        // clearData and clearInputStatus give after a scan is reset.
        clearData();
        clearInputStatus();
    }

    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe(mSubscription);
    }

    protected void clearData() {
        showRightSubtitle(false);
        setLeftContent("");
        showDistDir("");
        setWayBillNum("");
        setFlow("");
        setDistCp("");
    }

    protected void clearInputStatus() {
        setNormalMode(R.string.common_way_bill_num);
    }

    /**
     * Only this row passes the leading true to setDetailInfoText, unlike setFlow and setDistCp.
     */
    private void setWayBillNum(String num) {
        setDetailInfoText(true, mWayBillNumView, R.string.scan_way_bill_num, num);
    }

    private void setFlow(String num) {
        setDetailInfoText(mFlowView, R.string.scan_way_bill_dir, num);
    }

    private void setDistCp(String num) {
        setDetailInfoText(mDistCpView, R.string.scan_dist_cp, num);
    }

    protected void requestData(String content) {
        super.requestData(content);
        // The previous subscription is handed to unsubscribeBeforeRequest before mSubscription is
        // overwritten, since the old reference would otherwise be lost.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getReceiveRequest(content)), mMtopTransformer, new ScanSubscriber<DoreceiveResponse>(DoreceiveResponse.class) {
            protected void onResult(DoreceiveResponse result) {
                // A reply without data leaves the rows unchanged and does not add to the scan
                // count.
                if (result != null && result.getData() != null) {
                    DoreceiveResponse.Data data = result.getData();
                    setWayBillNum(data.getUpPackageId());
                    setFlow(data.getWayBillDir());
                    setDistCp(data.getDistCp());
                    setRightContent(data.getSiteNum());
                    addScanCount();
                    setSuccessModeText(R.string.common_scan_success);
                    // Sound priority: a costly item always plays playGuipin, whatever the voice
                    // setting. Otherwise, with voice on, the site number is passed to
                    // TtsEngine.playTextPerChar, and with voice off the plain success sound plays.
                    if (data.isCostly()) {
                        playGuipin();
                    } else if (SettingUtil.isOpenVoice()) {
                        TtsEngine.instance().playTextPerChar(result.getData().getSiteNum());
                    } else {
                        playSuccess();
                    }
                }

            }

            // Business warnings still carry a response body, so they are parsed like errors
            public boolean isParseException(MtopResponse mtopResponse) {
                // For example, FAIL_BIZ_WARN_IS_INTERCEPT_WAYBILL returns true here, while a blank
                // code or FAIL_SYS_X falls through to the base decision.
                return mtopResponse != null && !StringUtils.isBlank(mtopResponse.getRetCode()) && mtopResponse.getRetCode().startsWith("FAIL_BIZ_WARN_") ? true : super.isParseException(mtopResponse);
            }

            public void onError(Throwable throwable) {
                // Nothing is shown unless the fragment is resumed and the failure is an
                // MtopException. onRequestError gets the first chance and, when it returns true,
                // handles the failure alone.
                if (ReceiveWayBillFragment.this.isResumed() && throwable != null && throwable instanceof MtopMgr.MtopException) {
                    MtopMgr.MtopException exception = (MtopMgr.MtopException) throwable;
                    if (!ReceiveWayBillFragment.this.onRequestError(exception.getMtopResponse())) {
                        final String retCode = exception.getRetCode();
                        String retMsg = exception.getRetMsg();
                        // A blank code, or one without the warning prefix, is a plain failure
                        // shown in error mode.
                        if (!StringUtils.isBlank(retCode) && retCode.startsWith("FAIL_BIZ_WARN_")) {
                            MtopResponse mtopResponse = ((MtopMgr.MtopException) throwable).getMtopResponse();
                            // When the exception carries no MtopResponse, the warning branch shows
                            // nothing at all.
                            if (mtopResponse != null) {
                                // The cast relies on isParseException having made the body parse
                                // as DoreceiveResponse for warning codes.
                                DoreceiveResponse mtopBaseResponse = (DoreceiveResponse) ((MtopMgr.MtopException) throwable).getResponse();
                                // Without a parsed body or its data, only the warning is shown.
                                if (mtopBaseResponse != null && mtopBaseResponse.getData() != null) {
                                    DoreceiveResponse.Data data = mtopBaseResponse.getData();
                                    ReceiveWayBillFragment.this.setWayBillNum(data.getUpPackageId());
                                    ReceiveWayBillFragment.this.setFlow(data.getWayBillDir());
                                    ReceiveWayBillFragment.this.setDistCp(data.getDistCp());
                                    ReceiveWayBillFragment.this.setRightContent(data.getSiteNum());
                                    // The three codes are compared ignoring case. Each of them
                                    // counts the scan, shows the message through
                                    // setWarningModeText and plays its own sound. Any other
                                    // warning code fills the rows but neither counts the scan nor
                                    // plays a sound, using setWarningMode instead.
                                    if ("FAIL_BIZ_WARN_IS_INTERCEPT_WAYBILL".equalsIgnoreCase(retCode)) {
                                        this.showWarnText(exception.getErrorMsg());
                                        ReceiveWayBillFragment.this.addScanCount();
                                        ReceiveWayBillFragment.this.playIntercept();
                                    } else if ("FAIL_BIZ_WARN_INTERCEPT_PACKAGE_CHANGE_WAYBILL".equalsIgnoreCase(retCode)) {
                                        this.showWarnText(exception.getErrorMsg());
                                        ReceiveWayBillFragment.this.addScanCount();
                                        ReceiveWayBillFragment.this.playInterceptChange();
                                    } else if ("FAIL_BIZ_WARN_REJECTED_PACKAGE_CHANGE_WAYBILL".equalsIgnoreCase(retCode)) {
                                        this.showWarnText(exception.getErrorMsg());
                                        ReceiveWayBillFragment.this.addScanCount();
                                        ReceiveWayBillFragment.this.playRejectedChange();
                                    } else {
                                        this.showWarn(exception.getErrorMsg());
                                    }
                                } else {
                                    this.showWarn(exception.getErrorMsg());
                                }

                            }
                        } else {
                            this.showError(exception.getErrorMsg());
                        }
                    }
                }

            }

            // These helpers let the anonymous subscriber reach the fragment's mode setters by
            // short names.
            private void showError(String msg) {
                ReceiveWayBillFragment.this.setErrorMode(msg);
            }

            private void showWarnText(String msg) {
                ReceiveWayBillFragment.this.setWarningModeText(msg);
            }

            private void showWarn(String msg) {
                ReceiveWayBillFragment.this.setWarningMode(msg);
            }
        });
    }

    private DoreceiveRequest getReceiveRequest(String content) {
        DoreceiveRequest request = new DoreceiveRequest();
        // The request is stamped with this page's permission code before the scanned text is set
        // as the waybill number.
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setWayBillNum(content);
        return request;
    }

    protected void onScanNumChange(int scanNum) {
        // The scanNum argument is ignored, and the text comes from getScanCountText.
        setLeftContent(getScanCountText());
    }

    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_RECEIVE_WAY_BILL;
    }
}
