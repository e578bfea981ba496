/*
 * Runs a spot-check scan screen for one batch of packages, seeded from bundle arguments, and can
 * report its final state to a SampleBatchResultFragment set by the caller. Scans go out as sample
 * requests. A reply of business type "30" raises the checked-package count, and any other reply
 * moves the previous batch into the handover totals and swaps the fields to the next batch. bpNo,
 * bizType and the batch numbers are shared by every request builder and by onBackPressed, so each
 * of them reads the latest reply. The finish button is hidden at start, and tapping the success
 * view opens the checked-package data of the current batch.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.FinishHandoverRequest;
import com.milavan.android.zfb.mtop.request.GetCheckPkgRequest;
import com.milavan.android.zfb.mtop.request.SampleRequest;
import com.milavan.android.zfb.mtop.response.FinishHandoverResponse;
import com.milavan.android.zfb.mtop.response.GetCheckPkgResponse;
import com.milavan.android.zfb.mtop.response.SampleResponse;
import com.milavan.android.zfb.widget.ScanBatchContentInfo;
import com.milavan.android.zfb.widget.ScanHeaderViewContent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 抽验包裹
 */
public class SampleBatchFragmentV2 extends TransitionScanFragment {

    private static final String KBATCHNUMBERKEY = "batchNumber";
    private static final String KBATCHBIZTYPEKEY = "batchBizType";
    private static final String KBATCHPACKAGECOUNTKEY = "batchPackageCount";
    private static final String KBATCHVOLUMEKEY     = "batchVolume";
    private static final String KBATCHWEIGHTKEY     = "batchWight";
    private static final String TAG = "SampleBatchFragment";
    private String bpNo;
    private String bizType;
    private int batchPkgCount;
    private float batchVolume;
    private float batchWeight;
    /**
     * Begins at 1 and is reset to 0 when a handover reply loads a new batch; onBackPressed passes
     * it to callFragment.
     */
    private int samplePackageCount = 1;
    private Subscription mSubscription;
    private Subscription mFinishSubscription;
    private Subscription mSampleSubscription;
    /**
     * Optional receiver of this screen's state on back; it stays null unless setCallFragment was
     * called, and then nothing is reported.
     */
    private SampleBatchResultFragment callFragment;

    public void addSamplePackageCount(){
        samplePackageCount++;
    }

