/*
 * Runs the parcel-collection scan screen, where each scanned waybill number is sent to the server
 * as a take request. requestData builds a DotakeRequest through getDoTakeRequest and sends it with
 * MtopMgr. On a non-empty response it fills the waybill, flow and distribution rows and puts the
 * site number in the right header. It also bumps the scan count and shows success, speaking the
 * site number when voice is on. Only one request is tracked at a time, in mSubscription, which
 * onDestroyView releases.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DotakeRequest;
import com.milavan.android.zfb.mtop.response.DotakeResponse;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;

import rx.Subscription;

/**
 * 揽件页面.
 */

public class CollectParcelFragment extends ScanFragment {
    /**
     * Subscription of the latest take request; each new scan replaces it and onDestroyView
     * unsubscribes it.
     */
    private Subscription mSubscription;

    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mSiteFlowView;
    private ContentAlignTextView mDistCpView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_collect_parcel;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);

        mWayBillNumView = (ContentAlignTextView)view.findViewById(R.id.catv_way_bill_num);
        mSiteFlowView = (ContentAlignTextView)view.findViewById(R.id.catv_flow);
        mDistCpView = (ContentAlignTextView)view.findViewById(R.id.catv_dist_cp);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        // The left header shows the scan count, refreshed in onScanNumChange; the right header
        // shows the site short code taken from each response.
        setLeftTitle(R.string.common_scan_num);
        setRightTitle(R.string.common_site_short_code);

        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unsubscribe(mSubscription);
    }

    @Override
    protected void onScanNumChange(int scanNum) {
        // The text comes from getScanCountText rather than from the scanNum argument.
        setLeftContent(getScanCountText());
    }

    @Override
    protected void clearData() {
        // Resets every field the response fills, including the right subtitle and distribution
        // direction, so no value from an earlier scan survives.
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

    private void setFlow(String flow) {
        setDetailInfoText(mSiteFlowView, R.string.scan_way_bill_dir, flow);
    }

    private void setDistCp(String distCp) {
        setDetailInfoText(mDistCpView, R.string.scan_dist_cp, distCp);
    }

    @Override
    protected void requestData(String wayBillNum) {
        super.requestData(wayBillNum);
        Log.d("eee", wayBillNum);

        // The previous subscription goes to unsubscribeBeforeRequest before the field is
        // overwritten, so mSubscription always refers to the newest request.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDoTakeRequest(wayBillNum)),
                mMtopTransformer, new ScanSubscriber<DotakeResponse>(DotakeResponse.class) {
                    @Override
                    protected void onResult(DotakeResponse response) {
                        // An empty response leaves the screen unchanged and does not increment the
                        // scan count.
                        if(response == null || response.getData() == null){
                            return;
                        }
                        DotakeResponse.Data data = response.getData();
                        // The waybill row shows the up-package id from the response, not the
                        // number that was scanned.
                        setWayBillNum(data.getUpPackageId());
                        setFlow(data.getWayBillDir());
                        setDistCp(data.getDistCp());
                        setRightContent(data.getSiteNum());
                        addScanCount();
                        // With voice on, only the success text is set and TtsEngine reads the site
                        // number character by character; with voice off, setSuccessMode is used
                        // instead.
                        if (SettingUtil.isOpenVoice()) {
                            setSuccessModeText(R.string.common_scan_success);
                            TtsEngine.instance().playTextPerChar(response.getData().getSiteNum());
                        } else {
                            setSuccessMode(R.string.common_scan_success);
                        }
                    }
                });
    }

    private DotakeRequest getDoTakeRequest(String wayBillNum) {
        DotakeRequest request = new DotakeRequest();
        // The request is filled with this page's permission code before the waybill number is set.
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setWayBillNum(wayBillNum);
        return request;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_COLLECT_PARCEL;
    }
}
