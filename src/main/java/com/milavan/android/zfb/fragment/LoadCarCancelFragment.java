/*
 * Cancels a vehicle load by scan. A scanned barcode is sent as a DodelvehicleRequest with confirm
 * false, and the response fills the handover number, plate, barcode and status fields. If the
 * response says confirmation is needed, a dialog opens: Yes resends the same barcode with confirm
 * true, and No resets the flag and the input. mNeedConfirm carries state from the first request to
 * the confirmed one, so a confirmed response without the flag plays the success sound and shows
 * the cancel stamp. Errors clear the fields, the flag and the stamp before the base class handles
 * them.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DodelvehicleRequest;
import com.milavan.android.zfb.mtop.response.DodelvehicleResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

public class LoadCarCancelFragment extends ScanFragment {
    private ContentAlignTextView mHandoverNumView;
    private ContentAlignTextView mPlateNumView;
    private ContentAlignTextView mBarCodeView;
    private ContentAlignTextView mStatusView;

    /**
     * True from a response that asked for confirmation until the next response, a No click or an
     * error.
     */
    private boolean mNeedConfirm = false;

    private Subscription mDelvehicleSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_load_car_cancel;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mHandoverNumView = (ContentAlignTextView) view.findViewById(R.id.catv_handover_num);
        mPlateNumView = (ContentAlignTextView) view.findViewById(R.id.catv_plate_num);
        mBarCodeView = (ContentAlignTextView) view.findViewById(R.id.catv_barcode);
        mStatusView = (ContentAlignTextView) view.findViewById(R.id.catv_status);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        showScanInfoHeader(false);
        clearData();
        clearInputStatus();
    }

    @Override
    protected void clearData() {
        setHandoverNum("");
        setPlateNumView("");
        setBarCode(getString(R.string.common_barcode), "");
        setStatus("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(genScanTitle(R.string.common_set_pkg_num, R.string.common_way_bill_num));
    }

    /**
     * 设置交接单号
     */
    private void setHandoverNum(String handoverNum) {
        setDetailInfoText(true, mHandoverNumView, R.string.scan_handover_num, handoverNum);
    }

    /**
     * 设置车牌号
     */
    private void setPlateNumView(String plateNum) {
        setDetailInfoText(mPlateNumView, R.string.scan_car_plate_num, plateNum);
    }

    /**
     * 设置条码
     */
    private void setBarCode(String name, String barCode) {
        setDetailInfoText(true, mBarCodeView, R.string.scan_num, name, barCode);
    }

    private void setStatus(String status) {
        setDetailInfoText(mStatusView, R.string.scan_status, status);
    }

    @Override
    protected void requestData(String barCode) {
        super.requestData(barCode);
        // Every new scan starts as an unconfirmed request; only onClickYes sends confirm true.
        requestCancelConfirm(barCode, false);
    }

    private void requestCancelConfirm(String barCode, boolean isConfirm) {
        unsubscribeBeforeRequest(mDelvehicleSubscription);
        mDelvehicleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe
                (getDelvehicleRequest(barCode, isConfirm)), mMtopTransformer, new
                ScanSubscriber<DodelvehicleResponse>(DodelvehicleResponse.class) {

                    @Override
                    protected void onResult(DodelvehicleResponse response) {
                        doResult(response);
                    }
                });
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_LOAD_CAR_CANCEL;
    }

    private DodelvehicleRequest getDelvehicleRequest(String barCode, boolean isConfirm) {
        DodelvehicleRequest request = new DodelvehicleRequest();
        // Tags the request with this page's permission code, PAGE_LOAD_CAR_CANCEL.
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setNum(barCode);
        request.setConfirm(isConfirm);
        return request;
    }

    private void doResult(DodelvehicleResponse response) {
        // Each response first resets the input mode and hides the stamp, so the stamp appears only
        // in the confirmed-success branch below.
        clearInputStatus();
        showCancelStamp(false);
        if (response != null && response.getData() != null) {
            DodelvehicleResponse.Data data = response.getData();
            setHandoverNum(data.getEirCode());
            setPlateNumView(data.getLicenseNum());
            setBarCode(data.getDelVehicleBizType(), getBarCode());
            setStatus(data.getStatus());
            // Trace: scan, response flag true, mNeedConfirm set and dialog shown; Yes, confirmed
            // response flag false with mNeedConfirm true, so success sound, stamp and flag reset.
            // A first response with the flag false just shows the fields.
            if (data.isDelVechileNeedConfirmFlag()) {
                //only check flag say need confirm but flag is false do not invoke confirm interface
                mNeedConfirm = true;
                showConfirmDlg(R.string.scan_dlg_cancel_load_car, 0);
            } else if (mNeedConfirm) {
                // if need confirm turn false and response require not confirm.
                // must show there is un load cars and this time it success.
                mNeedConfirm = false;
                playSuccess();
                showCancelStamp(true);
            }
        } else {
            // A null response or null data clears every field.
            clearData();
        }
    }

    @Override
    public void onClickNo(int requestCode) {
        super.onClickNo(requestCode);
        mNeedConfirm = false;
        clearInputStatus();
    }

    @Override
    public void onClickYes(int requestCode) {
        super.onClickYes(requestCode);
        // Resends the barcode held by the base scan class, this time with confirm true.
        requestCancelConfirm(getBarCode(), true);
    }

    @Override
    protected boolean onRequestError(MtopResponse mtopResponse) {
        // On error the confirm flag, the stamp and fields are cleared before the base class handles it.
        mNeedConfirm = false;
        showCancelStamp(false);
        clearData();
        return super.onRequestError(mtopResponse);
    }
}
