/*
 * Second scan step of trunk loading. TrunkHandoverScanFragment builds it through newFragment,
 * passing the vehicle task detail and the scanned load order number; onCreate reads them back and
 * onSaveInstanceState keeps them across recreation. initView shows the driver license when a
 * vehicle is present. Each scanned batch or waybill number reaching requestData is sent as a load
 * request bound to that load order. A returned result switches the content to success mode with a
 * loaded count and fills the header with package count, weight and volume.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.TrunkLoadVehicleRequest;
import com.milavan.android.zfb.mtop.response.LoadVehicleResponse;
import com.milavan.android.zfb.mtop.response.VehicleTaskDetailResponse;
import com.milavan.android.zfb.widget.ScanHeaderViewContent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * @descrption 干线装车扫描页面
 */
public class TrunkHandoverLoadFragment extends TransitionScanFragment {
    /**
     * Handle of the in-flight load request; on each scan it is passed to unsubscribeBeforeRequest
     * and then replaced by the new subscription.
     */
    private Subscription mLoadVehicleSubscription;
    private static final String TRUNK_LOAD_KEY = "trunk_load";
    private static final String TRUNK_VEHICLE_KEY = "trunk_vehicle";
    private String mLoadVehicleNumber;
    VehicleTaskDetailResponse.Data mVehicle;

    /**
     * Packs the parcelable vehicle detail and the load order number into the arguments, so
     * onCreate can read them again after the framework recreates the fragment.
     */
    public static TrunkHandoverLoadFragment newFragment(VehicleTaskDetailResponse.Data vehicle, String loadVehicleNumber) {
        TrunkHandoverLoadFragment fragment = new TrunkHandoverLoadFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(TRUNK_LOAD_KEY, vehicle);
        bundle.putString(TRUNK_VEHICLE_KEY, loadVehicleNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mVehicle = bundle.getParcelable(TRUNK_LOAD_KEY);
            mLoadVehicleNumber = bundle.getString(TRUNK_VEHICLE_KEY);
        }

        // Saved state is read after the arguments, so on recreation the values written by
        // onSaveInstanceState take precedence.
        if (savedInstanceState != null) {
            mVehicle = savedInstanceState.getParcelable(TRUNK_LOAD_KEY);
            mLoadVehicleNumber = savedInstanceState.getString(TRUNK_VEHICLE_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(TRUNK_LOAD_KEY, mVehicle);
        outState.putString(TRUNK_VEHICLE_KEY, mLoadVehicleNumber);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setContentMode(ScanContentMode.NORMAL);
        updateNormalViewContent("准备扫描...", "批次号/运单号");
        // Without a vehicle the license area is hidden and the header's change-car control is left
        // as it is.
        if (mVehicle != null) {
            showVehicleLicence(true, mVehicle.getDriverLicense());
            if (mHeaderView != null) {
                mHeaderView.hideChangeCar();
            }
        } else {
            showVehicleLicence(false, null);
        }
    }

    @Override
    public String getTitle() {
        return "干线装车扫描";
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_TRUNK_SUBLOADCAR;
    }

    @Override
    protected void requestData(String content) {
        requestLoadVehicle(content);
    }

    private void requestLoadVehicle(final String content) {
        unsubscribeBeforeRequest(mLoadVehicleSubscription);
        mLoadVehicleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getLoadVehicleRequest(content)),
                mMtopTransformer, new ScanSubscriber<LoadVehicleResponse>(LoadVehicleResponse.class) {
                    @Override
                    protected void onResult(LoadVehicleResponse response) {
                        // A null response or null data leaves the screen untouched.
                        if (response != null && response.getData() != null) {
                            LoadVehicleResponse.Data data = response.getData();
                            setContentMode(ScanContentMode.SUCCESS);
                            // Business type "30" reports the package count as the loaded total,
                            // and every other type reports the batch count; the header is filled
                            // the same way in both branches.
                            if (data.getBizType().equals("30")) {
                                updateSuccessViewMsg("已装车包裹", data.getPkgCount());
                                showHeaderInfoView(data);
                            } else {
                                updateSuccessViewMsg("已装车批次", data.getCount());
                                showHeaderInfoView(data);
                            }
                        }
                    }
                });
    }

    /**
     * Builds three header entries in fixed order: package count, weight and volume. Weight and
     * volume are turned into strings by concatenation, while the package count is passed as
     * returned.
     */
    private void showHeaderInfoView(LoadVehicleResponse.Data response) {
        List<ScanHeaderViewContent> list = new ArrayList<>();
        ScanHeaderViewContent packageContent = new ScanHeaderViewContent();
        packageContent.setName("已装车包裹");
        packageContent.setValue(response.getPkgCount());
        ScanHeaderViewContent weightContent = new ScanHeaderViewContent();
        weightContent.setName("重量");
        weightContent.setValue(response.getWeight() + "");
        ScanHeaderViewContent valumeContent = new ScanHeaderViewContent();
        valumeContent.setName("体积");
        valumeContent.setValue(response.getVolume() + "");
        list.add(0, packageContent);
        list.add(1, weightContent);
        list.add(2, valumeContent);
        showHeaderInfoView(list);
    }

    /**
     * The scanned content becomes billNo, while loadOrderCode comes from the previous page.
     * Shipper codes and type come from the selected warehouse and takeGroupCode from the logged-in
     * user's login id, all read when the request is built.
     */
    private TrunkLoadVehicleRequest getLoadVehicleRequest(String content) {
        TrunkLoadVehicleRequest request = new TrunkLoadVehicleRequest();
        request.setSession(LoginManager.getSession());
        request.permissionCode = getPermission().getCode();
        request.billNo = content;
        request.shipperOutCode = LoginManager.getSelectWareHouse()
                .getShipperOutCode();
        request.loadOrderCode = mLoadVehicleNumber;
        request.shipperType = LoginManager.getSelectWareHouse().getCategory();
        request.takeGroupCode = LoginManager.getUserInfo().getLoginId();
        return request;
    }
}
