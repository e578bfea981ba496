/*
 * Runs the scan screen for sending returned goods back to the merchant, where each scanned barcode
 * is sent as a RETURNGOODS_SEND_MERCHANT operation. The reply's waybill, carrier and site short
 * code are then shown. A normal reply adds one scan and signals success, speaking the site short
 * code when voice is on. Return codes starting with FAIL_BIZ_WARN_ become warnings that still show
 * the reply's fields but are not counted, while other failures show the error message. Only the
 * newest request's subscription is kept, and it is dropped with the view.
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
import com.milavan.android.zfb.mtop.response.DoReturnDmsBackwardReturnGoodsMerchant;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.utils.StringUtils;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

public class ReturnDmsBackwardReturnGoodsMerchantFragment extends ScanFragment {

    private ContentAlignTextView mWayBillNumView, mDistCpView;
    /**
     * Subscription of the newest request; replaced on each scan and released in onDestroyView.
     */
    private Subscription mSubscription;
    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_return_dms_backward_return_goods_merchant;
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

        // Starts with empty fields and the waybill-number prompt.
        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops delivery of a late reply once the view is gone.
        unsubscribe(mSubscription);
    }

    @Override
    protected void clearData() {
        // Empties the count label, direction, waybill and carrier fields and hides the right
        // subtitle; the right content set from a reply is not reset here.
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

    private void setWayBillNum(String wayBillNum) {
        setDetailInfoText(true, mWayBillNumView, R.string.scan_way_bill_num, wayBillNum);
    }

    private void setDistCp(String extraInfo) {
        setDetailInfoText(mDistCpView, R.string.scan_dist_cp, extraInfo);
    }

    @Override
    protected void requestData(final String content) {
        super.requestData(content);

        // The previous subscription is handed to unsubscribeBeforeRequest before mSubscription is
        // overwritten.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDmsOperateMtopeRequest(content)), mMtopTransformer, new ScanSubscriber<DoReturnDmsBackwardReturnGoodsMerchant>(DoReturnDmsBackwardReturnGoodsMerchant.class) {
            @Override
            protected void onResult(DoReturnDmsBackwardReturnGoodsMerchant result) {
                if (result != null && result.getData() != null) {
                    DoReturnDmsBackwardReturnGoodsMerchant.Data data = result.getData();
                    // A normal reply is the only path that calls addScanCount.
                    setWayBillNum(data.getUpPackageId());
                    setDistCp(data.getCpName());
                    setRightContent(data.getSiteShortCode());
                    addScanCount();
                    // With voice on, the site short code is spoken one character at a time
                    // alongside setSuccessModeText; otherwise setSuccessMode is used.
                    if(SettingUtil.isOpenVoice()){
                        TtsEngine.instance().playTextPerChar(result.getData().getSiteShortCode());
                        setSuccessModeText(R.string.common_scan_success);
                    } else {
                        setSuccessMode(R.string.common_scan_success);
                    }
                }
            }

            @Override
            public boolean isParseException(MtopResponse mtopResponse) {
                // Return codes starting with FAIL_BIZ_WARN_ are reported as parse exceptions; the
                // warning branch of onError then takes its body from the exception's getResponse.
                if (mtopResponse != null && !StringUtils.isBlank(mtopResponse.getRetCode()) && mtopResponse.getRetCode().startsWith("FAIL_BIZ_WARN_")) {
                    return true;
                }
                return super.isParseException(mtopResponse);
            }


            @Override
            public void onError(Throwable e) {

                // Errors arriving while the page is not resumed are dropped without any display.
                if(!ReturnDmsBackwardReturnGoodsMerchantFragment.this.isResumed()){
                    return;
                }

                if (e == null || !(e instanceof MtopMgr.MtopException)) {
                    return;
                }

                MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
                // onRequestError decides first, and true means the response is already handled.
                if (onRequestError(mtopException.getMtopResponse())) {
                    return;
                }
                String retCode = mtopException.getRetCode();
                // A blank code, or any code lacking the FAIL_BIZ_WARN_ prefix, puts the page in
                // error mode with the message.
                if (StringUtils.isBlank(retCode) || !retCode.startsWith("FAIL_BIZ_WARN_")) {
                    showError(mtopException.getErrorMsg());
                } else {
                    //预警错误数据处理
                    MtopResponse mtopResponse = ((MtopMgr.MtopException) e).getMtopResponse();
                    // Without a raw response the warning ends silently, showing neither fields nor
                    // message.
                    if (mtopResponse == null) {
                        return;
                    }
                    DoReturnDmsBackwardReturnGoodsMerchant response = (DoReturnDmsBackwardReturnGoodsMerchant) ((MtopMgr.MtopException) e).getResponse();
                    // A missing parsed body also ends silently.
                    if (response == null || response.getData() == null) {
                        return;
                    }
                    DoReturnDmsBackwardReturnGoodsMerchant.Data data = response.getData();
                    setWayBillNum(data.getUpPackageId());
                    setDistCp(data.getCpName());
                    setRightContent(data.getSiteShortCode());
                    // Voice on gives setWarningModeText plus the spoken site short code, voice off
                    // gives setWarningMode; in both cases no scan is counted.
                    if(SettingUtil.isOpenVoice()){
                        showWarnText(mtopException.getErrorMsg());
                        TtsEngine.instance().playTextPerChar(response.getData().getSiteShortCode());
                    } else {
                        showWarn(mtopException.getErrorMsg());
                    }


                }

            }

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

    /**
     * Request data is the JSON of action RETURNGOODS_SEND_MERCHANT plus the barcode, with no
     * business type, and fillRequest gets this page's permission code.
     */
    private DmsOperateMtopParamRequest getDmsOperateMtopeRequest(String wayBillNum) {
        DmsOperateMtopParamRequest ret = new DmsOperateMtopParamRequest();
        MtopMgr.fillRequest(ret, getPermission().getCode());
        DmsOperateParamRequest paramRequest = new DmsOperateParamRequest();
        paramRequest.setOperateAction("RETURNGOODS_SEND_MERCHANT");
        paramRequest.setBarcode(wayBillNum);
        ret.setData(JSON.toJSONString(paramRequest));
        return ret;
    }

    @Override
    protected void onScanNumChange(int scanNum) {
        // Shows the base class's scan count text after each change.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DMS_BACKWARD_RETURN_GOODS_MERCHANT;
    }
}
