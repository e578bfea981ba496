/*
 * Camera-scanner variant of the arrival unseal page for one load order. Barcodes read by the base
 * fragment's scanner become unseal operation requests, and each successful operation re-queries
 * the seal list that fills the camera list adapter. Closing the page through the finish button,
 * the vehicle header or back passes a gate. The gate exits at once when no seal in mResponse has
 * STATUS_UNSEAL status or after a confirmed dialog, whose callback sets mIsClose. The title button
 * instead drops this page without that gate and opens the manual unseal page for the same order.
 * As in the manual page, the load order must come in as an argument before any request is built.
 */
package com.milavan.android.zfb.modules.handover;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.modules.dialog.ConfirmZFBDialogFragment;
import com.milavan.android.zfb.modules.handover.adapter.HandoverLoadOrderCameraAdapter;
import com.milavan.android.zfb.modules.handover.mtop.request.HandoverQuerySealLoglistRequest;
import com.milavan.android.zfb.modules.handover.mtop.request.HandoverSealOperationRequest;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQuerySealLoglistResponse;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverSealOperationResponse;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class HandoverArriveUnbindCameraScanFragment extends ZFBBaseScanFragment {

    /**
     * Request code given to the exit dialog; onClickYes acts only when it receives this value.
     */
    private static final int REQUEST_EXIT = 99;

    private View mVehicleParentView;
    private TextView mVehicleTitleView;
    private ImageView mVehicleImageView;

    /**
     * Tapping it toggles the scanner's flash, if the scanner view exists.
     */
    private View mFlashView;
    /**
     * Finish button; it closes through the same gated popBackStack as back and the vehicle header.
     */
    private View mFinishedView;

    private RecyclerView mRecyclerView;

    private HandoverLoadOrderCameraAdapter mRecyclerAdapter;

    private HandoverQueryLoadtaskResponseV2.LoadOrderItem mOrderItem;
    /**
     * Null until the first seal list reply; all counts and adapter rows come from it.
     */
    private HandoverQuerySealLoglistResponse mResponse;

    /**
     * Becomes true only after the user confirms the exit dialog, and then lets every later exit
     * through.
     */
    private boolean mIsClose = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_zfb_scan_handover_camera;
    }

    @Override
    protected void onRequestSubmit(String data) {
        // Each barcode passed in by the base scan fragment is sent as the seal code of one unseal
        // operation.
        requestDoSeal(data);
    }

    @Override
    protected void onClearSubmit() {

    }

    @Override
    protected void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        if (arguments != null) {
            if (arguments.containsKey("key_loadorder")) {
                // Missing arguments or key leave mOrderItem null, yet both request builders read
                // its load order code.
                mOrderItem = arguments.getParcelable("key_loadorder");
            }
        }
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mVehicleParentView = rootView.findViewById(R.id.app_zfb_handover_car_parent);
        mVehicleTitleView = (TextView) rootView.findViewById(R.id.app_zfb_handover_car_name);
        mVehicleImageView = (ImageView) rootView.findViewById(R.id.app_zfb_handover_car_image);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.app_zfb_handover_recycler);
        mFlashView = rootView.findViewById(R.id.app_zfb_handover_flash);
        mFinishedView = rootView.findViewById(R.id.app_zfb_handover_finished);
    }

    @Override
    protected boolean isContentScroll() {
        return false;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        getBottomParentView().setVisibility(View.VISIBLE);
        mVehicleParentView.setVisibility(View.VISIBLE);
        updateTitle();
        getMenuTitle().setSearchState(false);
        getMenuTitle().getRightView().setVisibility(View.VISIBLE);
        // This button opens manual entry instead of finishing, unlike the manual page, where it
        // closes.
        getMenuTitle().getRightView().setText("手输");

        if (mOrderItem != null) {
            mVehicleTitleView.setText(mOrderItem.getDriverLicense());
        }

        // Created once and re-bound to each new RecyclerView, so rows persist across view
        // rebuilds.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new HandoverLoadOrderCameraAdapter(getContext());
        }
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);

        getTopParentView().setBackgroundResource(R.color.app_zfb_scan_camera);
        setOpenCameraView(true);
        // This runs after the earlier VISIBLE call in this method, so the bottom area ends up
        // hidden.
        getBottomParentView().setVisibility(View.GONE);
    }

    private void updateTitle() {
        setTitleMessage("请扫封签号解封");
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);
        // Swaps this camera page for the manual (PDA) unseal page of the same permission code and
        // load order, without the exit confirmation.
        getMenuTitle().getRightView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pops before opening the new page, so this camera page leaves the stack first.
                HandoverArriveUnbindCameraScanFragment.super.popBackStack();
                Bundle args = new Bundle();
                args.putString("key_permissionfragment_permission", getPermission().getCode());
                // Passed under "key_loadorder", the key parseArguments reads, so the manual page
                // works on the same order.
                args.putParcelable("key_loadorder", mOrderItem);
                showFragment(HandoverArriveUnBindScanFragment.class, true, true, args);
            }
        });
        mVehicleParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mFlashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is skipped while the scanner view is null.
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
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Loading and refreshing both request the complete seal list again.
        requestSealList();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        requestSealList();
    }

    private void requestSealList() {
        requestMtop(getListRequest());
    }

    private void requestDoSeal(String data) {
        requestMtop(getRequestDoSeal(data));
    }

    private HandoverSealOperationRequest getRequestDoSeal(String barcode) {
        HandoverSealOperationRequest request = new HandoverSealOperationRequest(getPermission().getCode());
        // Same payload as the manual page: distribution center -1, operation type 2 and the
        // current time in milliseconds.
        request.setDistCenterId(-1L);
        request.setLoadOrderCode(mOrderItem.getLoadOrderCode());
        request.setOperationType(2);
        request.setSealCode(barcode);
        request.setSealOperate(System.currentTimeMillis());
        // The stop point comes from the shipper code of the warehouse selected in LoginManager.
        request.setStopPointCode(LoginManager.getSelectWareHouse().getShipperCode());
        return request;
    }

    private HandoverQuerySealLoglistRequest getListRequest() {
        HandoverQuerySealLoglistRequest request = new HandoverQuerySealLoglistRequest(getPermission().getCode());
        request.setLoadOrderCode(mOrderItem.getLoadOrderCode());
        request.setDistCenterId(-1L);
        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest mtopRequest, Object object) {
        super.onMtopSuccess(response, mtopRequest, object);
        // Replies for a view that is no longer valid are ignored.
        if (isValidView()) {
            if (response instanceof HandoverQuerySealLoglistResponse) {
                mResponse = (HandoverQuerySealLoglistResponse) response;
            } else if (response instanceof HandoverSealOperationResponse) {
                setSuccessMode(response);
                // After an operation succeeds, the list is queried again; until that reply lands,
                // updateView repaints the old mResponse.
                requestSealList();
            }
            updateView();
            updateTitle();
        }
    }

    private void updateView() {
        // Clearing in both branches means each reply fully replaces the shown rows.
        if (mResponse == null || mResponse.getData().getResult().size() == 0) {
            mRecyclerAdapter.clear();
        } else {
            mRecyclerAdapter.clear();
            mRecyclerAdapter.addItems(mResponse.getData().getResult());
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isInterceptWarn(String code, String message, Object tag) {
        // SealItem-tagged warnings are handled here; other tags fall through to the base class.
        if (tag instanceof HandoverQuerySealLoglistResponse.SealItem) {
            return true;
        }
        return super.isInterceptWarn(code, message, tag);
    }

    @Override
    protected boolean isInterceptError(String code, String message, Object tag) {
        // SealItem-tagged errors are likewise claimed here, and other tags go to the superclass
        // call below.
        if (tag instanceof HandoverQuerySealLoglistResponse.SealItem) {
            return true;
        }
        return super.isInterceptWarn(code, message, tag);
    }

    @Override
    public void popBackStack() {
        // Exit passes when nothing has STATUS_UNSEAL status, which includes a list not yet loaded,
        // or once mIsClose is set.
        if (isUnbindAll() || mIsClose) {
            super.popBackStack();
        } else {
            showConfirmDlg("到达确认", getDialogMessage(),
                    "确认", "取消", mOnConfirmClickListener, REQUEST_EXIT);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (isUnbindAll() || mIsClose) {
            return super.onBackPressed();
        } else {
            showConfirmDlg("到达确认", getDialogMessage(),
                    "确认", "取消", mOnConfirmClickListener, REQUEST_EXIT);
            // Consuming back keeps the page open while the dialog is shown.
            return true;
        }
    }

    private ConfirmZFBDialogFragment.OnConfirmClickListener mOnConfirmClickListener = new ConfirmZFBDialogFragment.OnConfirmClickListener() {
        @Override
        public void onClickYes(int requestCode) {
            if (requestCode == REQUEST_EXIT) {
                // Setting the flag first is what lets the nested popBackStack call pass the gate
                // instead of showing the dialog again.
                mIsClose = true;
                popBackStack();
            }
        }

        @Override
        public void onClickNo(int requestCode) {

        }
    };

    private String getDialogMessage() {
        // Example: 4 seals with 1 STATUS_SEALED and 3 STATUS_UNSEAL give 1 and 3 in the text;
        // seals with other statuses appear in neither count.
        return "车牌号 " + mOrderItem.getDriverLicense() + "\r\n" +
                "已解除" + getSealSize() + "个封签，剩余" + getUnSealSize() + "封签未解除，确认完成本次任务？";
    }

    private int getUnSealSize() {
        int size = 0;
        // A null reply or an empty result list gives 0.
        if (mResponse != null && mResponse.getData().getResult().size() != 0) {
            int total = mResponse.getData().getResult().size();
            for (int index = 0; index < total; index++) {
                HandoverQuerySealLoglistResponse.SealItem sealItem = mResponse.getData().getResult().get(index);
                if (HandoverQuerySealLoglistResponse.STATUS_UNSEAL == sealItem.getStatus()) {
                    size++;
                }
            }
        }
        return size;
    }

    /**
     * Counts seals whose status equals STATUS_SEALED, shown as the first figure in the dialog.
     */
    private int getSealSize() {
        int size = 0;
        if (mResponse != null && mResponse.getData().getResult().size() != 0) {
            int total = mResponse.getData().getResult().size();
            for (int index = 0; index < total; index++) {
                HandoverQuerySealLoglistResponse.SealItem sealItem = mResponse.getData().getResult().get(index);
                if (HandoverQuerySealLoglistResponse.STATUS_SEALED == sealItem.getStatus()) {
                    size++;
                }
            }
        }
        return size;
    }

    private boolean isUnbindAll() {
        // True when the unsealed count is zero, including before any list reply.
        return getUnSealSize() == 0;
    }
}
