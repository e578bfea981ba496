/*
 * Sends a scanned barcode as a load-order code to the server and, on success, moves to the
 * box-level unload scan. The request also carries the permission code and the shipper code of the
 * current ware info held in AllotHandoverDataManager, and it goes out through requestMtop. On
 * success the base handler runs first, then the screen shows the result and opens
 * AllotUnloadBoxScanFragment. loadData fetches the ware info when the data manager has none,
 * because building the request reads the shipper code from it.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverUnloadOrderRequest;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class AllotUnloadOrderScanFragment extends ZFBBaseScanFragment {
    private TextView mInfoView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_zfb_scan_allot_handover_cancel;
    }

    @Override
    protected boolean isContentScroll() {
        return false;
    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);
        mInfoView = (TextView) contentView.findViewById(R.id.app_zfb_allot_handover_cancel_name);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        updateTitle();
        mInfoView.setText("卸车");
    }

    private void updateTitle() {
        setTitleMessage(R.string.app_zfb_scan_allot_handover_unloadorder_title);
    }

    @Override
    protected void onRequestSubmit(String barCode) {
        requestCheckOrder(barCode);
    }

    @Override
    protected void onClearSubmit() {

    }

    @Override
    protected void loadData() {
        super.loadData();
        // Opened without the allot home (a lone allot page): the shippers are loaded before a scan needs them.
        if (!AllotHandoverDataManager.getInstance().isHaveWareInfo()) {
            AllotHandoverDataManager.getInstance().requestWareInfo(getPermission(), null);
        }
    }


    private void requestCheckOrder(String barCode) {
        requestMtop(getCheckOrderRequest(barCode));

    }

    private DoAllotHandoverUnloadOrderRequest getCheckOrderRequest(String barCode) {
        DoAllotHandoverUnloadOrderRequest request = new DoAllotHandoverUnloadOrderRequest(getPermission().getCode());
        request.setLoadOrderCode(barCode);
        // The shipper code comes from the shared data manager, so a scan depends on ware info that
        // was loaded earlier, here in loadData or by another screen.
        request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object arg) {
        super.onMtopSuccess(response, request, arg);
        // The views are updated only while isValidView() holds, so a response that arrives after
        // the view is gone changes nothing on screen.
        if (isValidView()) {
            // The title is set again after the base handler has run, and then the success state
            // and playSuccess follow from the same response.
            updateTitle();
            setSuccessViewState(response);
            playSuccess(response);
            Bundle args = new Bundle();
            args.putString("key_order", getBarCode());
            // The response data is cast to Parcelable so that it fits in the Bundle, and data of
            // any other type would throw ClassCastException here.
            args.putParcelable("key_data", (Parcelable) response.getData());
            args.putString("key_permissionfragment_permission", getPermission().getCode());
            // The next screen receives the scanned order code from getBarCode, the response data
            // and the permission code, and this screen stays reachable behind it.
            showFragment(AllotUnloadBoxScanFragment.class, true, true, args);
        }
    }
}
