/*
 * A scan page for adding to an exception record: each scanned waybill number is sent in a
 * DoaddcodeRequest, and the reply fills the waybill, direction, site code and distribution fields.
 * initView hides the scan header, blanks all four fields and prompts for a waybill number.
 * requestData cancels any earlier request first; on a reply it shows the data and switches to
 * success mode, and when voice is enabled it also reads out the site short code.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.BaseRequest;
import com.milavan.android.zfb.mtop.request.DoaddcodeRequest;
import com.milavan.android.zfb.mtop.response.DoaddcodeResponse;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;

import rx.Subscription;

/**
 * 异常追加页面：扫描运单号后显示流向、站点代码和分拨方向。
 */
public class UnusualAppendFragment extends ScanFragment {
    private ContentAlignTextView mWayBillNum;
    private ContentAlignTextView mWayBillFlow;
    private ContentAlignTextView mSiteCodeView;
    private ContentAlignTextView mDistDirView;
    private String mSetPkgNum;
    /**
     * Holds the in-flight request so the next scan and onDestroyView can cancel it.
     */
    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_unusual_append;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mWayBillNum = (ContentAlignTextView) view.findViewById(R.id.catv_way_bill_num);
        mWayBillFlow = (ContentAlignTextView) view.findViewById(R.id.catv_way_bill_flow);
        mSiteCodeView = (ContentAlignTextView) view.findViewById(R.id.catv_flow);
        mDistDirView = (ContentAlignTextView) view.findViewById(R.id.catv_dist_dir);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Hides the scan info header, then blanks every field and resets the prompt before any
        // scan arrives.
        showScanInfoHeader(false);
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
        // All four fields are reset to empty text; only the waybill field is set with the leading
        // true flag.
        setWayBillNum("");
        setWayBillFlow("");
        setSiteCode("");
        setDistDir("");
    }

    @Override
    protected void clearInputStatus() {
        // Returns input to normal mode with the waybill-number prompt.
        setNormalMode(R.string.common_way_bill_num);
    }

    private void setWayBillNum(String value) {
        setDetailInfoText(true, mWayBillNum, R.string.scan_way_bill_num, value);
    }

    private void setWayBillFlow(String value) {
        setDetailInfoText(mWayBillFlow, R.string.scan_way_bill_dir, value);
    }

    private void setSiteCode(String value) {
        setDetailInfoText(mSiteCodeView, R.string.scan_site_code, value);
    }

    private void setDistDir(String value) {
        setDetailInfoText(mDistDirView, R.string.scan_dist_dir, value);
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_UNUSUAL_APPEND;
    }

    @Override
    protected void requestData(String content) {
        super.requestData(content);
        // Hands the previous subscription to unsubscribeBeforeRequest before a new scan replaces
        // it in mSubscription.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getRequest(content)),
                mMtopTransformer,
                new ScanSubscriber<DoaddcodeResponse>(DoaddcodeResponse.class) {
                    @Override
                    protected void onResult(DoaddcodeResponse response) {
                        DoaddcodeResponse.Data data = response.getData();
                        // The waybill field shows the scanned barcode from getBarCode(), not a
                        // value taken from the reply.
                        setWayBillNum(getBarCode());
                        setWayBillFlow(data.getDirectionCode());
                        setSiteCode(data.getSiteShortCode());
                        setDistDir(data.getPakDimension());
                        // With voice on, the site short code is played one character at a time and
                        // only the success text is set; otherwise the full success mode is set.
                        if (SettingUtil.isOpenVoice()){
                            TtsEngine.instance().playTextPerChar(response.getData().getSiteShortCode());
                            setSuccessModeText(R.string.common_scan_success);
                        }else{
                            setSuccessMode(R.string.common_scan_success);
                        }
                    }
                });
    }

    private BaseRequest getRequest(String barCode) {
        DoaddcodeRequest request = new DoaddcodeRequest();
        // Fills the shared request fields using this page's permission code, then adds the scanned
        // barcode as the waybill number.
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setWaybillNo(barCode);
        return request;
    }
}
