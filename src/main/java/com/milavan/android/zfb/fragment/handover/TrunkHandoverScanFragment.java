/*
 * First scan step of trunk loading. A scanned load order number goes through requestData to a
 * vehicle task detail request. A response with data opens TrunkHandoverLoadFragment carrying that
 * detail and the same load order number. One detail request at a time is tracked through
 * mTaskDetailSubscription.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.VehicleTaskDetailRequest;
import com.milavan.android.zfb.mtop.response.VehicleTaskDetailResponse;
import com.milavan.middleware.utils.StringUtils;

import rx.Subscription;

/**
 * @descrption 干线车次扫描页面
 */

public class TrunkHandoverScanFragment extends TransitionScanFragment {
    private static final String TAG = "HandoverScanFragment";

    private Subscription mTaskDetailSubscription;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setContentMode(TransitionScanFragment.ScanContentMode.NORMAL);
        updateNormalViewContent("准备扫描...", "装车单号");
    }

    @Override
    public String getTitle() {
        return "车次扫描";
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_TRUNK_SUBLOADCAR;
    }

    /**
     * Only logs; finishing has no further effect on this page.
     */
    @Override
    public void finishButtonClick() {
        Log.d(TAG, "finishButtonClick: ");
    }

    private void requestTaskDetailData(final String loadOrderCode) {
        // The previous subscription is handed to unsubscribeBeforeRequest before the field is
        // replaced with the new one.
        unsubscribeBeforeRequest(mTaskDetailSubscription);
        mTaskDetailSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getTaskDetailRequest(loadOrderCode)),
                mMtopTransformer, new ScanSubscriber<VehicleTaskDetailResponse>(VehicleTaskDetailResponse.class) {
                    @Override
                    protected void onResult(VehicleTaskDetailResponse response) {
                        // With no data the page stays in place, so nothing moves forward for that
                        // number.
                        if (response != null && response.getData() != null) {
                            VehicleTaskDetailResponse.Data data = response.getData();
                            showFragment(TrunkHandoverLoadFragment.newFragment(data, loadOrderCode));
                        }
                    }
                });
    }

    /**
     * The shipper code comes from the currently selected warehouse, and disSiteId is always sent
     * as -1L.
     */
    private VehicleTaskDetailRequest getTaskDetailRequest(String loadOrderCode) {
        VehicleTaskDetailRequest request = new VehicleTaskDetailRequest();
        request.setSession(LoginManager.getSession());
        request.setPermissionCode(getPermission().getCode());
        request.setLoadOrderCode(loadOrderCode);
        request.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());
        request.setDisSiteId(-1L);
        return request;
    }

    /**
     * The superclass handling runs for every scan, but a detail request is only sent for non-empty
     * content.
     */
    @Override
    protected void requestData(String content) {
        super.requestData(content);
        if (!StringUtils.isEmpty(content)) {
            requestTaskDetailData(content);
        }
    }

    @Override
    public void onClear() {

    }
}
