/*
 * Runs the arrival unseal step for one load order: each code the base scan fragment submits
 * becomes an unseal operation request, and each successful operation triggers a fresh query of the
 * order's seal list. Query replies replace mResponse, which drives the list adapter and the sealed
 * and unsealed counts. popBackStack and onBackPressed share one exit gate. It lets the page close
 * at once when no seal in mResponse has STATUS_UNSEAL status. Otherwise it first shows a
 * confirmation dialog whose yes-callback sets mIsClose and retries the exit. The load order
 * arrives as a parcelable argument and must be present before any request is built.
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
import com.milavan.android.zfb.modules.handover.adapter.HandoverLoadOrderAdapter;
import com.milavan.android.zfb.modules.handover.mtop.request.HandoverQuerySealLoglistRequest;
import com.milavan.android.zfb.modules.handover.mtop.request.HandoverSealOperationRequest;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQuerySealLoglistResponse;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverSealOperationResponse;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class HandoverArriveUnBindScanFragment extends ZFBBaseScanFragment {

    /**
     * Request code passed to showConfirmDlg and checked in onClickYes, so only a confirm from this
     * exit dialog closes the page.
     */
    private static final int REQUEST_EXIT = 99;

    private View mVehicleParentView;
    private TextView mVehicleTitleView;
    private ImageView mVehicleImageView;

    private RecyclerView mRecyclerView;

    private HandoverLoadOrderAdapter mRecyclerAdapter;

    /**
     * Read from the "key_loadorder" argument; supplies the load order code for both request types
     * and the plate text for the header and dialog.
     */
    private HandoverQueryLoadtaskResponseV2.LoadOrderItem mOrderItem;
    /**
     * Latest seal list reply; stays null until the first query succeeds, and is the only source
     * for the adapter contents and both counts.
     */
    private HandoverQuerySealLoglistResponse mResponse;

    /**
     * Set only by a confirmed exit dialog; once true, every later exit skips the dialog, and
     * nothing resets it.
     */
    private boolean mIsClose = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_zfb_scan_handover;
    }

    @Override
    protected void onRequestSubmit(String data) {
        // The code handed over by the base scan fragment becomes the seal code of one unseal
        // operation request.
        requestDoSeal(data);
    }

    @Override
    protected void onClearSubmit() {

    }

    @Override
    protected void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        // With no arguments or no "key_loadorder" entry, mOrderItem stays null while the request
        // builders still read its load order code.
        if (arguments != null) {
            if (arguments.containsKey("key_loadorder")) {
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
        // This button does not close directly; its click goes through popBackStack, so the
        // unsealed-seal gate still applies.
        getMenuTitle().getRightView().setText("完成");
        getMenuTitle().getSearchView().requestFocus();

        if (mOrderItem != null) {
            mVehicleTitleView.setText(mOrderItem.getDriverLicense());
        }

        // The adapter is built only once and re-attached to each new RecyclerView, so its items
        // survive a view rebuild until the next reply.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new HandoverLoadOrderAdapter(getContext());
        }
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void updateTitle() {
        setTitleMessage("请扫封签号解封");
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);
        getMenuTitle().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mVehicleParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    @Override
    public void popBackStack() {
        // Passes when no loaded seal has STATUS_UNSEAL status, which also holds while mResponse is
        // null, or after the user confirmed.
        if (isUnbindAll()  || mIsClose) {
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
            // Returning true consumes the back press, so the page stays while the dialog decides.
            return true;
        }
    }

    private ConfirmZFBDialogFragment.OnConfirmClickListener mOnConfirmClickListener = new ConfirmZFBDialogFragment.OnConfirmClickListener() {
        @Override
        public void onClickYes(int requestCode) {
            if (requestCode == REQUEST_EXIT) {
                // The flag is set before calling popBackStack again so that second call passes the
                // gate instead of reopening the dialog.
                mIsClose = true;
                popBackStack();
            }
        }

        @Override
        public void onClickNo(int requestCode) {

        }
    };

    /**
     * Example: with 5 seals, 3 STATUS_SEALED and 2 STATUS_UNSEAL, the text shows 3 and 2; a seal
     * with any other status is counted in neither number.
     */
    private String getDialogMessage() {
        return "车牌号 " + mOrderItem.getDriverLicense() + "\r\n" +
                "已解除" + getSealSize() + "个封签，剩余" + getUnSealSize() + "封签未解除，确认完成本次任务？";
    }

    private int getUnSealSize() {
        int size = 0;
        // A null reply or empty list yields 0, which makes isUnbindAll true.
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
     * Counts seals whose status equals STATUS_SEALED; the dialog shows this as its first number.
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
        return getUnSealSize() == 0;
    }

    // 加载数据
    @Override
    protected void loadData() {
        super.loadData();
        // Load and refresh both re-query the full seal list for the order instead of patching
        // local state.
        requestSealList();
    }

    // 刷新数据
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
        // Uses the permission code held by the base fragment, as the list query does.
        HandoverSealOperationRequest request = new HandoverSealOperationRequest(getPermission().getCode());
        request.setDistCenterId(-1L);
        request.setLoadOrderCode(mOrderItem.getLoadOrderCode());
        // Fixed operation type 2, the current time in milliseconds as the operate time, and the
        // shipper code of the warehouse selected in LoginManager as the stop point.
        request.setOperationType(2);
        request.setSealCode(barcode);
        request.setSealOperate(System.currentTimeMillis());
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
        // Replies that arrive once the view is no longer valid are dropped, so no view is touched
        // after teardown.
        if (isValidView()) {
            if (response instanceof HandoverQuerySealLoglistResponse) {
                mResponse = (HandoverQuerySealLoglistResponse) response;
            } else if (response instanceof HandoverSealOperationResponse) {
                setSuccessMode(response);
                // The operation reply carries no list, so updateView below redraws the previous
                // list until this query's reply replaces mResponse.
                requestSealList();
            }
            updateView();
            updateTitle();
        }
    }

    private void updateView() {
        // Both branches clear first, so a new reply replaces the rows rather than appending to
        // them.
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
        // Warnings tagged with a SealItem are claimed here and not passed on to the base handling.
        if (tag instanceof HandoverQuerySealLoglistResponse.SealItem) {
            return true;
        }
        return super.isInterceptWarn(code, message, tag);
    }

    @Override
    protected boolean isInterceptError(String code, String message, Object tag) {
        // Errors tagged with a SealItem are claimed here as well; any other tag goes to the
        // superclass call below.
        if (tag instanceof HandoverQuerySealLoglistResponse.SealItem) {
            return true;
        }
        return super.isInterceptWarn(code, message, tag);
    }

}
