/*
 * Handles handover-and-load scanning, tying every scan to a loading bill for the chosen vehicle.
 * On the first scan, and on the first scan after a vehicle change, requestData asks the server for
 * a new loading bill number. Once it arrives, the running totals reset and the same barcode goes
 * on to requestForScan. While no batch number is held, a scan sends a handover request; after that
 * it sends a sample-check request. A single-package handover adds to the running totals, while a
 * batch handover stores the batch details that switch later scans to sampling. The session,
 * distribution centre and warehouse in every request come from LoginManager.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.SampleHandoverLoadFragment;
import com.milavan.android.zfb.fragment.SampleHandoverLoadResultFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.CreateLoadVehicleOrderRequest;
import com.milavan.android.zfb.mtop.request.HandoverLoadingRequest;
import com.milavan.android.zfb.mtop.request.SampleHandoverLoadRequest;
import com.milavan.android.zfb.mtop.response.CreateLoadVehicleOrderResponse;
import com.milavan.android.zfb.mtop.response.HandoverLoadingResponse;
import com.milavan.android.zfb.mtop.response.SampleHandoverLoadResponse;
import com.milavan.android.zfb.mtop.response.VehicleListResponse;
import com.milavan.android.zfb.widget.ScanHeaderViewContent;
import com.milavan.middleware.utils.StringUtils;
import com.milavan.middleware.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class HandoverAndLoadFragment extends TransitionScanFragment {
    private static final String TAG = "HandoverAndLoadFragment";

    // 交接统计
    private int handoverPackageCount;
    /**
     * Running totals for the current loading bill. A scan of 1.5 followed by one of 2.25 shows
     * weight "3.75" in the header.
     */
    private float handoverTotalWeight;
    private float handoverTotalVolume;

    /**
     * One subscription per kind of request. Each is passed to unsubscribeBeforeRequest before a
     * new request of the same kind replaces it.
     */
    private Subscription mHandoverSubscription;
    private Subscription mSampleSubscription;
    private Subscription mCreateVehicleNOSubscription;

    /**
     * Starts true so the first scan always creates a loading bill. A vehicle change sets it back
     * to true, and it turns false only after a non-empty bill number arrives.
     */
    private boolean needRequestVehicleNumber = true;

    // 批次信息
    private String mBatchNumber;
    /**
     * Filled from a batch handover or sample response and passed to the sample pages. A non-empty
     * mBatchNumber is what sends scans to sampling instead of handover.
     */
    private String mBatchBizType;
    private int mBatchTotalCount;
    private float mBatchVolume;
    private float mBatchWeight;

    /**
     * Set from the "vehicle" argument or from the vehicle picker. Its licence and driver account
     * go into the create-loading-bill request.
     */
    private VehicleListResponse.Vehicle mVehicle;
    private String mLoadVehicleNumber;// 创建装车单号的结果，即loadingBillNo

    /**
     * Called once per single-package handover.
     */
    public void addPackageCount() {
        handoverPackageCount++;
    }

    public void addWeight(float weight) {
        handoverTotalWeight += weight;
    }

    public void addVolume(float volume) {
        handoverTotalVolume += volume;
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
        // Shows the ready-to-scan prompt before the vehicle is known.
        setContentMode(ScanContentMode.NORMAL);
        updateNormalViewContent("准备扫描...", "批次号/运单号");// 准备扫描

        Bundle args = getArguments();
        if (args != null) {
            mVehicle = (VehicleListResponse.Vehicle) args.getSerializable("vehicle");
        }
        if (mVehicle != null) {
            showVehicleLicence(true, mVehicle.getLicense());// 固定车辆信息
        } else {// 无车辆信息，可以手动选择
            showVehicleLicence(false, null);
        }
    }

    @Override
    public String getTitle() {
        return "交装扫描";
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBTRANSITIONLOADCAR;
    }

    /**
     * Clearing does nothing here, so totals, batch details and the loading bill are all kept.
     */
    @Override
    public void onClear() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Batch state is cleared whenever another page (the sample page, the vehicle list) replaces
        // this view, so on return the next scan starts a handover again, as on the handover page.
        mBatchTotalCount = 0;
        mBatchBizType = null;
        mBatchNumber = null;
        mBatchWeight = 0;
        mBatchVolume = 0;
    }

    @Override
    public void changeVehicleClick() {
        // The current vehicle is passed to the picker so it can start from it. Opening the picker
        // replaces this view, so onDestroyView clears the batch fields.
        VehicleChooseFragment fragment = new VehicleChooseFragment();
        if (mVehicle != null) {
            Bundle b = new Bundle();
            b.putSerializable("vehicle", mVehicle);
            fragment.setArguments(b);
        }
        fragment.setVehicleSelectedListener(new VehicleChooseFragment.OnVehicleSelectedListener() {
            @Override
            public void onVehicleSeleted(VehicleListResponse.Vehicle vehicle) {
                // A null selection changes nothing. Any real selection forces a new loading bill
                // on the next scan, even if the same vehicle is picked again.
                if (vehicle != null) {
                    mVehicle = vehicle;
                    showVehicleLicence(true, vehicle.getLicense());
                    needRequestVehicleNumber = true;
                }
            }
        });
        showFragment(fragment);
    }

    /**
     * Three header rows in a fixed order: package count, weight, volume.
     */
    private void showHeaderInfoView() {
        List<ScanHeaderViewContent> list = new ArrayList<>();

        ScanHeaderViewContent item1 = new ScanHeaderViewContent();
        item1.setName("已交接包裹");
        item1.setValue("" + handoverPackageCount);

        ScanHeaderViewContent item2 = new ScanHeaderViewContent();
        item2.setName("重量");
        item2.setValue("" + handoverTotalWeight);

        ScanHeaderViewContent item3 = new ScanHeaderViewContent();
        item3.setName("体积");
        item3.setValue("" + handoverTotalVolume);

        list.add(0, item1);
        list.add(1, item2);
        list.add(2, item3);
        showHeaderInfoView(list);
    }

    // 更新批次的已交接情况
    private void showHeaderInfoViewForBatch() {
        List<ScanHeaderViewContent> list = new ArrayList<>();

        ScanHeaderViewContent item1 = new ScanHeaderViewContent();
        item1.setName("已交接批次");
        item1.setValue("" + handoverPackageCount);

        ScanHeaderViewContent item2 = new ScanHeaderViewContent();
        item2.setName("重量");
        item2.setValue("" + handoverBatchWeight);

        ScanHeaderViewContent item3 = new ScanHeaderViewContent();
        item3.setName("体积");
        item3.setValue("" + handoverBatchVolume);

        list.add(0, item1);
        list.add(1, item2);
        list.add(2, item3);
        showHeaderInfoView(list);
    }

    private void requestHandoverLoading(String barcode) {
        unsubscribeBeforeRequest(mHandoverSubscription);
        mHandoverSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getHandoverLoadingRequest(barcode)),
                mMtopTransformer, new ScanSubscriber<HandoverLoadingResponse>(HandoverLoadingResponse.class) {
                    @Override
                    protected void onResult(HandoverLoadingResponse result) {
                        // An empty response leaves the content mode and all counters as they were.
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        HandoverLoadingResponse.Data data = result.getData();
                        setContentMode(ScanContentMode.SUCCESS);
                        // 根据业务类型区分单个交装和批量交装
                        if (data.getBizType().equals("30")) {// 单个
                            // Each single scan adds one package and that package's volume and
                            // weight, then refreshes the header.
                            addPackageCount();
                            addVolume(data.getVolume());
                            addWeight(data.getWeight());
                            updateSuccessViewMsg("已交接包裹", handoverPackageCount + "");
                            showHeaderInfoView();
                        } else {// 批量
                            ToastUtils.show(getContext(), "下一步：抽验包裹", 3);
                            updateSuccessViewMsg("包裹总数", "" + data.getPkgCount());
                            // The batch branch does not touch the running totals. From here on a
                            // non-empty batch number sends the next scan to requestSample.
                            mBatchNumber = data.getBpNo();
                            mBatchBizType = data.getBizType();
                            mBatchVolume = data.getVolume();
                            mBatchWeight = data.getWeight();
                            // In this response the package count is a string, so it is parsed to
                            // an int.
                            mBatchTotalCount = Integer.parseInt(data.getPkgCount());

                            showHeaderInfoViewForBatch();
                        }
                    }
                });
    }

    private void requestSample(String barcode) {
        unsubscribeBeforeRequest(mSampleSubscription);
        mSampleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSampleRequest(barcode)),
                mMtopTransformer, new ScanSubscriber<SampleHandoverLoadResponse>(SampleHandoverLoadResponse.class) {
                    @Override
                    protected void onResult(SampleHandoverLoadResponse result) {
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        SampleHandoverLoadResponse.Data data = result.getData();
                        // bizType "30" opens a sample page for the stored batch. Any other value
                        // replaces the stored batch with the one in this response.
                        if (data.getBizType().equals("30")) {
                            // 校验
                            boolean newCheck = getResources().getBoolean(R.bool.user_new_check);
                            if (newCheck) {
                                SampleHandoverLoadResultFragment fragment =
                                        SampleHandoverLoadResultFragment.newInstance(
                                                mBatchNumber, mBatchBizType, mBatchTotalCount, mBatchVolume, mBatchWeight,
                                                mLoadVehicleNumber);
                                // Showing the page replaces this view, which clears the batch
                                // fields, so the next scan after returning starts with a handover
                                // again.
                                showFragment(fragment);
                            } else {
                                SampleHandoverLoadFragment fragment = SampleHandoverLoadFragment.newInstance(
                                        mBatchNumber, mBatchBizType, mBatchTotalCount, mBatchVolume, mBatchWeight,
                                        mLoadVehicleNumber);
                                showFragment(fragment);
                            }
                        } else {
                            updateSuccessViewMsg("包裹总数", "" + data.getPkgCount());
                            ToastUtils.show(getContext(), "下一步：抽验包裹", 3);
                            mBatchNumber = data.getBpNo();
                            mBatchBizType = data.getBizType();
                            // Here the package count is already an int.
                            mBatchTotalCount = data.getPkgCount();
                            mBatchVolume = data.getVolume();
                            mBatchWeight = data.getWeight();
                        }
                    }
                });
    }

    /**
     * Example: on the first scan mLoadVehicleNumber is null, so a bill is created and that barcode
     * is scanned once the bill arrives; later scans go straight to requestForScan until the
     * vehicle changes.
     */
    @Override
    protected void requestData(String barcode) {
        // 判断是否已经创建装车单
        if (StringUtils.isEmpty(mLoadVehicleNumber) || needRequestVehicleNumber) {
            // 需要创建
            // loadingBillNo
            requestLoadVehicleNumber(barcode);
        } else {
            // 已有装车单号，直接请求
            requestForScan(barcode);
        }
    }

    /**
     * A null or empty batch number means a handover request; otherwise the scan is a sample check.
     */
    private void requestForScan(String barcode) {
        // 根据是否有批次号来判断是请求交接还是抽验
        if (StringUtils.isEmpty(mBatchNumber)) {
            requestHandoverLoading(barcode);
        } else {
            requestSample(barcode);
        }
    }

    // 请求创建装车单号
    private void requestLoadVehicleNumber(final String barcode) {
        // The barcode is final so the response callback can pass it on to requestForScan.
        unsubscribeBeforeRequest(mCreateVehicleNOSubscription);
        mCreateVehicleNOSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getCreateVehicleOrderRequest()), mMtopTransformer,
                new ScanSubscriber<CreateLoadVehicleOrderResponse>(CreateLoadVehicleOrderResponse.class) {
                    @Override
                    protected void onResult(CreateLoadVehicleOrderResponse result) {
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        CreateLoadVehicleOrderResponse.Data data = result.getData();
                        mLoadVehicleNumber = data.getResult();
                        // An empty bill number is still stored, so the next scan asks for a bill
                        // again. The current barcode is not sent.
                        if (StringUtils.isEmpty(mLoadVehicleNumber)) {
                            showToast("生成装车单号失败，请重试");
                        } else {
                            // 车辆更换则认为开始新的一批随车单交装，刷新交接包裹数，重量，体积
                            needRequestVehicleNumber = false;
                            handoverBatchCount = 0;
                            handoverBatchVolume = 0;
                            handoverBatchWeight = 0;
                            // The totals restart at zero for each new loading bill, so the header
                            // only counts scans made under the current bill.
                            handoverTotalWeight = 0;handoverTotalVolume = 0;handoverPackageCount = 0;

                            // The barcode that triggered the bill goes on only now, so it is
                            // recorded against the new bill.
                            requestForScan(barcode);
                        }
                    }
                });
    }

    // 处理包裹交接请求
    private HandoverLoadingRequest getHandoverLoadingRequest(String barcode) {
        HandoverLoadingRequest request = new HandoverLoadingRequest();
        request.setSession(LoginManager.getSession());
        // -1 is sent as the rdcId when no distribution centre is selected.
        if (LoginManager.getSelectDistCenter() == null) {
            request.setRdcId(-1L);
        } else {
            request.setRdcId(LoginManager.getSelectDistCenter().getId());
        }
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(barcode);
        // requestForScan is reached only after a non-empty bill number has been stored, so this is
        // set on every handover request.
        request.setLoadingBillNo(mLoadVehicleNumber);// 创建装车单号返回
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }

    // 构建批次抽验请求
    private SampleHandoverLoadRequest getSampleRequest(String barcode) {
        SampleHandoverLoadRequest request = new SampleHandoverLoadRequest();
        request.setSession(LoginManager.getSession());
        if (LoginManager.getSelectDistCenter() == null) {
            request.setRdcId(-1L);
        } else {
            request.setRdcId(LoginManager.getSelectDistCenter().getId());
        }
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(barcode);
        // Batch type and number come from the previous handover or sample response.
        request.setBizType(mBatchBizType);
        request.setBpNo(mBatchNumber);
        request.setLoadingBillNo(mLoadVehicleNumber);// 创建装车单号返回
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }

    private CreateLoadVehicleOrderRequest getCreateVehicleOrderRequest() {
        CreateLoadVehicleOrderRequest request = new CreateLoadVehicleOrderRequest();
        request.setSession(LoginManager.getSession());
        // The chosen vehicle supplies the licence and driver account for the new loading bill.
        request.setDriverLicence(mVehicle.getLicense());
        request.setDriverAccount(mVehicle.getDriverAccount());
        request.setPermissionCode("transRfScheduleList");
        request.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());
        return request;
    }
}
