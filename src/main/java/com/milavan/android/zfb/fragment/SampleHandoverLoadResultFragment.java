/*
 * Runs the sampling screen for a handover-load batch. It reads the batch, business type, package
 * count, volume, weight and loading bill number from the fragment arguments, then shows how many
 * packages have been sampled. Each scan sends a sample request. A response with business type "30"
 * counts one more sampled package; any other type is taken as a new batch, whose values replace
 * the stored ones and reset the count. Pressing back first asks for confirmation, and confirming
 * sends a finish request. The finish and sample requests each keep their own subscription, which
 * is handed to unsubscribeBeforeRequest before the next request of that kind.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.milavan.android.zfb.fragment.base.TransitionResultFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.FinishHandoverLoadRequest;
import com.milavan.android.zfb.mtop.request.SampleHandoverLoadRequest;
import com.milavan.android.zfb.mtop.response.FinishHandoverLoadResponse;
import com.milavan.android.zfb.mtop.response.SampleHandoverLoadResponse;

import rx.Subscription;

public class SampleHandoverLoadResultFragment extends TransitionResultFragment {
    private static final String TAG = "SampleHandoverLoadFragm";
    /**
     * Argument keys shared by newInstance, which writes them, and parserParams, which reads them
     * back, so a value saved under one constant must be read with the same constant.
     */
    private static final String KBATCHNUMBERKEY = "batchNumber";
    private static final String KBATCHBIZTYPEKEY = "batchBizType";
    private static final String KBATCHPACKAGECOUNTKEY = "batchPackageCount";
    private static final String KBATCHVOLUMEKEY = "batchVolume";
    private static final String KBATCHWEIGHTKEY = "batchWight";
    private static final String K_LOAD_VEHICLE_NUMBER = "kLoadVehicleNumber";

    private String bpNo;//批次号
    private String bizType;//业务库类型
    private int batchPkgCount;//批次包大小
    private float batchVolume;//批次体积大小
    private float batchWeight;//批次重量大小
    private String loadVehicleNumber;//装车单号
    /**
     * Starts at 1 in parserParams, goes up by one for each type "30" response and drops to 0 when
     * a different batch is scanned.
     */
    private int samplePackageCount;//抽验包裹数量
    public void addSamplePackageCount(){this.samplePackageCount ++;}
    private static final int REQUEST_DIALOG = 1000;
    private Subscription mFinishSubscription;//完成请求
    private Subscription mSampleSubscription;//抽验请求

    public SampleHandoverLoadResultFragment(){

    }

    /**
     * Packs six values into the arguments; the sampled count is not passed, because parserParams
     * always starts it at 1.
     */
    public static SampleHandoverLoadResultFragment newInstance(String batchNo,String bizType,int batchPkgCount,float batchVolume,float batchWeight,String loadVehicleNumber){
        SampleHandoverLoadResultFragment fragment = new SampleHandoverLoadResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KBATCHNUMBERKEY,batchNo);
        bundle.putString(KBATCHBIZTYPEKEY,bizType);
        bundle.putInt(KBATCHPACKAGECOUNTKEY,batchPkgCount);
        bundle.putFloat(KBATCHVOLUMEKEY,batchVolume);
        bundle.putFloat(KBATCHWEIGHTKEY,batchWeight);
        bundle.putString(K_LOAD_VEHICLE_NUMBER,loadVehicleNumber);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void onClickInput(){
        // Builds the input fragment from the current field values, so after a batch scan it gets
        // the new batch rather than the original arguments.
        SampleHandoverLoadFragmentV2 sampleHandoverLoadFragment = SampleHandoverLoadFragmentV2.newInstance(bpNo,bizType,batchPkgCount,batchVolume,batchWeight,loadVehicleNumber);
        sampleHandoverLoadFragment.setCallFragment(this);
        showFragment(sampleHandoverLoadFragment);
    }



    /**
     * Overwrites five batch fields and the sampled count but leaves loadVehicleNumber unchanged;
     * it redraws no views, so the screen shows the new values only when something else refreshes
     * it.
     */
    public void updateParams(String bpNo, String bizType, int batchPkgCount,
                             float batchVolume, float batchWeight, int samplePackageCount){
        this.bpNo = bpNo;
        this.bizType = bizType;
        this.batchPkgCount = batchPkgCount;
        this.batchVolume = batchVolume;
        this.batchWeight = batchWeight;
        this.samplePackageCount = samplePackageCount;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are filled here, before initView runs, so the first screen already shows the
        // batch number and a count of 1.
        parserParams();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view,savedInstanceState);
    }
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView,savedInstanceState);
        setContentMode(ScanContentMode.SUCCESS);
        // With fresh arguments this shows 1, the value parserParams sets.
        updateSuccessViewMsg("已抽验包裹", samplePackageCount + "");
        showHeaderInfoBatchView();
        // The finish button stays hidden, so finishing is normally reached through the back-press
        // dialog.
        showFinishButton(false);
    }


    /**
     * 做参数的解析赋予，返回界面的时候及时赋值
     */
    private void parserParams(){
        Bundle bundle = getArguments();
        // Requires arguments set by newInstance; a fragment made with the bare constructor has
        // none to read.
        bpNo = bundle.getString(KBATCHNUMBERKEY);
        bizType = bundle.getString(KBATCHBIZTYPEKEY);
        batchPkgCount = bundle.getInt(KBATCHPACKAGECOUNTKEY);
        batchVolume = bundle.getFloat(KBATCHVOLUMEKEY);
        batchWeight = bundle.getFloat(KBATCHWEIGHTKEY);
        loadVehicleNumber = bundle.getString(K_LOAD_VEHICLE_NUMBER);
        samplePackageCount = 1;//第一个是成功的操作
    }

    /**
     * 展示头部批次信息
     */
    private void showHeaderInfoBatchView(){
        updateContentView("已抽检包裹",bpNo,batchPkgCount + "");
    }

    /**
     * 当一次操作完后，做批次汇总
     */
    private void showHeaderInfoViewForBatchHandover(){
        // handoverBatchCount comes from the base class and is raised by addBatchCount in both
        // response handlers.
        updateContentView("已交接批次",bpNo,"" + handoverBatchCount);
    }

    @Override
    public String getTitle() {
        return "抽验包裹";
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBTRANSITIONLOADCAR;
    }

    @Override
    public void finishButtonClick() {
        //做批次交接完成操作
        requestFinishHandover();
    }

    private void requestFinishHandover(){
        unsubscribeBeforeRequest(mFinishSubscription);
        mFinishSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getFinishRequest()),mMtopTransformer,new ScanSubscriber<FinishHandoverLoadResponse>(FinishHandoverLoadResponse.class) {
            @Override
            protected void onResult(FinishHandoverLoadResponse result) {
                // Only a response with non-null data counts the batch and leaves the screen;
                // otherwise the fragment stays open.
                if(result!= null && result.getData() != null){
                    FinishHandoverLoadResponse.Data data = result.getData();
                    Log.d(TAG, "onResult:  = " + data.toString());
                    addBatchCount();
                    doBack();
                }
            }
        });
    }

    private FinishHandoverLoadRequest getFinishRequest(){
        FinishHandoverLoadRequest finishHandoverLoadRequest = new FinishHandoverLoadRequest();
        finishHandoverLoadRequest.setSession(LoginManager.getSession());
        if(LoginManager.getSelectDistCenter() == null) {
            finishHandoverLoadRequest.setRdcId(-1L);//表示客户端没有RDCID
        } else {
            finishHandoverLoadRequest.setRdcId(LoginManager.getSelectDistCenter().getId());
        }
        finishHandoverLoadRequest.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        finishHandoverLoadRequest.setBpNo(bpNo);
        // bizType is parsed to an int here, while the sample request sends it as a string, so it
        // must hold a numeric string such as "30".
        finishHandoverLoadRequest.setBizType(Integer.parseInt(bizType));
        finishHandoverLoadRequest.setLoadingBillNo(loadVehicleNumber);
        finishHandoverLoadRequest.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return finishHandoverLoadRequest;
    }

    @Override
    public boolean onBackPressed() {
        boolean isIntercept = false;
        // The first back press sets the finish flag, shows the dialog and consumes the event; once
        // the flag is set, later presses go to the base class.
        if(!isClickFinish()){
            setClickFinish();
            isIntercept = true;
            // REQUEST_DIALOG is passed along, but both dialog callbacks ignore the request code.
            showConfirmDlg("您是否提交完成抽检操作？","完成","取消",REQUEST_DIALOG);
        } else {
            isIntercept = super.onBackPressed();
        }
        return isIntercept;
    }

    @Override
    public void onClickYes(int requestCode) {
        // Leaving the screen waits for a successful finish response, since doBack runs in its
        // handler.
        finishButtonClick();
    }

    @Override
    public void onClickNo(int requestCode) {
        // Declining leaves the screen without sending the finish request.
        doBack();
    }

    @Override
    protected void requestData(String scanCode) {
        // The base handling runs first, then any earlier sample subscription is passed to
        // unsubscribeBeforeRequest before the new one is stored.
        super.requestData(scanCode);
        unsubscribeBeforeRequest(mSampleSubscription);
        mSampleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSampleRequest(scanCode)),mMtopTransformer,new ScanSubscriber<SampleHandoverLoadResponse>(SampleHandoverLoadResponse.class) {
            @Override
            protected void onResult(SampleHandoverLoadResponse result) {
                if(result != null && result.getData() != null){
                    SampleHandoverLoadResponse.Data data = result.getData();
                    setContentMode(ScanContentMode.SUCCESS);
                    // Example: with a count of 3, a type "30" response raises it to 4 and shows 4;
                    // any other type goes to the batch branch.
                    if(data.getBizType().equals("30")){//抽检包裹
                        addSamplePackageCount();
                        updateSuccessViewMsg("已抽验包裹",samplePackageCount + "");
                        showToast("扫描批次号快速完成抽验");
                        showHeaderInfoBatchView();
                    } else {
                        // The pre-volume and pre-weight from the response are added to the running
                        // totals, while the batch fields below take the response's own volume and
                        // weight.
                        addBatchCount();
                        addBatchVolume(data.getPreVolume());
                        addBatchWeight(data.getPreWeight());
                        // The header is redrawn before bpNo is replaced, so at this point it still
                        // uses the previous batch number.
                        showHeaderInfoViewForBatchHandover();//交接确认
                        // Zero here means no package of the new batch has been sampled yet; the
                        // next type "30" response sets it to 1.
                        samplePackageCount = 0;
                        //保存第一个批次数据
                        bpNo = data.getBpNo();
                        bizType = data.getBizType();
                        batchPkgCount = data.getPkgCount();
                        batchWeight = data.getWeight();
                        batchVolume = data.getVolume();
                        updateSuccessViewMsg("包裹总数",data.getPkgCount() + "");
                        showToast("下一步：抽验包裹");

                    }
                }
            }
        });
    }

    private SampleHandoverLoadRequest getSampleRequest(String scanCode){
        SampleHandoverLoadRequest sampleHandoverLoadRequest = new SampleHandoverLoadRequest();
        sampleHandoverLoadRequest.setSession(LoginManager.getSession());
        if(LoginManager.getSelectDistCenter() == null) {
            sampleHandoverLoadRequest.setRdcId(-1L);//表示客户端没有RDCID
        } else {
            sampleHandoverLoadRequest.setRdcId(LoginManager.getSelectDistCenter().getId());
        }
        sampleHandoverLoadRequest.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());//机构编码
        sampleHandoverLoadRequest.setScanCode(scanCode);
        // After a batch scan, bizType and bpNo are those of the new batch, so the next scans are
        // checked against it.
        sampleHandoverLoadRequest.setBizType(bizType);
        sampleHandoverLoadRequest.setBpNo(bpNo);
        sampleHandoverLoadRequest.setLoadingBillNo(loadVehicleNumber);
        sampleHandoverLoadRequest.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return sampleHandoverLoadRequest;
    }
}