    /**
     * Writes the five batch values under the keys that parserParams reads in initView.
     */
    public static SampleBatchFragmentV2 newInstance(String batchNo, String bizType, int packageCount, float volume, float weight) {
        SampleBatchFragmentV2 fragment = new SampleBatchFragmentV2();
        Bundle bundle = new Bundle();
        bundle.putString(KBATCHNUMBERKEY,batchNo);
        bundle.putString(KBATCHBIZTYPEKEY,bizType);
        bundle.putInt(KBATCHPACKAGECOUNTKEY,packageCount);
        bundle.putFloat(KBATCHVOLUMEKEY, volume);
        bundle.putFloat(KBATCHWEIGHTKEY, weight);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallFragment(SampleBatchResultFragment callFragment) {
        this.callFragment = callFragment;
    }

    public SampleBatchResultFragment getCallFragment(){
        return callFragment;
    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView,savedInstanceState);
        // The success area works as a link to the checked-package data; the listener is attached
        // only after super.findView has run.
        mContentView.setSuccessOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckPkgData();
            }
        });
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView,savedInstanceState);
        // Parsing has to come before the calls below, since they display bpNo and the batch
        // fields.
        parserParams();
        //是否需要自动聚焦
        setContentMode(ScanContentMode.SUCCESS,false);
        updateSuccessViewMsg("",""+samplePackageCount,"已抽验包裹 >");
        showHeaderInfoBatchView();
        // The finish button starts hidden here; if it is shown and pressed, finishButtonClick
        // still sends the finish request.
        showFinishButton(false);
    }

    /**
     * Missing keys fall back to Bundle defaults: null strings and zeros.
     */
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
    public void onClear() {
    }

    @Override
    public void finishButtonClick() {
        requestFinishHandover();
    }

    private void requestFinishHandover(){

        unsubscribeBeforeRequest(mFinishSubscription);
        mFinishSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getFinishRequest()),
                mMtopTransformer, new ScanSubscriber<FinishHandoverResponse>(FinishHandoverResponse.class) {


                    @Override
                    protected void onResult(FinishHandoverResponse response) { // 3.不必做任何重试
                        // Nothing happens on an empty reply; with data, the handover count grows
                        // by one before doBack leaves.
                        if (response == null || response.getData() == null) return;
                        playSuccess();
                        addBatchCount();
                        FinishHandoverResponse.Data data=  response.getData();
                        Log.d(TAG, "onResult:  = "+data.toString());
                        doBack();
                    }

                }); // 3.网络请求
    }

    /**
     * Shows the running handover totals from inherited fields in place of the batch header, with
     * rows for count, weight and volume in that order; callers update the totals first.
     */
    private void showHeaderInfoViewForBatchHandover() {

        hideHeaderBatchView();
        List<ScanHeaderViewContent> dataList = new ArrayList<ScanHeaderViewContent>();
        ScanHeaderViewContent batchCount = new ScanHeaderViewContent();
        batchCount.setName("已交接批次");
        batchCount.setValue(""+handoverBatchCount);
        ScanHeaderViewContent batchCWeight = new ScanHeaderViewContent();
        batchCWeight.setName("重量");
        batchCWeight.setValue(""+handoverBatchWeight);
        ScanHeaderViewContent batchVolume = new ScanHeaderViewContent();
        batchVolume.setName("体积");
        batchVolume.setValue(""+handoverBatchVolume);
        dataList.add(0,batchCount);
        dataList.add(1,batchCWeight);
        dataList.add(2,batchVolume);
        showHeaderInfoView(dataList);

    }


    /**
     * 刷新批次信息
     */
    private void showHeaderInfoBatchView(){
        // The batch header and the totals header take turns, so the totals are hidden before the
        // batch details are drawn.
        hideHeaderInfoView();
        ScanBatchContentInfo info = new ScanBatchContentInfo();
        info.setBatchNo(bpNo);
        info.setCount(batchPkgCount);
        info.setVolume(batchVolume);
        info.setWeight(batchWeight);
        showHeaderBatchView(info);
    }

    @Override
    protected void requestData(String text) {
        // Lets the base class process the scan, then hands the old sample subscription to
        // unsubscribeBeforeRequest before storing the new one.
        super.requestData(text);
        unsubscribeBeforeRequest(mSampleSubscription);
        mSampleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSampleRequest(text)),
                mMtopTransformer, new ScanSubscriber<SampleResponse>(SampleResponse.class) {


                    @Override
                    protected void onResult(SampleResponse response) { // 3.不必做任何重试
                        if (response == null || response.getData() == null) return;
                        SampleResponse.Data data = response.getData();
                        setContentMode(ScanContentMode.SUCCESS);

                        // Type "30" is a quick finish of the spot check: the count goes up by one,
                        // e.g. from 1 to 2, and the batch header is redrawn with the same batch.
                        if (data.getBizType().equals("30")) {//说明是快速完成抽检
                            addSamplePackageCount();
                            //刷新信息
                            updateSuccessViewMsg("", "" + samplePackageCount, "已抽验包裹 >");
                            showToast("扫描批次号快速完成抽验");
                            showHeaderInfoBatchView();
                        }else{
                            //做批次交接
                            addBatchCount();
                            addBatchVolume(data.getPreVolume());
                            addBatchWeight(data.getPreWeight());
                            showHeaderInfoViewForBatchHandover();
                            samplePackageCount = 0;
                            bpNo = data.getBpNo();
                            bizType = data.getBizType();
                            batchPkgCount = data.getPkgCount();
                            batchWeight = data.getWeight();
                            batchVolume = data.getVolume();
                            updateSuccessViewMsg("包裹总数", "" + data.getPkgCount());
                            showToast("下一步：抽验包裹");
                        }
                    }

                }); // 3.网络请求

    }

    private SampleRequest getSampleRequest(String text) {


        SampleRequest request = new SampleRequest();
        request.setSession(LoginManager.getSession());
        // When no distribution center is selected, the id sent is -1.
        if (LoginManager.getSelectDistCenter() == null)
            request.setRdcId(-1L);
        else
            request.setRdcId(LoginManager.getSelectDistCenter().getId());
        //注意这里取分拨中心的编号
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(text);
        // Sends the current batch and type, which may differ from the arguments after a handover
        // reply.
        request.setBizType(bizType);
        request.setBpNo(bpNo);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }


    private FinishHandoverRequest getFinishRequest(){

        FinishHandoverRequest request = new FinishHandoverRequest();
        request.setSession(LoginManager.getSession());
        if (LoginManager.getSelectDistCenter() == null)
            request.setRdcId(-1L);
        else
            request.setRdcId(LoginManager.getSelectDistCenter().getId());
        //注意这里取分拨中心的编号
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setBpNo(bpNo);
        // The request takes an int, so bizType goes through Integer.parseInt, which throws
        // NumberFormatException for null or non-numeric text; "30" becomes 30.
        request.setBizType(Integer.parseInt(bizType));
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }

    /**
     * 获取抽验包裹的批次信息
     */
    private void getCheckPkgData() {
        unsubscribeBeforeRequest(mSubscription);
        GetCheckPkgRequest request = new GetCheckPkgRequest();
        request.setSession(LoginManager.getSession());
        if (LoginManager.getSelectDistCenter() == null)
            request.rdcId = -1L;
        else
            request.rdcId = LoginManager.getSelectDistCenter().getId();
        //注意这里取分拨中心的编号
        request.warehouseRdcCode = LoginManager.getSelectWareHouse().getShipperOutCode();
        request.category = LoginManager.getSelectWareHouse().getCategory();
        request.bpNo = bpNo;
        // The reply is handled by MtopSubscriber, not ScanSubscriber. With data it shows
        // HandoverDepartFragment built from that data, and an empty reply changes nothing.
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                mMtopTransformer,
                new MtopMgr.MtopSubscriber<GetCheckPkgResponse>(GetCheckPkgResponse.class) {
                    @Override
                    protected void onResult(GetCheckPkgResponse response) { // 3.不必做任何重试
                        if (response == null || response.getData() == null) return;
                        showFragment(HandoverDepartFragment.makeFragment(response.getData()));
                    }

                }); // 3.网络请求
    }


    /**
     * Before the normal back handling, pushes the current batch number, type, count, volume,
     * weight and sample count to callFragment, so it sees any batch switched by a handover reply;
     * the return value is whatever the base class gives.
     */
    @Override
    public boolean onBackPressed() {
        if(getCallFragment() != null){
            getCallFragment().updateParams(bpNo,bizType,batchPkgCount,batchVolume,batchWeight,samplePackageCount);
        }
        return super.onBackPressed();
    }
}
