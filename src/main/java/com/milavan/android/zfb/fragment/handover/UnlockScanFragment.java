/*
 * Runs the seal-unlock scan screen. initView reads a depart task from the arguments and shows the
 * scan prompt. The requestData override sends the scanned seal number together with the task's
 * load order code. A response with data switches the scan view to success mode, showing the driver
 * license and hiding the input.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.UnlockSealRequest;
import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.mtop.response.UnlockSealResponse;

import rx.Subscription;

public class UnlockScanFragment extends TransitionScanFragment {
    private static final String TAG = "UnlockScanFragment";

    /**
     * Argument key for the serializable depart task.
     */
    public static final String DEPART_TASK_BUNDLE_KEY = "DepartTask";

    /**
     * Stays null without arguments, but both getUnlockRequest and handleSendSuccess dereference
     * it, so the task must be passed in.
     */
    private DepartTaskResponse.DepartTask mTask;

    private Subscription mUnlockSubscription;

    @Override
    public String getTitle() {
        return "扫描解封";
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBTRANSUNLOCK;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        // The screen starts in normal mode, showing the prompt and the label for the seal number
        // field.
        setContentMode(ScanContentMode.NORMAL);
        updateNormalViewContent("准备扫描...", "车辆封铅号");

        // 获取派车任务信息
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTask = (DepartTaskResponse.DepartTask) bundle.getSerializable(DEPART_TASK_BUNDLE_KEY);
        }
    }

    @Override
    public void onClear() {

    }

    private void requestUnlock(String sealNumber) {
        // The previous unlock subscription goes to unsubscribeBeforeRequest before this field is
        // replaced.
        unsubscribeBeforeRequest(mUnlockSubscription);
        mUnlockSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getUnlockRequest(sealNumber)),
                mMtopTransformer,
                new ScanSubscriber<UnlockSealResponse>(UnlockSealResponse.class) {
                    @Override
                    protected void onResult(UnlockSealResponse response) {
                        if (response != null && response.getData() != null) {
                            UnlockSealResponse.Data data = response.getData();
                            handleSendSuccess(data);
                        }
                    }
                });
    }

    /**
     * Switches to success mode with text sizes 32 and 24, shows the icon and the driver license,
     * and hides the input.
     */
    private void handleSendSuccess(UnlockSealResponse.Data data) {
        setContentMode(ScanContentMode.SUCCESS);
        updateSuccessViewTextSize(32,24);
        updateSuccessViewIconShow(true);
        updateSuccessViewMsg(mTask.getDriverLicense(), "解封成功");
        showInputView(false);
    }

    @Override
    protected void requestData(String barCode) {
        requestUnlock(barCode);
    }

    private UnlockSealRequest getUnlockRequest(String scanCode) {
        UnlockSealRequest request = new UnlockSealRequest();
        request.setSession(LoginManager.getSession());
        // Sends a fixed site id of -1 and a literal permission code, not the code returned by
        // getPermission.
        request.setDisSiteId(-1L);
        request.setPermissionCode("transRfScheduleList");
        request.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());

        request.setSealOrder(scanCode);
        request.setLoadOrderCode(mTask.getLoadOrderCode());

        return request;
    }
}
