/*
 * Runs a two-stage loading scan: the first scan is looked up as a vehicle plate, and later scans
 * are sent as outbound operations against that plate. mPlateNumber is the shared state that
 * switches between the stages. requestData routes each barcode on it, clearInputStatus picks the
 * input mode from it, and the lock checkbox decides whether it survives a successful scan. When
 * the server asks for a flow confirmation, a dialog resends the last barcode with the confirm flag
 * set, and that reply goes through the same result handling.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.dialog.AskOnceMoreDialogFragment;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DmsOperateMtopParamRequest;
import com.milavan.android.zfb.mtop.request.DmsOperateParamRequest;
import com.milavan.android.zfb.mtop.request.DoDeliverLoadCarGetCarInfoRequest;
import com.milavan.android.zfb.mtop.response.DoDeliverLoadCarResponse;
import com.milavan.android.zfb.mtop.response.DoRetailVehicleResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.utils.StringUtils;

import rx.Subscription;

public class DeliverRetailLoadCarFragment extends ScanFragment {

    private ContentAlignTextView mCarPlateNumView;
    private ContentAlignTextView mHandoverNumView;
    private ContentAlignTextView mNumView;
    private ContentAlignTextView mDistDirView;
    private ContentAlignTextView mTotalSetPkgView;
    private ContentAlignTextView mTotalWayBillView;
    private ContentAlignTextView mTotalWeightView;
    private ContentAlignTextView mTotalVolumnView;

    private RelativeLayout mLinearLayout;
    private CheckBox mLockViewCheckBox;

    /**
     * Each subscription is passed to unsubscribeBeforeRequest before a new request of the same
     * kind replaces it.
     */
    private Subscription mCreateeirSubscription;
    private Subscription mVehicleSubscription;

    /**
     * Licence number returned by the server. While it is null or blank, the next scan is treated
     * as a plate; once it is set, scans are treated as package or waybill numbers.
     */
    private String mPlateNumber;
    private String mHandOverNum;
    /**
     * Barcode of the most recent scan, kept because the dialog's confirm callback has no barcode
     * of its own to resend.
     */
    private String mLastInput;

    private boolean isDebug = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_deliver_load_car;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        ViewGroup mLinearLayout = (RelativeLayout) view.findViewById(R.id.layout1);

        mCarPlateNumView = (ContentAlignTextView) view.findViewById(R.id.catv_plate_num);
        mHandoverNumView = (ContentAlignTextView) view.findViewById(R.id.catv_handover_num);
        mNumView = (ContentAlignTextView) view.findViewById(R.id.catv_num);
        mDistDirView = (ContentAlignTextView) view.findViewById(R.id.catv_dist_dir);
        mTotalSetPkgView = (ContentAlignTextView) view.findViewById(R.id.catv_set_pkg_count);
        mTotalWayBillView = (ContentAlignTextView) view.findViewById(R.id.catv_way_bill_count);
        mTotalWeightView = (ContentAlignTextView) view.findViewById(R.id.catv_weight);
        mTotalVolumnView = (ContentAlignTextView) view.findViewById(R.id.catv_volume);

        mLockViewCheckBox = (CheckBox)view.findViewById(R.id.chkLock);

        // Tapping the row or the plate text toggles the lock checkbox, just as tapping the box
        // itself does.
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLockViewCheckBox.setChecked(!mLockViewCheckBox.isChecked());
            }
        });

        mCarPlateNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLockViewCheckBox.setChecked(!mLockViewCheckBox.isChecked());
            }
        });

        mLockViewCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only unchecking acts here; checking simply lets mPlateNumber survive later
                // scans. Nulling the plate before clearInputStatus is what returns the screen to
                // plate entry.
                if (!isChecked) {
                    // 取消锁定时自动清理提示和状态
                    mPlateNumber = null;
                    clearData();
                    clearInputStatus();
                }
            }
        });

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setLeftTitle(R.string.common_way_bill_count);
        showHeaderInfo(true, false);

        // Runs with mPlateNumber still unset, so the screen starts in plate-entry mode with empty
        // detail rows.
        clearData();
        clearInputStatus();
    }

    @Override
    protected void clearData() {
        // Resets every detail row, including the plate. clearAfterCancel below does the same
        // except for the plate, so a declined confirmation keeps the vehicle on screen.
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

    protected void clearAfterCancel() {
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
        // The input mode follows mPlateNumber: with no plate it expects a plate number with input
        // type 1 and format checking off, otherwise set-package or waybill numbers with type 16
        // and format checking on.
        if (StringUtils.isBlank(mPlateNumber)) {
            setNormalMode(genScanTitle(R.string.common_plate_num));
            setScanInputType(1);
            setScanInputFormatEnable(false);
        } else {
            setNormalMode(genScanTitle(R.string.common_set_pkg_num, R.string.common_way_bill_num));
            setScanInputType(16);
            setScanInputFormatEnable(true);
        }
    }

    private void setCarPlateNum(String s) {
        setDetailInfoText(mCarPlateNumView, R.string.scan_car_plate_num, s);
    }

    private void setHandoverNum(String s) {
        setDetailInfoText(true, mHandoverNumView, R.string.scan_handover_num, s);
    }

    private void setNum(String bizNumType, String barCode) {
        setDetailInfoText(true, mNumView, R.string.scan_num, bizNumType, barCode);
    }

    private void setDistDir(String flowName) {
        setDetailInfoText(mDistDirView, R.string.scan_dist_dir, flowName);
    }

    private void setTotalSetPkg(String s) {
        setDetailInfoText(mTotalSetPkgView, R.string.scan_total_set_pkg_count, s);
    }

    private void setTotalWayBill(String s) {
        setDetailInfoText(mTotalWayBillView, R.string.scan_total_way_bill_count, s);
    }

    private void setTotalWeight(String kg) {
        setDetailInfoText(mTotalWeightView, R.string.scan_total_weight, kg);
    }

    private void setTotalVolumn(String num) {
        setDetailInfoText(mTotalVolumnView, R.string.scan_total_volumn, num);
    }

    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        mLastInput = barcode;

        // Routes the scan on the current stage: no plate yet means a plate lookup, otherwise an
        // outbound operation for that plate.
        if(StringUtils.isBlank(mPlateNumber)) {
            requestCreateeir(barcode);
        }  else {
            requestVehicle(barcode, false);
        }
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DELIEVER_RETAIL;
    }

    /**
     * Builds the plate lookup request: the common fields are filled with this page's permission
     * code and the scanned text is set as the licence number.
     */
    private DoDeliverLoadCarGetCarInfoRequest getCreateeirRequest(String barcode) {
        DoDeliverLoadCarGetCarInfoRequest request = new DoDeliverLoadCarGetCarInfoRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setLicenseNum(barcode);

        return request;
    }

    private void requestCreateeir(String barcode) {
        unsubscribeBeforeRequest(mCreateeirSubscription);
        mCreateeirSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getCreateeirRequest(barcode)), mMtopTransformer,
            new ScanSubscriber<DoDeliverLoadCarResponse>(DoDeliverLoadCarResponse.class) {
                @Override
                protected void onResult(DoDeliverLoadCarResponse response) {
                    if(isDebug) {
                        response = JSON.parseObject(mockCarNumResponse(), DoDeliverLoadCarResponse.class);
                    }
                    // An empty reply clears the detail rows but leaves mPlateNumber and the input
                    // mode unchanged.
                    if (response == null || response.getData() == null) {
                        clearData();
                        return;
                    }

                    DoDeliverLoadCarResponse.Data data = response.getData();
                    // The server found no licence, so the plate stays unset and the next scan is
                    // again treated as a plate.
                    if (StringUtils.isBlank(data.getLicenseNum())) {
                        setErrorMode(R.string.scan_plate_number);
                    } else {
                        // success alarm
                        clearData();
                        mPlateNumber = data.getLicenseNum();
                        clearInputStatus();
                        clearInputArea();
                        setCarPlateNum(mPlateNumber);
                        setTotalSetPkg(data.getTotalPackageNum());
                        setTotalWayBill(data.getTotalWaybillNum());
                        setTotalWeight(data.getWeight());
                        setTotalVolumn(data.getVolume());
                        playSuccess();
                    }
                }
            }
        );
    }

    /**
     * Builds the outbound request: the operation payload is serialized to a JSON string inside the
     * data field. The confirm flag tells the server whether the user has accepted the proposed
     * flow.
     */
    private DmsOperateMtopParamRequest getVehicleRequest(String barcode, boolean confirm) {
        DmsOperateMtopParamRequest request = new DmsOperateMtopParamRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        DmsOperateParamRequest data = new DmsOperateParamRequest();
        data.setOperateAction("LST_OUTBOUND");
        data.setBarcode(barcode);
        data.setLicenceNum(mPlateNumber);
        data.setConfirmNewFlow(confirm);
        request.setData(JSON.toJSONString(data));
        return request;
    }

    private void requestVehicle(String barcode, final boolean confirm) {
        unsubscribeBeforeRequest(mVehicleSubscription);
        mVehicleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getVehicleRequest(barcode, confirm)),
            mMtopTransformer, new ScanSubscriber<DoRetailVehicleResponse>(DoRetailVehicleResponse.class) {
                @Override
                protected void onResult(DoRetailVehicleResponse response) {
                    if(isDebug) {
                        if (confirm) {
                            response = JSON.parseObject(mockEndDoOperate(), DoRetailVehicleResponse.class);
                        } else {
                            response = JSON.parseObject(mockFirstDoOperate(), DoRetailVehicleResponse.class);
                        }
                    }


                    // On an empty reply the input mode is reset and the rows cleared, but
                    // mPlateNumber is kept, so the next scan still uses this vehicle.
                    if(response==null || response.getData() == null) {
                        clearInputStatus();
                        clearData();
                        return;
                    }
                    // All rows are wiped and then refilled from this reply, so no value from an
                    // earlier scan survives.
                    clearData();

                    DoRetailVehicleResponse.Data data = response.getData();

                    setCarPlateNum(data.getLicenseNum());
                    setHandoverNum(data.getEirCode());
                    String bizNumType = data.getNumTypeName();
                    // The number row shows getBarCode() from the base class together with the
                    // server's number type name.
                    setNum(bizNumType, getBarCode());
                    setTotalSetPkg(data.getTotalPackageCount());
                    setTotalWayBill(data.getTotalWaybillCount());
                    setTotalWeight(data.getWeight());
                    setTotalVolumn(data.getVolume());
                    setDistDir(data.getRdcFlowText());

                    // With the lock off and no confirmation pending, the vehicle is released after
                    // this scan. For example, an unlocked successful waybill scan returns to plate
                    // entry. While a confirmation is pending the plate is kept, so the confirmed
                    // resend still carries it.
                    if(!mLockViewCheckBox.isChecked() && !data.isNeedConfirm()) {
                        mPlateNumber = null;
                        clearInputStatus();
                    }

                    // A scan is counted only when no confirmation is needed. A confirmed resend is
                    // counted when its own reply comes back without needConfirm.
                    if(!data.isNeedConfirm()) {
                        // success alarm
                        setSuccessMode(R.string.common_scan_success);
                        addScanCount();
                    }

                    // The prompt names the proposed flow from rdcFlowText.
                    if(data.isNeedConfirm()){
                        // ask once more
                        String msg = "是否按["+data.getRdcFlowText()+"]流向装车？";
                        askOnceMore(msg);
                    }

                }
            }

        );
    }


    /**
     * Any dialog already shown under the same tag is dismissed first, so only one prompt is up at
     * a time.
     */
    private void askOnceMore(String msg) {
        FragmentManager fm = getFragmentManager();

        AskOnceMoreDialogFragment frag = (AskOnceMoreDialogFragment) fm.findFragmentByTag("AskOnceMoreDialogFragment");

        if(frag != null) {
            frag.dismiss();
        }

        frag = AskOnceMoreDialogFragment.newInstance(msg);

        frag.setOnConfirmClickListener(new AskOnceMoreDialogFragment.OnConfirmClickListener() {
            @Override
            public void onClickYes() {
                // Resends the stored barcode with confirm set to true. The reply is handled by the
                // same onResult in requestVehicle.
                requestVehicle(mLastInput, true);
            }

            @Override
            public void onClickNo() {
                // Declining clears the input and the detail rows but keeps the plate shown and
                // mPlateNumber set, so another item can be scanned for the same vehicle.
                clearInputArea();
                clearAfterCancel();
            }
        });

        frag.show(fm, "AskOnceMoreDialogFragment");
    }

    @Override
    protected void onScanNumChange(int count) {
        setLeftContent(getScanCountText());
    }

    /**
     * Canned plate lookup reply, parsed in place of the server reply when isDebug is set.
     */
    private String mockCarNumResponse(){
        String response = "{\"api\":\"mtop.cainiao.dms.practice.vehicle.dogetlicensecode\",\"data\":{" +
                "\"licenseNum\":\"京123456\",\"needFlowConfirm\":\"false\"}," +
                "\"ret\":[\"SUCCESS::调用成功\"],\"v\":\"1.0\"}";
        return response;
    }

    /**
     * Canned reply that asks for confirmation, substituted for requests sent with confirm false
     * when isDebug is set.
     */
    private String mockFirstDoOperate(){
        String response = "{\"api\":\"mtop.cainiao.dms.practice.dooperate\",\"data\":" +
                "{\"cleanBigBagInfo\":\"false\",\"cpName\":\"示例测试服务商\"," +
                "\"isCostly\":\"false\",\"isOffer\":\"false\",\"licenseNum\":\"京123456\"," +
                "\"message\":\"确定按【站点】流向装车吗？\",\"needConfirm\":\"true\"," +
                "\"numTypeName\":\"运单号\",\"rdcFlowCode\":\"cainiaoCp#null\"," +
                "\"rdcFlowText\":\"站点\",\"rdcFlowType\":\"0\",\"retry\":\"false\"," +
                "\"upPackageId\":\"8894612101701-1\",\"upStoreOrderCode\":\"LBX0323021163897012\"," +
                "\"waybillCount\":\"1\",\"waybillFlow\":\"\",\"weight\":0.000}," +
                "\"ret\":[\"SUCCESS::调用成功\"],\"v\":\"1.0\"}";

        return response;
    }

    /**
     * Canned reply with needConfirm false, substituted for confirmed requests when isDebug is set,
     * so the scan completes and is counted.
     */
    private String mockEndDoOperate(){
        String response = "{\"api\":\"mtop.cainiao.dms.practice.dooperate\",\"data\":{" +
                "\"checkPackageColume\":0.000,\"checkWeight\":0.000," +
                "\"cleanBigBagInfo\":\"false\",\"cpName\":\"示例测试服务商\",\"eirCode\":\"F571F88178\"," +
                "\"isCostly\":\"false\",\"isOffer\":\"false\",\"licenseNum\":\"京123456\"," +
                "\"needConfirm\":\"false\",\"numTypeName\":\"运单号\",\"rdcFlowCode\":\"cainiaoCp#null\"," +
                "\"rdcFlowText\":\"站点\",\"rdcFlowType\":\"0\",\"retry\":\"false\"," +
                "\"totalPackageCount\":\"0\",\"totalWaybillCount\":\"1\"," +
                "\"upPackageId\":\"8894612101701-1\",\"upStoreOrderCode\":\"LBX0323021163897012\"," +
                "\"volume\":0.000,\"waybillCount\":\"1\",\"waybillFlow\":\"\",\"weight\":0.000}," +
                "\"ret\":[\"SUCCESS::调用成功\"],\"v\":\"1.0\"}";
        return response;
    }
}
