/*
 * Drives a two-stage vehicle-loading scan screen: while mPlateNumber is blank, a scan is sent as a
 * plate lookup, and a returned license number binds the vehicle. Later scans are sent as load
 * requests against that plate, and the response fills the handover, count, weight, volume and
 * direction fields. After each load response the plate is dropped again, and the screen returns to
 * plate scanning, unless the lock checkbox is checked or the server asks for a flow confirmation.
 * The server can also ask for an intercept decision, answered through onClickYes/onClickNo, or a
 * flow confirmation, answered through askOnceMore. Each answer resends the scan with the plate
 * kept in mPlateNumberIntercept.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.dialog.AskOnceMoreDialogFragment;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoDeliverLoadCarGetCarInfoRequest;
import com.milavan.android.zfb.mtop.request.DoDeliverLoadCarRequest;
import com.milavan.android.zfb.mtop.response.DoDeliverLoadCarResponse;
import com.milavan.android.zfb.mtop.response.DovehicleResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.utils.StringUtils;

import rx.Subscription;

public class DeliverLoadCarFragment extends ScanFragment {

    private ContentAlignTextView mCarPlateNumView;
    private ContentAlignTextView mHandoverNumView;
    private ContentAlignTextView mNumView;
    private ContentAlignTextView mDistDirView;
    private ContentAlignTextView mTotalSetPkgView;
    private ContentAlignTextView mTotalWayBillView;
    private ContentAlignTextView mTotalWeightView;
    private ContentAlignTextView mTotalVolumnView;

    private CheckBox mLockViewCheckBox;
    /**
     * Holds the pending plate lookup; each new lookup unsubscribes it first so an older reply
     * cannot overwrite a newer one.
     */
    private Subscription mCreateeirSubscription;
    private Subscription mVehicleSubscription;

    /**
     * Blank or null means the screen is waiting for a plate; requestData and clearInputStatus both
     * branch on it.
     */
    private String mPlateNumber;
    private String mHandOverNum;
    /**
     * Raw text of the latest scan, resent when the flow-direction question is confirmed.
     */
    private String mLastInput;

    /**
     * Set only when a plate lookup succeeds, and not cleared by unlocking or by the per-scan
     * reset, so dialog resends still carry the plate after mPlateNumber has been nulled.
     */
    private String mPlateNumberIntercept;

    private RelativeLayout mLinearLayout;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_deliver_load_car;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);

        mLinearLayout = (RelativeLayout) view.findViewById(R.id.layout1);

        mCarPlateNumView = (ContentAlignTextView) view.findViewById(R.id.catv_plate_num);
        mHandoverNumView = (ContentAlignTextView) view.findViewById(R.id.catv_handover_num);
        mNumView = (ContentAlignTextView) view.findViewById(R.id.catv_num);
        mDistDirView = (ContentAlignTextView) view.findViewById(R.id.catv_dist_dir);
        mTotalSetPkgView = (ContentAlignTextView) view.findViewById(R.id.catv_set_pkg_count);
        mTotalWayBillView = (ContentAlignTextView) view.findViewById(R.id.catv_way_bill_count);
        mTotalWeightView = (ContentAlignTextView) view.findViewById(R.id.catv_weight);
        mTotalVolumnView = (ContentAlignTextView) view.findViewById(R.id.catv_volume);
        mLockViewCheckBox = (CheckBox) view.findViewById(R.id.chkLock);
        // Tapping the row or the plate text toggles the lock box, so it fires the same change
        // listener as tapping the box itself.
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
                // Only unchecking resets; checking keeps the current plate bound, so that
                // following scans are loaded onto the same vehicle.
                if (!isChecked) {
                    // 取消车牌锁定之后，清除绑定车牌号状态，恢复初始化状态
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
        // mPlateNumber starts null here, so the screen opens in the plate-scanning stage.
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


    /**
     * Same reset as clearData except that the plate text stays, used when the flow question is
     * declined so the operator stays on the same vehicle.
     */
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
        // Blank plate prompts for a plate with plain text input and no formatting; otherwise it
        // prompts for a set-package or waybill number with input type 16 and formatting enabled.
        if (StringUtils.isBlank(mPlateNumber)) {
            setNormalMode(genScanTitle(R.string.common_plate_num));
            setScanInputType(InputType.TYPE_CLASS_TEXT);
            setScanInputFormatEnable(false);
        } else {
            setNormalMode(genScanTitle(R.string.common_set_pkg_num, R.string.common_way_bill_num));
            setScanInputType(16);
            setScanInputFormatEnable(true);
        }
    }

    private void setCarPlateNum(String plateNum) {
        setDetailInfoText(mCarPlateNumView, R.string.scan_car_plate_num, plateNum);
    }

    private void setHandoverNum(String handoverNum) {
        setDetailInfoText(true, mHandoverNumView, R.string.scan_handover_num, handoverNum);
    }

    private void setNum(String name, String value) {
        setDetailInfoText(true, mNumView, R.string.scan_num, name, value);
    }

    private void setDistDir(String value) {
        setDetailInfoText(mDistDirView, R.string.scan_dist_dir, value);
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
    protected void requestData(String content) {
        super.requestData(content);

        mLastInput = content;

        // Same scan box, two meanings: with no plate bound the content is a plate; otherwise it is
        // a package or waybill number loaded with the default "CHOOSE" operation.
        if (StringUtils.isBlank(mPlateNumber)) { // 等待扫描车牌
            requestCreateeir(content);
        } else {
            requestVehicle(content, false, null, "CHOOSE");
        }
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DELIVER_LOAD_CAR;
    }

    private DoDeliverLoadCarGetCarInfoRequest getCreateeirRequest(String barcode) {
        DoDeliverLoadCarGetCarInfoRequest request = new DoDeliverLoadCarGetCarInfoRequest();
        // Stamps the request with this page's permission code before the plate is added.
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
                        // A missing reply clears the fields but leaves mPlateNumber unset, so the
                        // next scan is again treated as a plate.
                        if (response == null || response.getData() == null) {
                            clearData();
                            return;
                        }

                        DoDeliverLoadCarResponse.Data data = response.getData();

                        // A reply without a license number counts as a failed plate scan; the
                        // stage does not change.
                        if (StringUtils.isBlank(data.getLicenseNum())) {
                            setErrorMode(R.string.scan_plate_number);
                        } else {
                            clearData();

                            // Binding the plate before clearInputStatus is what switches the
                            // prompt to package scanning.
                            mPlateNumber = data.getLicenseNum();

                            mPlateNumberIntercept = data.getLicenseNum();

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
                });
    }

    private DoDeliverLoadCarRequest getVehicleRequest(String barcode, boolean confirm, String plateNumber, String interceptOperate) {
        DoDeliverLoadCarRequest request = new DoDeliverLoadCarRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setNum(barcode);
        // Blank argument falls back to the bound plate: requestData passes null, while dialog
        // resends pass mPlateNumberIntercept because mPlateNumber may already be null.
        if (StringUtils.isBlank(plateNumber)) {
            request.setLicenseNum(mPlateNumber);
        } else {
            request.setLicenseNum(plateNumber);
        }
        // True only for the resend after the flow question is accepted.
        request.setConfirmFlow(confirm);

        request.setInterceptOperate(interceptOperate);
        return request;
    }

    private void requestVehicle(String barcode, boolean confirm, String plateNumber, String interceptOperate) {
        unsubscribeBeforeRequest(mVehicleSubscription);
        mVehicleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getVehicleRequest(barcode, confirm, plateNumber, interceptOperate)), mMtopTransformer,
                new ScanSubscriber<DovehicleResponse>(DovehicleResponse.class) {
                    @Override
                    protected void onResult(DovehicleResponse response) {
                        // Input status is reset before the fields are cleared; the bound plate is
                        // kept, so the screen stays in the package stage.
                        if (response == null || response.getData() == null) {
                            clearInputStatus();
                            clearData();
                            return;
                        }

                        clearData();

                        DovehicleResponse.Data data = response.getData();

                        setCarPlateNum(data.getLicenseNum());
                        setHandoverNum(data.getEirCode());
                        String bizNumType = data.getBizNumType();
                        // Labels the number with the server's business type and shows the scanned
                        // barcode as its value.
                        setNum(bizNumType, getBarCode());
                        setTotalSetPkg(data.getTotalPackageNum());
                        setTotalWayBill(data.getTotalWaybillNum());
                        setTotalWeight(data.getWeight());
                        setTotalVolumn(data.getVolume());

                        setDistDir(data.getDisFlowValue());
                        setLeftContent(data.getWaybillNum());

                        // 如果没有被锁定车牌号，也不是需要二次确认的，则清除输入状态
                        if (!mLockViewCheckBox.isChecked() && !data.isNeedFlowConfirm()) {
                            mPlateNumber = null;
                            clearInputStatus();
                        }

                        // Flow confirmation takes precedence: a reply needing both flow and
                        // intercept confirmation shows only the flow question, and the intercept
                        // dialog and success state wait for a later reply.
                        if (!data.isNeedFlowConfirm()) {
                            if (data.isNeedInterceptConfirm()) {
                                playIntercept();

                                String title = getString(R.string.intercept_title);
                                String ok = getString(R.string.intercept_ok);
                                String no = getString(R.string.intercept_no);

                                showConfirmDlg(title, ok, no, REQUEST_INTERCEPT);
                            } else {
                                setSuccessMode(R.string.common_scan_success);
                            }
                        }

                        if (data.isNeedFlowConfirm()) {
                            // Asks whether to load in the direction shown by disFlowValue; the
                            // plate is kept bound while the question is open.
                            String msg = "是否按[" + data.getDisFlowValue() + "]流向装车？";
                            askOnceMore(msg);
                        }
                    }
                });
    }

    private static final int REQUEST_CHANGE = 10001;
    /**
     * Request code given to showConfirmDlg and matched in onClickYes/onClickNo, so other dialogs
     * of the base class are ignored here.
     */
    private static final int REQUEST_INTERCEPT = 10002;

    @Override
    public void onClickYes(int requestCode) {
        super.onClickYes(requestCode);

        if (requestCode == REQUEST_INTERCEPT) {
            // Accepting the intercept resends the same barcode as "INTERCEPT"; declining resends
            // it as "PASS"; neither answer sets the flow-confirm flag.
            requestVehicle(getBarCode(), false, mPlateNumberIntercept, "INTERCEPT");
        }
    }

    @Override
    public void onClickNo(int requestCode) {
        super.onClickNo(requestCode);

        if (requestCode == REQUEST_INTERCEPT) {
            requestVehicle(getBarCode(), false, mPlateNumberIntercept, "PASS");
        }
    }

    private void askOnceMore(String msg) {
        FragmentManager fm = getFragmentManager();
        // Any existing copy of this dialog is dismissed first, so only one question is on screen
        // at a time.
        AskOnceMoreDialogFragment fragment = (AskOnceMoreDialogFragment) fm.findFragmentByTag("AskOnceMoreDialogFragment");
        if (fragment != null) {
            fragment.dismiss();
        }

        fragment = AskOnceMoreDialogFragment.newInstance(msg);

        fragment.setOnConfirmClickListener(new AskOnceMoreDialogFragment.OnConfirmClickListener() {
            @Override
            public void onClickYes() {
                // Resends the original scan with the confirm flag set, keeping the "CHOOSE"
                // operation.
                requestVehicle(mLastInput, true, mPlateNumberIntercept, "CHOOSE");
            }

            @Override
            public void onClickNo() {
                // Declining leaves mPlateNumber untouched, so the next scan is still loaded onto
                // the same vehicle.
                clearInputArea();
                clearAfterCancel();
            }
        });

        fragment.show(fm, "AskOnceMoreDialogFragment");
    }

}
