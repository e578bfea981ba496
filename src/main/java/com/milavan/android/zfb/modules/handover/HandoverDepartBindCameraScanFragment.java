/*
 * Camera screen that binds scanned seal codes to a load order passed in the arguments and shows
 * the seals already bound to it. parseArguments reads the order, loadData and refreshData fetch
 * the seal list, and each code submitted through the scan base class becomes a seal operation
 * request. onMtopSuccess keeps the latest list response in mResponse, asks for the list again
 * after each successful bind, and redraws the adapter through updateView. The title button swaps
 * this screen for HandoverDepartBindScanFragment with the same order and permission code, the
 * flash view toggles the scanner light, and the car and finish views pop back.
 */
package com.milavan.android.zfb.modules.handover;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.modules.handover.adapter.HandoverLoadOrderCameraAdapter;
import com.milavan.android.zfb.modules.handover.mtop.request.HandoverQuerySealLoglistRequest;
import com.milavan.android.zfb.modules.handover.mtop.request.HandoverSealOperationRequest;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQuerySealLoglistResponse;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverSealOperationResponse;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class HandoverDepartBindCameraScanFragment extends ZFBBaseScanFragment {

    private TextView mVehicleTitleView;
    private ImageView mVehicleImageView;
    private RecyclerView mRecyclerView;
    private HandoverLoadOrderCameraAdapter mRecyclerAdapter;
    private View mVehicleParentView;
    private View mFlashView;
    private View mFinishedView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_zfb_scan_handover_camera;
    }

    /**
     * Load order read from the "key_loadorder" argument; both request builders read its load order
     * code, so it must be set before loadData or any submission runs.
     */
    private HandoverQueryLoadtaskResponseV2.LoadOrderItem mOrderItem;
    /**
     * Latest seal list response, null until the first list request succeeds; each list success
     * replaces it, and updateView reads it.
     */
    private HandoverQuerySealLoglistResponse mResponse;

    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        // A null bundle or a missing key leaves mOrderItem as it was, which is null on first
        // creation.
        if (bundle != null && bundle.containsKey("key_loadorder")) {
            mOrderItem = bundle.getParcelable("key_loadorder");
        }
    }

    @Override
    protected void findView(View parent, Bundle savedInstanceState) {
        super.findView(parent, savedInstanceState);

        mVehicleParentView = parent.findViewById(R.id.app_zfb_handover_car_parent);

        mVehicleTitleView = (TextView) parent.findViewById(R.id.app_zfb_handover_car_name);
        mVehicleImageView = (ImageView) parent.findViewById(R.id.app_zfb_handover_car_image);

        mRecyclerView = (RecyclerView) parent.findViewById(R.id.app_zfb_handover_recycler);

        mFlashView = parent.findViewById(R.id.app_zfb_handover_flash);
        mFinishedView = parent.findViewById(R.id.app_zfb_handover_finished);
    }

    @Override
    protected boolean isContentScroll() {
        return false;
    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        super.initView(parent, savedInstanceState);

        // The bottom panel is made visible here but hidden again at the end of this method, so it
        // ends up GONE after initView.
        getBottomParentView().setVisibility(View.VISIBLE);
        mVehicleParentView.setVisibility(View.VISIBLE);
        updateTitle();
        getMenuTitle().setSearchState(false);
        getMenuTitle().getRightView().setVisibility(View.VISIBLE);
        getMenuTitle().getRightView().setText("手输");

        if (mOrderItem != null) {
            mVehicleTitleView.setText(mOrderItem.getDriverLicense());
        }
        // The adapter is created once and kept, so a recreated view attaches the same instance and
        // its items to the new RecyclerView.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new HandoverLoadOrderCameraAdapter(getContext());
        }

        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // The top area takes the camera background colour while the base class shows the camera
        // view.
        getTopParentView().setBackgroundResource(R.color.app_zfb_scan_camera);
        setOpenCameraView(true);

        getBottomParentView().setVisibility(View.GONE);
    }


    private void updateTitle() {
        setTitleMessage("请扫封签号绑定");
    }

    @Override
    protected void registerView(View parent, Bundle savedInstanceState) {
        super.registerView(parent, savedInstanceState);

        getMenuTitle().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换到手动输入页面
                popBackStack();

                // popBackStack runs first, so the manual entry screen replaces this one instead of
                // stacking on it; it gets the same permission code and load order and therefore
                // builds the same requests.
                Bundle bundle = new Bundle();
                bundle.putString("key_permissionfragment_permission", getPermission().getCode());
                bundle.putParcelable("key_loadorder", mOrderItem);
                showFragment(HandoverDepartBindScanFragment.class, true, true, bundle);
            }
        });

        mVehicleParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });

        // 打开关闭闪光灯
        mFlashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // zbarScannerView belongs to the base class and may be null when no scanner
                // exists, so the toggle is skipped then.
                if (zbarScannerView != null) {
                    zbarScannerView.toggleFlash();
                }
            }
        });
        mFinishedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        requestSealList();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        requestSealList();
    }

    /**
     * Each submitted code sends one bind request; the code is not checked here for being empty or
     * already bound.
     */
    @Override
    protected void onRequestSubmit(String code) {
        requestDoSeal(code);
    }

    @Override
    protected void onClearSubmit() {

    }

    private void requestSealList() {
        requestMtop(getListRequest());
    }

    private void requestDoSeal(String sealCode) {
        requestMtop(getRequestDoSeal(sealCode));
    }

    /**
     * The operation time is the current epoch time in milliseconds, and the stop point is the
     * shipper code of the warehouse selected in LoginManager, so a warehouse must be selected
     * before a bind.
     */
    private HandoverSealOperationRequest getRequestDoSeal(String sealCode) {
        HandoverSealOperationRequest request = new HandoverSealOperationRequest(getPermission().getCode());
        request.setDistCenterId(-1L);
        request.setLoadOrderCode(mOrderItem.getLoadOrderCode());
        request.setOperationType(1);
        request.setSealCode(sealCode);
        request.setSealOperate(System.currentTimeMillis());
        request.setStopPointCode(LoginManager.getSelectWareHouse().getShipperCode());

        return request;
    }

    /**
     * Queries the seals bound to this load order, with the same permission code and load order
     * code as the bind request.
     */
    private HandoverQuerySealLoglistRequest getListRequest() {
        HandoverQuerySealLoglistRequest request = new HandoverQuerySealLoglistRequest(getPermission().getCode());
        request.setLoadOrderCode(mOrderItem.getLoadOrderCode());
        request.setDistCenterId(-1L);

        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse resp, BaseMtopRequest request, Object tag) {
        super.onMtopSuccess(resp, request, tag);
        // Responses that arrive after the view is gone are dropped, so the views and the adapter
        // are never touched then.
        if (isValidView()) {
            if (resp instanceof HandoverQuerySealLoglistResponse) {
                mResponse = (HandoverQuerySealLoglistResponse) resp;
            } else if (resp instanceof HandoverSealOperationResponse) {
                // The list is requested again after a bind, but updateView below still draws the
                // old mResponse; for example, with two seals bound and a third just added, two
                // rows show until the new list response arrives with three.
                setSuccessMode(resp);
                requestSealList();
            }
            updateView();
            updateTitle();
        }
    }

    private void updateView() {

        // A null response and an empty result both leave the adapter empty; a non-null response
        // must have non-null data for the size check to run.
        if (mResponse == null || mResponse.getData().getResult().size() == 0) {
            mRecyclerAdapter.clear();
        } else {
            mRecyclerAdapter.clear();
            mRecyclerAdapter.addItems(mResponse.getData().getResult());
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isInterceptWarn(String errorCode, String erroMsg, Object tag) {
        // A warning whose tag is a SealItem is reported as intercepted and never reaches the base
        // class handling; any other tag gets the base class decision.
        if (tag instanceof HandoverQuerySealLoglistResponse.SealItem) {
            return true;
        } else {
            return super.isInterceptWarn(errorCode, erroMsg, tag);
        }
    }

    @Override
    protected boolean isInterceptError(String errorCode, String erroMsg, Object tag) {
        // Errors follow the same rule as warnings: a SealItem tag returns true, other tags go to
        // the base class.
        if (tag instanceof HandoverQuerySealLoglistResponse.SealItem) {
            return true;
        } else {
            return super.isInterceptError(errorCode, erroMsg, tag);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
