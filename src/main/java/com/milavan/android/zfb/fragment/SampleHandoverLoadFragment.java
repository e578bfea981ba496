/*
 * Runs a scanning screen for sampling packages during a handover load. It starts from one batch
 * passed in through fragment arguments, sends each scanned code to the server with the current
 * batch number, business type and loading bill, and updates counters and headers from the reply.
 * parserParams fills the fields that both the sample and finish requests read, and a batch reply
 * can replace those fields with a newly scanned batch. The finish button sends a finish request
 * for the current batch and leaves the screen once the server returns data.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.milavan.android.zfb.fragment.handover.TransitionScanFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.FinishHandoverLoadRequest;
import com.milavan.android.zfb.mtop.request.SampleHandoverLoadRequest;
import com.milavan.android.zfb.mtop.response.FinishHandoverLoadResponse;
import com.milavan.android.zfb.mtop.response.SampleHandoverLoadResponse;
import com.milavan.android.zfb.widget.ScanBatchContentInfo;
import com.milavan.android.zfb.widget.ScanHeaderViewContent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SampleHandoverLoadFragment extends TransitionScanFragment{

    private final static String TAG = "SampleHandoverLoadFragm";
    /**
     * Argument keys shared by newInstance, which writes them, and parserParams, which reads them,
     * so both sides always agree on the stored key strings.
     */
    private final static String K_LOAD_VEHICLE_NUMBER = "kLoadVehicleNumber";
    private final static String KBATCHNUMBERKEY = "batchNumber";
    private final static String KBATCHBIZTYPEKEY = "batchBizType";
    private final static String KBATCHPACKAGECOUNTKEY = "batchPackageCount";
    private final static String KBATCHVOLUMEKEY = "batchVolume";
    private final static String KBATCHWEIGHTKEY = "batchWight";

    /**
     * Current batch state. It is first filled from the arguments and then overwritten by each
     * batch scan. The requests send bpNo, bizType and loadVehicleNumber, and the batch header
     * shows the count, volume and weight.
     */
    private String bpNo;
    private String bizType;
    private String loadVehicleNumber;
    private int batchPkgCount;
    private float batchVolume;
    private float batchWeight;
    /**
     * Packages sampled against the current batch. For example, initView sets it to 1 and two
     * package scans make it 3; a batch scan resets it to 0, and the next package scan makes it 1.
     */
    private int samplePackageCount;


    /**
     * Kept so that each new request of the same kind can first pass the previous subscription to
     * the inherited unsubscribeBeforeRequest before the field is replaced.
     */
    private Subscription mSampleSubscription;
    private Subscription mFinishSubscription;


    /**
     * Called only from the package branch of the sample reply, before the new count is shown.
     */
    public void addSamplePackageCount() {
        samplePackageCount ++ ;
    }

    /**
     * Packs the batch fields and loading bill number into the arguments Bundle, which the
     * framework keeps when it recreates the fragment. parserParams reads them back during
     * initView.
     */
    public static SampleHandoverLoadFragment newInstance(String batchNumber, String batchBizType,
                                                         int batchPackageCount, float batchVolume, float batchWight, String loadVehicleNumber){
        SampleHandoverLoadFragment fragment = new SampleHandoverLoadFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KBATCHNUMBERKEY,batchNumber);
        bundle.putString(KBATCHBIZTYPEKEY, batchBizType);
        bundle.putInt(KBATCHPACKAGECOUNTKEY, batchPackageCount);
        bundle.putFloat(KBATCHVOLUMEKEY,batchVolume);
        bundle.putFloat(KBATCHWEIGHTKEY, batchWight);
        bundle.putString(K_LOAD_VEHICLE_NUMBER,loadVehicleNumber);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Starts at 1 to match the "1" shown in the success view just below, so the first package
        // scan makes it 2.
        samplePackageCount = 1;
        // Must run before showHeaderInfoBatchView, which builds the header from bpNo,
        // batchPkgCount, batchVolume and batchWeight.
        parserParams();
        setContentMode(TransitionScanFragment.ScanContentMode.SUCCESS);
        updateSuccessViewMsg("已抽验包裹","1");
        showHeaderInfoBatchView();
        showFinishButton(true);
    }

    /**
     * getArguments is not null-checked, so the fragment has to be created through newInstance. A
     * missing key yields null for the strings and 0 for the int and floats.
     */
    private void parserParams(){
        Bundle bundle = getArguments();
        bpNo = bundle.getString(KBATCHNUMBERKEY);
        bizType = bundle.getString(KBATCHBIZTYPEKEY);
        batchPkgCount = bundle.getInt(KBATCHPACKAGECOUNTKEY);
        batchVolume = bundle.getFloat(KBATCHVOLUMEKEY);
        batchWeight = bundle.getFloat(KBATCHWEIGHTKEY);
        loadVehicleNumber = bundle.getString(K_LOAD_VEHICLE_NUMBER);

    }

    /**
     * Replaces the key-value header with a batch summary built from the current batch fields. It
     * runs at start and after each package scan.
     */
    private void showHeaderInfoBatchView() {
        hideHeaderInfoView();
        ScanBatchContentInfo scanBatchContentInfo = new ScanBatchContentInfo();
        scanBatchContentInfo.setBatchNo(bpNo);
        scanBatchContentInfo.setCount(batchPkgCount);
        scanBatchContentInfo.setVolume(batchVolume);
        scanBatchContentInfo.setWeight(batchWeight);
        showHeaderBatchView(scanBatchContentInfo);
    }


    /**
     * Builds a three-row header from the inherited handoverBatchCount, handoverBatchWeight and
     * handoverBatchVolume fields, always in the order count, weight, volume. It is shown only
     * after a batch scan.
     */
    private void showHeaderInfoViewForBatchHandover(){
        List<ScanHeaderViewContent> list = new ArrayList<>();
        ScanHeaderViewContent headerViewContent1 = new ScanHeaderViewContent();
        headerViewContent1.setName("已交接批次");
        headerViewContent1.setValue("" + handoverBatchCount);
        ScanHeaderViewContent headerViewContent2 = new ScanHeaderViewContent();
        headerViewContent2.setName("重量");
        headerViewContent2.setValue("" + handoverBatchWeight);
        ScanHeaderViewContent headerViewContent3 = new ScanHeaderViewContent();
        headerViewContent3.setName("体积");
        headerViewContent3.setValue("" + handoverBatchVolume);
        list.add(0, headerViewContent1);
        list.add(1, headerViewContent2);
        list.add(2, headerViewContent3);
        showHeaderInfoView(list);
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
    public void onClear() {

    }


    @Override
    public void finishButtonClick() {
        requestFinishHandover();
    }

    /**
     * On a reply that carries data, calls addBatchCount and then doBack. A null reply or null data
     * leaves the screen unchanged.
     */
    private void requestFinishHandover() {
        unsubscribeBeforeRequest(mFinishSubscription);
        mFinishSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getFinishRequest()), mMtopTransformer, new ScanSubscriber<FinishHandoverLoadResponse>(FinishHandoverLoadResponse.class) {
            @Override
            protected void onResult(FinishHandoverLoadResponse response) {
                if (response != null) {
                    if (response.getData() != null) {
                        FinishHandoverLoadResponse.Data data = response.getData();
                        Log.d(TAG, "onResult: " + " = " + data.toString());
                        addBatchCount();

                        doBack();
                    }
                }
            }
        });
    }


    /**
     * Calls the base class's requestData first, then sends the scanned code together with the
     * current batch fields. The reply's bizType picks the branch below.
     */
    @Override
    protected void requestData(String barCode) {
        super.requestData(barCode);
        unsubscribeBeforeRequest(mSampleSubscription);
        mSampleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSampleRequest(barCode)), mMtopTransformer, new ScanSubscriber<SampleHandoverLoadResponse>(SampleHandoverLoadResponse.class) {
            @Override
            protected void onResult(SampleHandoverLoadResponse response) {
                if (response != null) {
                    if (response.getData() != null) {
                        SampleHandoverLoadResponse.Data data = response.getData();
                        setContentMode(TransitionScanFragment.ScanContentMode.SUCCESS);
                        // A bizType of "30" takes the package branch, which only raises the sample
                        // count and redraws the batch header. Any other value takes the batch
                        // branch, which adds the reply's pre-volume and pre-weight to the running
                        // totals and swaps in the reply's batch.
                        if (data.getBizType().equals("30")){
                            //包裹
                            addSamplePackageCount();
                            updateSuccessViewMsg("已抽验包裹",""+ samplePackageCount);
                            showToast("扫描批次号快速完成抽验");
                            showHeaderInfoBatchView();
                        } else {
                            //批次
                            addBatchCount();
                            addBatchVolume(data.getPreVolume());
                            addBatchWeight(data.getPreWeight());
                            showHeaderInfoViewForBatchHandover();
                            // Reset to 0 so the count restarts for the new batch: the next package
                            // scan then shows 1.
                            samplePackageCount = 0;
                            // From here on, the next sample request and any finish request refer
                            // to the batch in this reply.
                            bpNo = data.getBpNo();
                            bizType = data.getBizType();
                            batchPkgCount = data.getPkgCount();
                            batchWeight = data.getWeight();
                            batchVolume = data.getVolume();
                            updateSuccessViewMsg("包裹总数",""+ data.getPkgCount());
                            showToast("下一步：抽验包裹");

                        }

                    }
                }
            }
        });
    }

    private SampleHandoverLoadRequest getSampleRequest(String scanCode) {
        SampleHandoverLoadRequest request = new SampleHandoverLoadRequest();
        request.setSession(LoginManager.getSession());

        // With no distribution center selected, -1 is sent as rdcId in place of an id.
        if(LoginManager.getSelectDistCenter() == null) {
            request.setRdcId(-1L);
        } else {
            request.setRdcId(LoginManager.getSelectDistCenter().getId());
        }
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(scanCode);
        // Sent as the stored string, while the finish request parses the same value to an int.
        request.setBizType(bizType);
        request.setBpNo(bpNo);
        request.setLoadingBillNo(loadVehicleNumber);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());

        return request;
    }

    private FinishHandoverLoadRequest getFinishRequest() {
        FinishHandoverLoadRequest request = new FinishHandoverLoadRequest();
        request.setSession(LoginManager.getSession());

        if(LoginManager.getSelectDistCenter() == null) {
            request.setRdcId(-1L);
        } else {
            request.setRdcId(LoginManager.getSelectDistCenter().getId());
        }
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setBpNo(bpNo);
        // Integer.parseInt throws NumberFormatException when bizType is null or not decimal
        // digits, so the argument or the last batch reply must supply numeric text.
        request.setBizType(Integer.parseInt(bizType));
        request.setLoadingBillNo(loadVehicleNumber);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());

        return request;
    }
}
