/*
 * Result screen for sampling one batch. It keeps the current batch (number, business type, package
 * count, volume, weight) and a count of sampled packages. These values come from the creation
 * arguments in onCreate and are shown once initView runs. Each scan goes to the server as a
 * SampleRequest. A reply with business type "30" counts one more sampled package; any other reply
 * closes the current batch into the handover totals and switches every batch field to the scanned
 * batch. The finish button, or confirming the back-press dialog, sends a FinishHandoverRequest for
 * the current batch and goes back once it succeeds.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.milavan.android.zfb.fragment.base.TransitionResultFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.FinishHandoverRequest;
import com.milavan.android.zfb.mtop.request.SampleRequest;
import com.milavan.android.zfb.mtop.response.FinishHandoverResponse;
import com.milavan.android.zfb.mtop.response.SampleResponse;

import rx.Subscription;

public class SampleBatchResultFragment extends TransitionResultFragment {

    private static final String TAG = "SampleBatchFragment";
    /**
     * Argument keys written by newInstance and read back by parserParams. Both sides must use
     * these same constants, or onCreate reads defaults: null strings and zero numbers.
     */
    private static final String KBATCHNUMBERKEY = "batchNumber";
    private static final String KBATCHBIZTYPEKEY = "batchBizType";
    private static final String KBATCHPACKAGECOUNTKEY = "batchPackageCount";
    private static final String KBATCHVOLUMEKEY = "batchVolume";
    private static final String KBATCHWEIGHTKEY = "batchWight";
    /**
     * Request code passed to showConfirmDlg. onClickYes and onClickNo ignore it, since this screen
     * shows only this one dialog.
     */
    private static final int REQUEST_DIALOG = 1000;
    private String bpNo;
    private String bizType;
    private int batchPkgCount;
    private float batchVolume;
    private float batchWeight;

    /**
     * Starts at 1, so a fresh screen already shows one sampled package. Each business-type "30"
     * scan adds one (1, 2, 3, ...), and switching to a new batch sets it back to 0.
     */
    private int samplePackageCount = 1;

    /**
     * One subscription is kept per request kind, so each new request of that kind can first pass
     * the previous one to unsubscribeBeforeRequest.
     */
    private Subscription mFinishSubscription;
    private Subscription mSampleSubscription;

    public void addSamplePackageCount() {
        samplePackageCount++;
    }

    /**
     * The batch goes into the arguments Bundle rather than straight into fields. Android keeps
     * arguments when it recreates a fragment, and parserParams reads the values back in onCreate.
     */
    public static SampleBatchResultFragment newInstance(String batchNo, String bizType, int batchPackageCount, float batchVolume, float batchWeight) {
        SampleBatchResultFragment sampleBatchFragment = new SampleBatchResultFragment();
        Bundle args = new Bundle();
        args.putString(KBATCHNUMBERKEY, batchNo);
        args.putString(KBATCHBIZTYPEKEY, bizType);
        args.putInt(KBATCHPACKAGECOUNTKEY, batchPackageCount);
        args.putFloat(KBATCHVOLUMEKEY, batchVolume);
        args.putFloat(KBATCHWEIGHTKEY, batchWeight);
        sampleBatchFragment.setArguments(args);
        return sampleBatchFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before initView builds the header and success text from these
        // fields.
        parserParams();
    }

    /**
     * Overwrites every batch field and the sampled count at once but refreshes no view. The new
     * values appear only when the header or success text is next redrawn.
     */
    public void updateParams(String batchNo, String bizType, int batchCount, float batchVolume, float batchWeight, int samplePackageCount) {
        this.bpNo = batchNo;
        this.bizType = bizType;
        batchPkgCount = batchCount;
        this.batchVolume = batchVolume;
        this.batchWeight = batchWeight;
        this.samplePackageCount = samplePackageCount;
    }

    @Override
    protected void onClickInput() {
        // Opens the input screen for the same batch, and gives it this instance through
        // setCallFragment.
        SampleBatchFragmentV2 fragment = SampleBatchFragmentV2.newInstance(bpNo, bizType, batchPkgCount, batchVolume, batchWeight);
        fragment.setCallFragment(this);
        showFragment(fragment);
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        setContentMode(ScanContentMode.SUCCESS, false);
        // Shows the sampled count, which is 1 on a fresh instance.
        updateSuccessViewMsg("", samplePackageCount + "", "已抽验包裹 >");
        showHeaderInfoBatchView();
        showFinishButton(true);
    }

    private void parserParams() {
        Bundle bundle = getArguments();
        bpNo = bundle.getString(KBATCHNUMBERKEY);
        bizType = bundle.getString(KBATCHBIZTYPEKEY);
        batchPkgCount = bundle.getInt(KBATCHPACKAGECOUNTKEY);
        batchVolume = bundle.getFloat(KBATCHVOLUMEKEY);
        batchWeight = bundle.getFloat(KBATCHWEIGHTKEY);
    }

    @Override
    public String getTitle() {
        return "抽验包裹";
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBTRANSITION;
    }

    @Override
    public void finishButtonClick() {
        requestFinishHandover();
    }

    private void requestFinishHandover() {
        // The old subscription has to be handed over before the field is reassigned; after the
        // assignment the old reference is gone.
        unsubscribeBeforeRequest(mFinishSubscription);
        mFinishSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getFinishRequest()),
                mMtopTransformer, new ScanSubscriber<FinishHandoverResponse>(FinishHandoverResponse.class) {
                    @Override
                    protected void onResult(FinishHandoverResponse response) {
                        // A null response or null data leaves the screen unchanged: no sound, no
                        // counter change, no navigation.
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        playSuccess();
                        // Counts the current batch as handed over before leaving the screen.
                        addBatchCount();
                        FinishHandoverResponse.Data data = response.getData();
                        Log.d(TAG, "onResult:  = " + data.toString());
                        doBack();
                    }
                });
    }

    private void showHeaderInfoViewForBatchHandover() {
        // Header variant that shows the base class's handoverBatchCount instead of the batch's
        // package count. It is used right after a scan replaces the current batch.
        updateContentView("已交接批次", bpNo, handoverBatchCount + "");
    }

    private void showHeaderInfoBatchView() {
        updateContentView("已交接批次", bpNo, batchPkgCount + "");
    }

    private FinishHandoverRequest getFinishRequest() {
        FinishHandoverRequest request = new FinishHandoverRequest();
        request.setSession(LoginManager.getSession());
        if (LoginManager.getSelectDistCenter() == null) {
            // With no distribution center selected, the request carries -1 as the RDC id;
            // getSampleRequest does the same.
            request.setRdcId(-1L);
        } else {
            request.setRdcId(LoginManager.getSelectDistCenter().getId());
        }
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setBpNo(bpNo);
        // bizType is held as a string, but this request needs an int. It must therefore hold a
        // decimal integer, or parseInt throws NumberFormatException here.
        request.setBizType(Integer.parseInt(bizType));
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }

    @Override
    public boolean onBackPressed() {
        // 如果未点击完成按钮, 则提示用户点击完成按钮.
        if (isClickFinish() == false) {
            // Marked before the dialog opens, so a second back press skips the prompt and goes
            // straight to super.onBackPressed.
            setClickFinish();
            showConfirmDlg("您是否提交完成抽检操作？", "完成", "取消", REQUEST_DIALOG);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClickYes(int requestCode) {
        // Confirming sends the same finish request as the button. The screen leaves only when that
        // request returns data.
        finishButtonClick();
    }

    @Override
    public void onClickNo(int requestCode) {
        // Declining leaves the screen without sending any finish request.
        doBack();
    }

    @Override
    protected void requestData(String inputStr) {
        super.requestData(inputStr);
        unsubscribeBeforeRequest(mSampleSubscription);
        // Sends the scanned text together with the current bpNo and bizType, so the reply relates
        // to the batch now on screen.
        mSampleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSampleRequest(inputStr)),
                mMtopTransformer, new ScanSubscriber<SampleResponse>(SampleResponse.class) {
                    @Override
                    protected void onResult(SampleResponse responseStr) {
                        if (responseStr == null || responseStr.getData() == null) {
                            return;
                        }
                        SampleResponse.Data data = responseStr.getData();
                        setContentMode(ScanContentMode.SUCCESS);
                        // Business type "30" marks a sampled package in the current batch. Any
                        // other type means the scan named a different batch.
                        if (data.getBizType().equals("30")) {
                            addSamplePackageCount();
                            updateSuccessViewMsg("", samplePackageCount + "", "已抽验包裹 >");
                            showToast("扫描批次号快速完成抽验");
                            showHeaderInfoBatchView();
                        } else {
                            // Update the header first, then switch to the newly scanned batch
                            addBatchCount();
                            // The totals take the reply's preVolume and preWeight, not the
                            // getVolume and getWeight values that become the new batch's own
                            // figures below.
                            addBatchVolume(data.getPreVolume());
                            addBatchWeight(data.getPreWeight());
                            showHeaderInfoViewForBatchHandover();
                            // Reset to 0 because nothing in the new batch has been sampled yet.
                            // The next "30" scan makes it 1.
                            samplePackageCount = 0;
                            bpNo = data.getBpNo();
                            bizType = data.getBizType();
                            batchPkgCount = data.getPkgCount();
                            batchWeight = data.getWeight();
                            batchVolume = data.getVolume();
                            updateSuccessViewMsg("包裹总数", batchPkgCount + "");
                            showToast("下一步：抽验包裹");
                        }
                    }
                });
    }

    private SampleRequest getSampleRequest(String inputStr) {
        SampleRequest request = new SampleRequest();
        request.setSession(LoginManager.getSession());
        if (LoginManager.getSelectDistCenter() == null) {
            request.setRdcId(-1L);
        } else {
            request.setRdcId(LoginManager.getSelectDistCenter().getId());
        }
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(inputStr);
        // Uses whatever batch is current when the request is built. A reply that switches batches
        // changes these values for later scans and for the finish request.
        request.setBizType(bizType);
        request.setBpNo(bpNo);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }
}
