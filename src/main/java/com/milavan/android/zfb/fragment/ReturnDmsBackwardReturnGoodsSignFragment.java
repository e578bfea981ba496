/*
 * Sends each scanned waybill number as a "RETURNGOODS_SIGN" operation request and shows the
 * package id, carrier name and site short code from the reply. A plain success also raises the
 * scan count. A failure whose retCode starts with "FAIL_BIZ_WARN_" is handled as a warning: the
 * same fields are shown from the body that came with it, but the count stays the same.
 * isParseException marks such replies so that onError can read their parsed body. mSubscription
 * holds the one in-flight request and is released in onDestroyView.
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
import com.milavan.android.zfb.mtop.response.DoReturnDmsBackwardReturnGoodsSign;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.utils.StringUtils;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

public class ReturnDmsBackwardReturnGoodsSignFragment extends ScanFragment {
    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mDistCpView;
    /**
     * Holds only the latest request and is replaced on each scan.
     */
    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_return_dms_backward_return_goods_sign;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mWayBillNumView = (ContentAlignTextView) view.findViewById(R.id.catv_way_bill_num);
        mDistCpView = (ContentAlignTextView) view.findViewById(R.id.catv_dist_cp);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setLeftTitle(R.string.common_scan_num);
        setRightTitle(R.string.common_site_short_code);
        clearData();
        // Clearing data before the input status makes the page start blank with the waybill-number
        // prompt.
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending request so its callbacks cannot touch views after they are destroyed.
        unsubscribe(mSubscription);
    }

    @Override
    protected void clearData() {
        showRightSubtitle(false);
        setLeftContent("");
        showDistDir("");
        setWayBillNum("");
        setDistCp("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.common_way_bill_num);
    }

    private void setWayBillNum(String num) {
        setDetailInfoText(true, mWayBillNumView, R.string.scan_way_bill_num, num);
    }

    private void setDistCp(String num) {
        setDetailInfoText(mDistCpView, R.string.scan_dist_cp, num);
    }

    @Override
    protected void requestData(String wayBillNum) {
        super.requestData(wayBillNum);
        // The old subscription is handed over before the field below is overwritten, so its
        // reference is not lost.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDmsOperateMtopeRequest(wayBillNum)),
                mMtopTransformer, new ScanSubscriber<DoReturnDmsBackwardReturnGoodsSign>(DoReturnDmsBackwardReturnGoodsSign.class) {
                    @Override
                    protected void onResult(DoReturnDmsBackwardReturnGoodsSign response) {
                        // A null reply or null data changes nothing on screen and does not count
                        // the scan.
                        if (response != null && response.getData() != null) {
                            DoReturnDmsBackwardReturnGoodsSign.Data data = response.getData();
                            setWayBillNum(data.getUpPackageId());
                            setDistCp(data.getCpName());
                            setRightContent(data.getSiteShortCode());
                            addScanCount();
                            // Voice on speaks the short code character by character and uses the
                            // text form of success mode; voice off uses setSuccessMode.
                            if (SettingUtil.isOpenVoice()) {
                                TtsEngine.instance().playTextPerChar(response.getData().getSiteShortCode());
                                setSuccessModeText(R.string.common_scan_success);
                            } else {
                                setSuccessMode(R.string.common_scan_success);
                            }
                        }
                    }

                    // Business warnings still carry a parsable response body
                    @Override
                    public boolean isParseException(MtopResponse mtopResponse) {
                        // Only a non-blank retCode with the exact prefix returns true; for example
                        // "FAIL_BIZ_WARN_" plus any suffix matches, while any code without that
                        // prefix falls through to the superclass decision.
                        if (mtopResponse != null && !StringUtils.isBlank(mtopResponse.getRetCode()) && mtopResponse.getRetCode().startsWith("FAIL_BIZ_WARN_")) {
                            return true;
                        }
                        return super.isParseException(mtopResponse);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors that are not MtopExceptions, or that arrive while the fragment is
                        // not resumed, get no display here at all.
                        if (isResumed() && throwable != null && throwable instanceof MtopMgr.MtopException) {
                            MtopMgr.MtopException mtopException = (MtopMgr.MtopException) throwable;
                            // A true result from onRequestError means the failure was already
                            // handled, so none of the warning or error display below runs.
                            if (!onRequestError(mtopException.getMtopResponse())) {
                                String retCode = mtopException.getRetCode();
                                // The same prefix test as isParseException decides between the
                                // warning path and a plain error.
                                if (!StringUtils.isBlank(retCode) && retCode.startsWith("FAIL_BIZ_WARN_")) {
                                    MtopResponse mtopResponse = ((MtopMgr.MtopException) throwable).getMtopResponse();
                                    if (mtopResponse != null) {
                                        // If no parsed body or data came with the warning, no
                                        // display is updated at all.
                                        DoReturnDmsBackwardReturnGoodsSign response = (DoReturnDmsBackwardReturnGoodsSign) ((MtopMgr.MtopException) throwable).getResponse();
                                        if (response != null && response.getData() != null) {
                                            DoReturnDmsBackwardReturnGoodsSign.Data data = response.getData();
                                            setWayBillNum(data.getUpPackageId());
                                            setDistCp(data.getCpName());
                                            setRightContent(data.getSiteShortCode());
                                            // The warning path never calls addScanCount, so a
                                            // warned scan fills in the details but leaves the
                                            // count unchanged.
                                            if (SettingUtil.isOpenVoice()) {
                                                // With voice on, the warning text is set first and
                                                // then the short code is spoken; with voice off,
                                                // setWarningMode is used instead.
                                                showWarnText(mtopException.getErrorMsg());
                                                TtsEngine.instance().playTextPerChar(response.getData().getSiteShortCode());
                                            } else {
                                                showWarn(mtopException.getErrorMsg());
                                            }
                                        }
                                    }
                                } else {
                                    // Every other retCode, including a blank one, shows the
                                    // server's error message in error mode with no details filled
                                    // in.
                                    showError(mtopException.getErrorMsg());
                                }
                            }
                        }
                    }

                    private void showError(String errMsg) {
                        setErrorMode(errMsg);
                    }

                    private void showWarnText(String errMsg) {
                        setWarningModeText(errMsg);
                    }

                    private void showWarn(String errMsg) {
                        setWarningMode(errMsg);
                    }
                });
    }

    private DmsOperateMtopParamRequest getDmsOperateMtopeRequest(String wayBillNum) {
        DmsOperateMtopParamRequest request = new DmsOperateMtopParamRequest();
        // The request carries this page's permission code from getPermission.
        MtopMgr.fillRequest(request, getPermission().getCode());
        DmsOperateParamRequest data = new DmsOperateParamRequest();
        data.setOperateAction("RETURNGOODS_SIGN");
        data.setBarcode(wayBillNum);
        // The action and barcode travel as one JSON string in the data field.
        request.setData(JSON.toJSONString(data));
        return request;
    }

    @Override
    protected void onScanNumChange(int num) {
        // The num argument is unused; getScanCountText supplies the shown count.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DMS_BACKWARD_RETURN_GOODS_SIGN;
    }

}
