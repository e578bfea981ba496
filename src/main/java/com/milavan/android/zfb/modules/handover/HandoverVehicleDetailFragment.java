/*
 * Shows the details of one load order fetched from the server: vehicle number, package, weight and
 * volume totals, shipper, driver, phone and load-order code. parseArguments takes the load-order
 * item from the arguments, findView caches the text views, and loadData sends a detail request
 * keyed by that item's load-order code. onMtopSuccess then fills the views from a
 * HandoverGetDetailResponse. The top panel is hidden at start and on success, and only setWarnMode
 * or setErrorMode show it again. The scan-submit and clear hooks are empty, so scanning does
 * nothing on this screen.
 */
package com.milavan.android.zfb.modules.handover;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.handover.mtop.request.HandoverGetDetailRequest;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverGetDetailResponse;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class HandoverVehicleDetailFragment extends ZFBBaseScanFragment {
    private TextView mVehicleNumberView;
    private TextView mPackageView;
    private TextView mWeightView;
    private TextView mVolumeView;
    private TextView mShipperView;
    private TextView mDriverNameView;
    private TextView mPhoneView;
    private TextView mLoadOrderView;

    /**
     * Load order passed in under "key_loadorder". getDetailRequest reads its code, so it must be
     * set before loadData runs.
     */
    private HandoverQueryLoadtaskResponseV2.LoadOrderItem mOrderItem;

    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        if (bundle != null) {
            // The item is read only when the key is present; otherwise the field keeps its earlier
            // value, which is null for a new fragment.
            if (bundle.containsKey("key_loadorder")) {
                mOrderItem = bundle.getParcelable("key_loadorder");
            }
        }
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mVehicleNumberView = (TextView) view.findViewById(R.id.layout_zfb_scan_handover_detail_vehicle_number);
        mPackageView = (TextView) view.findViewById(R.id.layout_zfb_scan_handover_detail_package_number);
        mWeightView = (TextView) view.findViewById(R.id.layout_zfb_scan_handover_detail_weight_number);
        mVolumeView = (TextView) view.findViewById(R.id.layout_zfb_scan_handover_detail_volume_number);
        mShipperView = (TextView) view.findViewById(R.id.layout_zfb_scan_handover_detail_shipper);
        mDriverNameView = (TextView) view.findViewById(R.id.layout_zfb_scan_handover_detail_drivername);
        mPhoneView = (TextView) view.findViewById(R.id.layout_zfb_scan_handover_detail_phone);
        mLoadOrderView = (TextView) view.findViewById(R.id.layout_zfb_scan_handover_detail_loadorder);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Both panels start hidden. Only the warn and error modes below make the top panel visible
        // again.
        getTopParentView().setVisibility(View.GONE);
        getBottomParentView().setVisibility(View.GONE);
        getMenuTitle().getTitleView().setText("车辆详情");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_zfb_scan_handover_detail;
    }

    /**
     * Empty: a submitted scan value triggers no action in this fragment.
     */
    @Override
    protected void onRequestSubmit(String source) {

    }

    @Override
    protected void onClearSubmit() {

    }

    @Override
    protected void loadData() {
        // The base class loads first, then the detail request for the load order passed in is
        // sent.
        super.loadData();
        requestDetail();
    }

    private void requestDetail() {
        requestMtop(getDetailRequest());
    }

    private HandoverGetDetailRequest getDetailRequest() {
        // The request carries the permission code from the base fragment and the load-order code
        // of the item passed in.
        HandoverGetDetailRequest request = new HandoverGetDetailRequest(getPermission().getCode());
        request.setLoadOrderCode(mOrderItem.getLoadOrderCode());
        // 不需要传网点ID
        request.setDistCenterId(-1L);
        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object result) {
        super.onMtopSuccess(response, request, result);

        // Stop if isValidView reports the view as unusable, because the cached text views would
        // otherwise be written.
        if (!isValidView()) {
            return;
        }
        // Hides the top panel again, so a warning or error shown by an earlier failed request goes
        // away once data arrives.
        getTopParentView().setVisibility(View.GONE);
        // Any other response type gets only the base class handling.
        if (response instanceof HandoverGetDetailResponse) {
            HandoverGetDetailResponse data = ((HandoverGetDetailResponse) response);
            mVehicleNumberView.setText(data.getData().getDriverLicense());
            // Prefixing an empty string turns each sum into text. If a sum were an int, passing it
            // straight to setText would be read as a string resource id.
            mPackageView.setText("" + data.getData().getPackageSum());
            mWeightView.setText("" + data.getData().getWeightSum());
            mVolumeView.setText("" + data.getData().getVolumeSum());
            // Each label is a fixed prefix followed by the value; string concatenation prints a
            // null value as "null".
            mShipperView.setText("发货方 " + data.getData().getShipperCodeTxt());
            mDriverNameView.setText("司机 " + data.getData().getDriverName());
            mPhoneView.setText("联系电话 " + data.getData().getDriverPhone());
            mLoadOrderView.setText("装车单号 " + data.getData().getLoadOrderCode());
        }
    }

    @Override
    protected void setWarnMode(String code, String message) {
        // After the base class shows the warning, the top panel is made visible so the message can
        // be seen.
        super.setWarnMode(code, message);
        getTopParentView().setVisibility(View.VISIBLE);
    }

    @Override
    protected void setErrorMode(String code, String message) {
        // Same as the warn mode: the base class handles the error, then the top panel is shown.
        super.setErrorMode(code, message);
        getTopParentView().setVisibility(View.VISIBLE);
    }
}
