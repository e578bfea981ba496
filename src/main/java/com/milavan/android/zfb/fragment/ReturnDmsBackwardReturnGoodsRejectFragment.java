/*
 * Sends each scanned waybill number as a "RETURNGOODS_REJECT" operation request and, when the
 * reply carries data, shows its package id, carrier name and site short code and raises the scan
 * count. requestData builds the request with getDmsOperateMtopeRequest, which is stamped with this
 * page's permission code. The reply arrives in the ScanSubscriber's onResult. The one in-flight
 * subscription lives in mSubscription, which is replaced on each scan and released in
 * onDestroyView.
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
import com.milavan.android.zfb.mtop.response.DoReturnDmsBackwardReturnGoodsReject;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;

import rx.Subscription;

/**
 * @desc 退货拒收
 */

public class ReturnDmsBackwardReturnGoodsRejectFragment extends ScanFragment {
    /**
     * Shows the upPackageId from the reply, not the scanned text, so it stays blank until a reply
     * with data arrives.
     */
    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mDistCpView;
    /**
     * Holds only the latest request, so each new scan overwrites it.
     */
    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_return_dms_backward_return_goods_reject;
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
        // clearData blanks every shown value, then clearInputStatus puts the input back into
        // normal mode with the waybill-number prompt, so the page opens empty and ready to scan.
        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the pending request so a reply that arrives late does not update views that are
        // already torn down.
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
        // The previous subscription is passed on before mSubscription is reassigned below;
        // otherwise the only reference to it would be lost.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDmsOperateMtopeRequest(wayBillNum)),
                mMtopTransformer, new ScanSubscriber<DoReturnDmsBackwardReturnGoodsReject>(DoReturnDmsBackwardReturnGoodsReject.class) {
                    @Override
                    protected void onResult(DoReturnDmsBackwardReturnGoodsReject response) {
                        // A null reply or null data leaves both the display and the scan count as
                        // they were.
                        if (response != null && response.getData() != null) {
                            DoReturnDmsBackwardReturnGoodsReject.Data data = response.getData();
                            setWayBillNum(data.getUpPackageId());
                            setDistCp(data.getCpName());
                            setRightContent(data.getSiteShortCode());
                            // The count rises only here, after data was shown; onScanNumChange
                            // then refreshes the left content.
                            addScanCount();
                            // With voice on, the short code is spoken one character at a time and
                            // success is shown through the text variant; with voice off,
                            // setSuccessMode is used.
                            if (SettingUtil.isOpenVoice()) {
                                TtsEngine.instance().playTextPerChar(response.getData().getSiteShortCode());
                                setSuccessModeText(R.string.common_scan_success);
                            } else {
                                setSuccessMode(R.string.common_scan_success);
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
        // The permission code comes from getPermission, so the request is tied to this page's
        // permission entry.
        MtopMgr.fillRequest(request, getPermission().getCode());
        DmsOperateParamRequest data = new DmsOperateParamRequest();
        data.setOperateAction("RETURNGOODS_REJECT");
        data.setBarcode(wayBillNum);
        // The action and barcode are sent as a JSON string inside the outer request's data field,
        // not as separate fields.
        request.setData(JSON.toJSONString(data));
        return request;
    }

    @Override
    protected void onScanNumChange(int num) {
        // The num argument is ignored; the text is rebuilt from getScanCountText.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DMS_BACKWARD_RETURN_GOODS_REJECT;
    }

}
