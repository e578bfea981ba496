/*
 * Runs a two-step scan screen for loading cross-border big packages onto a vehicle. While
 * mPlateNum is blank, a scan is stored locally as the plate number with no server request, and the
 * input switches to big-package codes. Each later scan sends the package code with the plate to
 * the server and shows the returned handover number, totals and route. When the reply sets
 * needConfirm, a dialog either resends the same request with the confirm flag or, if declined,
 * clears the input and details. clearData keeps mPlateNum.
 */
package com.milavan.android.zfb.fragment.cross_border;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.dialog.AskOnceMoreDialogFragment;
import com.milavan.android.zfb.fragment.ScanFragment;
import com.milavan.android.zfb.fragment.cross_border.entity.DoVehicleData;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoAdapterRequest;
import com.milavan.android.zfb.mtop.response.crossborder.DoCrossBorderVehicleResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.utils.StringUtils;

import rx.Subscription;

public class CrossBorderLoadCarFragment extends ScanFragment {

    private Subscription mVehicleSubscription;

    /**
     * Its blankness decides both the input mode in clearInputStatus and the branch taken in
     * requestData.
     */
    private String mPlateNum;   // 车牌号

    private ContentAlignTextView mCarPlateNumView;
    private ContentAlignTextView mHandoverNumView;
    private ContentAlignTextView mNumView;
    private ContentAlignTextView mDistDirView;   // 配送网点/方向/大区
    private ContentAlignTextView mTotalSetPkgView;//总组内大包数
    private ContentAlignTextView mTotalWayBillView;// 总运单数量
    private ContentAlignTextView mTotalWeightView; // 总重量

    @Override
    protected int getContentLayoutId() {
        return R.layout.zfbfragment_cross_border_load_car;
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
        // The plate stays on screen while every other detail, the left count and the route are
        // blanked.
        setCarPlateNum(TextUtils.isEmpty(mPlateNum) ? "" : mPlateNum); // 车牌号
        // 清空
        setHandoverNum("");
        setNum(getString(R.string.common_barcode), "");
        setTotalSetPkg("");
        setTotalWayBill("");
        setTotalWeight("");
        setLeftContent("");
        showRightSubtitle(true);
        // 配送网点/方向/大区
        setDistDir("");
    }

    @Override
    protected void clearInputStatus() {
        // With no plate yet, input expects a plate number with formatting off. Afterwards it
        // expects big-package codes with formatting on.
        if (StringUtils.isBlank(mPlateNum)) {
            setNormalMode(genScanTitle(R.string.common_plate_num));
            setScanInputType(1);
            setScanInputFormatEnable(false);
        } else {
            setNormalMode(genScanTitle(R.string.appzfb_cross_border_big_packid));
            setScanInputType(16);
            setScanInputFormatEnable(true);
        }
    }

    // 车牌号
    private void setCarPlateNum(String plateNum) {
        setDetailInfoText(mCarPlateNumView, R.string.scan_car_plate_num, plateNum);
    }

    // 交接单号，批次号
    private void setHandoverNum(String handoverNum) {
        setDetailInfoText(true, mHandoverNumView, R.string.scan_handover_num_batch, handoverNum);
    }

    // 编号名称：编号
    private void setNum(String name, String num) {
        setDetailInfoText(true, mNumView, R.string.scan_num, name, num);
    }

    // 配送网点/方向/大区
    private void setDistDir(String distDir) {
        setDetailInfoText(mDistDirView, R.string.scan_dist_dir_channel, distDir);
    }

    // 总组大包数
    private void setTotalSetPkg(String totalSetPkg) {
        setDetailInfoText(mTotalSetPkgView, R.string.scan_total_set_big_pkg_count, totalSetPkg);
    }

    // 总运单数量
    private void setTotalWayBill(String totalWayBill) {
        setDetailInfoText(mTotalWayBillView, R.string.scan_total_way_bill_count, totalWayBill);
    }

    // 总重量
    private void setTotalWeight(String totalWeight) {
        setDetailInfoText(mTotalWeightView, R.string.scan_total_weight, totalWeight);
    }

    @Override
    protected void requestData(String barCode) {
        super.requestData(barCode);
        // The first scan while the plate is blank becomes the plate; every scan after that is sent
        // as a package code.
        if (StringUtils.isBlank(mPlateNum)) {
            requestCreateeir(barCode);
        } else {
            requestVehicle(barCode, false);
        }
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DELIVERY_CROSS_BORDER;
    }

    /**
     * Accepts the plate without a server call. clearInputStatus runs after mPlateNum is set, so
     * the title switches to package scanning.
     */
    private void requestCreateeir(String barCode) {
        closeSoftInput();
        mPlateNum = barCode;
        setCarPlateNum(getBarCode());
        clearInputStatus();
        clearInputArea();
        playSuccess();
    }

    private void requestVehicle(final String barCode, boolean isConform) {
        unsubscribeBeforeRequest(mVehicleSubscription);
        DoAdapterRequest request = new DoAdapterRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        // isConform is false on an ordinary scan and true only when the request is resent from the
        // confirm dialog.
        request.data = DoVehicleData.makeVehicleData(barCode, mPlateNum, isConform);
        mVehicleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                mMtopTransformer, new ScanSubscriber<DoCrossBorderVehicleResponse>(DoCrossBorderVehicleResponse.class) {

                    @Override
                    protected void onResult(DoCrossBorderVehicleResponse output) {
                        if (null == output || null == output.getData()) {
                            clearInputStatus();
                            clearData();
                            return;
                        }
                        DoCrossBorderVehicleResponse.VehicleResult result = output.getData();
                        setCarPlateNum(result.licenseNum);
                        setHandoverNum(result.eirCode);
                        setNum(result.numTypeName, result.packageCode);
                        setTotalSetPkg(result.totalPackageCount);
                        setTotalWayBill(result.totalWaybillCount);
                        setTotalWeight(result.weight);
                        setDistDir(result.rdcFlowText);
                        setLeftContent(result.waybillCount);
                        // When needConfirm is false the scan is complete. Otherwise the fields are
                        // already filled, and the user is asked whether to load by the returned
                        // route text before resending.
                        if (!result.needConfirm) {
                            setSuccessMode(R.string.common_scan_success);
                        } else {
                            String msgStr = "是否按[" + result.rdcFlowText + "]流向装车？";
                            askOnceMore(msgStr, barCode);
                        }
                    }
                });
    }

    private void askOnceMore(String msg, final String barCode) {
        FragmentManager fm = getFragmentManager();
        // Dismisses any dialog already shown under the same tag, so only the newest question stays
        // open.
        AskOnceMoreDialogFragment f = (AskOnceMoreDialogFragment) fm.findFragmentByTag("AskOnceMoreDialogFragment");
        if (null != f) {
            f.dismiss();
        }
        f = AskOnceMoreDialogFragment.newInstance(msg);
        f.setOnConfirmClickListener(new AskOnceMoreDialogFragment.OnConfirmClickListener() {
            @Override
            public void onClickYes() {
                // Yes resends the same barCode with the confirm flag. No clears the input area and
                // the details but keeps the plate.
                requestVehicle(barCode, true);
            }

            @Override
            public void onClickNo() {
                clearInputArea();
                clearData();
            }
        });
        f.show(fm, "AskOnceMoreDialogFragment");
    }
}
