/*
 * Screen for entering the vehicle seal number of a depart task passed in the fragment arguments.
 * Each accepted code from the base onSubmit reaches requestData. That sends a SealRequest carrying
 * the task's load order code and the selected warehouse's shipper code. A response with data
 * switches to the success view, showing the task's driver license with "发车成功", and hides the
 * input.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.fragment.handover.TransitionScanFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.SealRequest;
import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.mtop.response.SealResponse;

import rx.Subscription;

public class SealScanFragment extends TransitionScanFragment {

    @Override
    public String getTitle() {
        return "录入封铅号";
    }

    private static final String TAG = SealScanFragment.class.getSimpleName();

    /**
     * Argument key for the serialized DepartTask. getSealRequest and handleSendSuccess read mTask,
     * so callers must supply it.
     */
    public static final String DEPART_TASK_BUNDLE_KEY = "DepartTask";

    private Subscription mSealSubscription;
    private DepartTaskResponse.DepartTask mTask;

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBSENDCAR;
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setContentMode(ScanContentMode.NORMAL);
        updateNormalViewContent("准备扫描...", "车辆封铅号");
        Bundle arguments = getArguments();
        if (null != arguments) {
            mTask = (DepartTaskResponse.DepartTask) arguments.getSerializable(DEPART_TASK_BUNDLE_KEY);
        }
    }

    private void requestSeal(String sealCode) {
        unsubscribeBeforeRequest(mSealSubscription);
        mSealSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSealRequest(sealCode)),
                mMtopTransformer, new ScanSubscriber<SealResponse>(SealResponse.class) {
                    @Override
                    protected void onResult(SealResponse data) {
                        // A response without data leaves the screen unchanged.
                        if (data != null && data.getData() != null) {
                            SealResponse.Data result = data.getData();
                            handleSendSuccess(result);
                        }
                    }
                });
    }

    private void handleSendSuccess(final SealResponse.Data result) {
        setContentMode(ScanContentMode.SUCCESS);
        updateSuccessViewTextSize(32, 24);
        updateSuccessViewIconShow(true);
        updateSuccessViewMsg(mTask.getDriverLicense(), "发车成功");
        showInputView(false);
    }

    @Override
    protected void requestData(String content) {
        requestSeal(content);
    }

    private SealRequest getSealRequest(String sealCode) {
        SealRequest req = new SealRequest();
        req.setSession(LoginManager.getSession());
        req.setDisSiteId(-1L);
        req.setPermissionCode("transRfScheduleList");
        req.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());
        req.setSealOrder(sealCode);
        req.setLoadOrderCode(mTask.getLoadOrderCode());
        return req;
    }

    @Override
    public void onClear() {

    }
}
