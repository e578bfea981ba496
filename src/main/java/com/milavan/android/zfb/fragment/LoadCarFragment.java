/*
 * Drives a two-step vehicle-loading scan screen. While no plate number is held, a scan is sent as
 * a plate number in a CreateeirRequest. A valid reply stores the plate in mPlateNum, switches the
 * scan input to set-package or waybill numbers, and shows the totals. Later scans go out as
 * DovehicleRequest calls carrying that plate and the handover number, and their replies fill the
 * detail views. mPlateNum is the shared state that both clearInputStatus and requestData read to
 * pick the current step.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.CreateeirRequest;
import com.milavan.android.zfb.mtop.request.DovehicleRequest;
import com.milavan.android.zfb.mtop.response.CreateeirResponse;
import com.milavan.android.zfb.mtop.response.DovehicleResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.utils.StringUtils;

import rx.Subscription;

public class LoadCarFragment extends ScanFragment {
    /**
     * 车牌号
     */
    private ContentAlignTextView mCarPlateNumView;
    /**
     * 交接单单号
     */
    private ContentAlignTextView mHandoverNumView;
    /**
     * 单号
     */
    private ContentAlignTextView mNumView;
    /**
     * 目的地
     */
    private ContentAlignTextView mDistDirView;
    /**
     * 总集包数
     */
    private ContentAlignTextView mTotalSetPkgView;
    /**
     * 总运单数
     */
    private ContentAlignTextView mTotalWayBillView;
    /**
     * 总重量
     */
    private ContentAlignTextView mTotalWeightView;
    /**
     * 总体积
     */
    private ContentAlignTextView mTotalVolumnView;

    /**
     * Each request keeps its own subscription so the next request of the same kind can hand the
     * previous one to unsubscribeBeforeRequest before replacing it.
     */
    private Subscription mCreateeirSubscription;
    private Subscription mVehicleSubscription;

    /**
     * Blank until a plate request succeeds; once set, every later scan is treated as a package or
     * waybill number.
     */
    private String mPlateNum;
    /**
     * Sent with every loading request as the handover number.
     */
    private String mHandOverNum;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_load_car;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mCarPlateNumView = (ContentAlignTextView) rootView.findViewById(R.id.catv_plate_num);
        mHandoverNumView = (ContentAlignTextView) rootView.findViewById(R.id.catv_handover_num);
        mNumView = (ContentAlignTextView) rootView.findViewById(R.id.catv_num);
        mDistDirView = (ContentAlignTextView) rootView.findViewById(R.id.catv_dist_dir);
        mTotalSetPkgView = (ContentAlignTextView) rootView.findViewById(R.id.catv_set_pkg_count);
        mTotalWayBillView = (ContentAlignTextView) rootView.findViewById(R.id.catv_way_bill_count);
        mTotalWeightView = (ContentAlignTextView) rootView.findViewById(R.id.catv_weight);
        mTotalVolumnView = (ContentAlignTextView) rootView.findViewById(R.id.catv_volume);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        setLeftTitle(R.string.common_way_bill_count);
        showHeaderInfo(true, false);
        clearData();
        clearInputStatus();
    }

    @Override
    protected void clearData() {
        setCarPlateNum("");
        setHandoverNum("");
        setNum(getString(R.string.common_barcode), "");
        setTotalSetPkg("");
        setTotalWayBill("");
        setTotalWeight("");
        setTotalVolumn("");
        setLeftContent("");
        showRightSubtitle(true);
        setDistDir("");
    }

    @Override
    protected void clearInputStatus() {
        if (StringUtils.isBlank(mPlateNum)) {
            setNormalMode(genScanTitle(R.string.common_plate_num));
            // The plate step uses input type 1 with format checking off; the package step below
            // uses type 16 with it on.
            setScanInputType(1);
            setScanInputFormatEnable(false);
        } else {
            setNormalMode(genScanTitle(R.string.common_set_pkg_num, R.string.common_way_bill_num));
            setScanInputType(16);
            setScanInputFormatEnable(true);
        }
    }

    private void setCarPlateNum(String carPlateNum) {
        setDetailInfoText(mCarPlateNumView, R.string.scan_car_plate_num, carPlateNum);
    }

    private void setHandoverNum(String handoverNum) {
        setDetailInfoText(true, mHandoverNumView, R.string.scan_handover_num, handoverNum);
    }

    private void setNum(String name, String value) {
        setDetailInfoText(true, mNumView, R.string.scan_num, name, value);
    }

    private void setDistDir(String distDir) {
        setDetailInfoText(mDistDirView, R.string.scan_dist_dir, distDir);
    }

    private void setTotalSetPkg(String totalSetPkg) {
        setDetailInfoText(mTotalSetPkgView, R.string.scan_total_set_pkg_count, totalSetPkg);
    }

    private void setTotalWayBill(String totalWayBill) {
        setDetailInfoText(mTotalWayBillView, R.string.scan_total_way_bill_count, totalWayBill);
    }

    private void setTotalWeight(String totalWeight) {
        setDetailInfoText(mTotalWeightView, R.string.scan_total_weight, totalWeight);
    }

    private void setTotalVolumn(String totalVolumn) {
        setDetailInfoText(mTotalVolumnView, R.string.scan_total_volumn, totalVolumn);
    }

    @Override
    protected void requestData(String num) {
        super.requestData(num);
        if (StringUtils.isBlank(mPlateNum)) {
            requestCreateeir(num);
        } else {
            requestVehicle(num);
        }
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_LOAD_CAR;
    }

    private CreateeirRequest getCreateeirRequest(String plateNum) {
        CreateeirRequest request = new CreateeirRequest();
        // The permission code from getPermission is filled into the request, so these calls are
        // tied to the loading page's permission.
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setPlateNum(plateNum);
        return request;
    }

    private void requestCreateeir(final String plateNum) {
        unsubscribeBeforeRequest(mCreateeirSubscription);

        mCreateeirSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getCreateeirRequest(plateNum)), mMtopTransformer,
                new ScanSubscriber<CreateeirResponse>(CreateeirResponse.class) {
                    @Override
                    protected void onResult(CreateeirResponse result) {
                        // An empty reply only clears the display; mPlateNum stays blank, so the
                        // next scan is again treated as a plate number.
                        if (result == null || result.getData() == null) {
                            clearData();
                            return;
                        }

                        final CreateeirResponse.Data data = result.getData();

                        // 没有车牌号时报错
                        if (StringUtils.isBlank(data.getLicenseNum())) {
                            // The reply has no plate, so mPlateNum is not set and the screen stays
                            // in the plate step for a retry.
                            setErrorMode(R.string.scan_plate_number);
                            return;
                        }

                        // Assigned before clearInputStatus so that call sees a plate and switches
                        // the prompt to set-package and waybill numbers.
                        mPlateNum = data.getLicenseNum();
                        clearInputStatus();
                        clearInputArea();
                        if (StringUtils.isBlank(data.getLicenseNum())) {
                            setCarPlateNum(getBarCode());
                            mPlateNum = getBarCode();
                        } else {
                            setCarPlateNum(data.getLicenseNum());
                            mPlateNum = data.getLicenseNum();
                        }
                        // The totals already loaded for this plate are shown right away, before
                        // any package is scanned.
                        setTotalSetPkg(data.getTotalPackageNum());
                        setTotalWayBill(data.getTotalWaybillNum());
                        setTotalWeight(data.getWeight());
                        setTotalVolumn(data.getVolume());
                        playSuccess();
                    }
                });
    }

    private DovehicleRequest getVehicleRequest(String num) {
        DovehicleRequest request = new DovehicleRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setNum(num);
        // Both plate and handover number come from fragment state rather than the scan, so the
        // scanned num is the only per-scan value.
        request.setHandoverNum(mHandOverNum);
        request.setPlateNum(mPlateNum);
        request.setNeedCreateEir(false);
        return request;
    }

    private void requestVehicle(final String num) {
        unsubscribeBeforeRequest(mVehicleSubscription);

        mVehicleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getVehicleRequest(num)),
                mMtopTransformer,
                new ScanSubscriber<DovehicleResponse>(DovehicleResponse.class) {
                    @Override
                    protected void onResult(DovehicleResponse result) {
                        if (result == null || result.getData() == null) {
                            // Unlike the plate step, mPlateNum is kept here, so after clearing the
                            // screen stays in the package step for the same vehicle.
                            clearInputStatus();
                            clearData();
                            return;
                        }

                        final DovehicleResponse.Data data = result.getData();

                        // 显示数据
                        setCarPlateNum(data.getLicenseNum());
                        setHandoverNum(data.getEirCode());
                        // The number row is relabelled with the type the server reports and shows
                        // the scanned barcode, whereas clearData uses the generic barcode label.
                        setNum(data.getBizNumType(), getBarCode());
                        setTotalSetPkg(data.getTotalPackageNum());
                        setTotalWayBill(data.getTotalWaybillNum());
                        setTotalWeight(data.getWeight());
                        setTotalVolumn(data.getVolume());
                        setDistDir(data.getDisFlowValue());
                        // The left header content shows the waybill number from the reply;
                        // clearData blanks it again.
                        setLeftContent(data.getWaybillNum());
                        setSuccessMode(R.string.common_scan_success);
                    }
                });
    }
}
