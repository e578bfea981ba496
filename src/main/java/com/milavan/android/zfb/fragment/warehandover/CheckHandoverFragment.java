/*
 * Lets an operator check a handover area number, typed into the input view or read from a CODE128
 * barcode by an embedded camera, before moving on. requestData builds a CheckAreaNoRequest from
 * the selected warehouse and the session, and on a true result calls
 * NaviManager.showWareHandoverFragment with that area number. The options-menu action toggles a
 * camera panel: setOpenCameraView resizes the message area and calls openCamera or closeCamera,
 * which onResume and onPause also call. The camera layout is inflated lazily, at most once, and
 * isFirstRun records whether a camera start has been scheduled, so opens and closes pair up.
 */
package com.milavan.android.zfb.fragment.warehandover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.ScanFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.warehandover.CheckAreaNoRequest;
import com.milavan.android.zfb.mtop.response.warehandover.CheckAreaNoResponse;
import com.milavan.android.zfb.widget.TransScanInputView;
import com.milavan.middleware.utils.ScreenUtils;
import com.milavan.middleware.utils.StringUtils;
import com.milavan.middleware.utils.ToastUtils;
import com.milavan.wireless.zbar.Result;
import com.milavan.wireless.zbar.ZBarScannerView;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

import rx.Subscription;

public class CheckHandoverFragment extends ScanFragment implements ZBarScannerView.ResultHandler{

    private TransScanInputView mInputView;
    private TextView mTipView;
    private TextView mInfoView;

    /**
     * Color resource ids, not color values; setErrorMode and setWarningMode resolve them through
     * getColor.
     */
    private final int BG_COLOR_ERROR = R.color.color6;
    private final int BG_COLOR_WARNING = R.color.color7;

    /**
     * Holds the pending area check so that a new submission can cancel the previous one through
     * unsubscribeBeforeRequest.
     */
    private Subscription mSubscription;


    private View mInfoParentView;


    protected RelativeLayout mZbarParentView;
    protected View mZbarLayoutView;
    protected ZBarScannerView zbarScannerView;
    private View zpb_sdt;
    /**
     * True while no camera start is pending or running; openCamera clears it and closeCamera sets
     * it back, so a repeated open or close does nothing.
     */
    protected boolean isFirstRun = true;
    /**
     * Whether the camera panel is shown; it is toggled from the options menu and set to false in
     * initView.
     */
    private boolean isOpenCameraView = false;
    /**
     * Allows only one attempt to inflate the camera layout; after a failure createZbarLayout keeps
     * returning false without retrying.
     */
    private boolean mIsFirstZbarLayout = true;


    /**
     * openCamera posts this with a delay and closeCamera removes it, so a close that arrives
     * within the delay cancels a start that has not yet run.
     */
    private final Runnable mInitCameraRunnable = new Runnable() {
        @Override
        public void run() {
            initCamera();
        }
    };

    /**
     * Only the flash button wired in createZbarLayout uses this listener, and it toggles the
     * torch.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v == zpb_sdt) {
                zbarScannerView.toggleFlash();
            }
        }
    };

    /**
     * The scan menu item's action view flips the camera panel between shown and hidden on each
     * tap.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_scan, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_action_scan);
        View actionView = menuItem.getActionView();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpenCameraView()) {
                    setOpenCameraView(false);
                } else {
                    setOpenCameraView(true);
                }
            }
        });
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_WARE_DELIVERY_TOOL;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_outhandover_trans_scan;
    }

    /**
     * Hides the inherited scan header and input, and uses this layout's own input view, tips and
     * info area instead; this fragment is registered as the input view's submit listener.
     */
    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        setHasOptionsMenu(true);

        mScanInfoHeaderView.setVisibility(View.GONE);
        mScanInputView.setVisibility(View.GONE);


        mTipView = (TextView) rootView.findViewById(R.id.ihandover_trans_scan_tips);
        mInfoView = (TextView) rootView.findViewById(R.id.ihandover_trans_scan_content);
        mInputView = (TransScanInputView) rootView.findViewById(R.id.ihandover_trans_scan_inputview);
        mInputView.requestFocus();
        mInputView.setOnSubmitContentListener(this);
        mInputView.clearInputArea();
        mZbarParentView = (RelativeLayout) rootView.findViewById(R.id.appzpb_zbar_view_parent);
        mInfoParentView = rootView.findViewById(R.id.trans_scan_msg_parent);
    }

    /**
     * The camera panel starts hidden, so the info area fills its full height until the menu action
     * is used.
     */
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        mInputView.requestFocus();
        setOpenCameraView(false);
    }

    @Override
    protected void clearData() {
    }

    @Override
    protected void clearInputStatus() {
    }

    /**
     * Without a selected warehouse the request cannot be filled, so a warehouse reload is
     * triggered and the user is told to retry later.
     */
    @Override
    protected void requestData(String content) {
        super.requestData(content);

        if (LoginManager.getSelectWareHouse() == null) {
            LoginManager.requestWarehouse();
            ToastUtils.show(getContext(), "查仓/分拨失败，请管理员配置权限，稍后重试！");
            return;
        }

        // Warehouse code and category come from the selected warehouse; the area number is the
        // typed or scanned content.
        final CheckAreaNoRequest request = new CheckAreaNoRequest(getPermission().getCode());
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        request.setAreaNo(content);
        request.setSession(LoginManager.getSession());

        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), mMtopTransformer, new ScanSubscriber<CheckAreaNoResponse>(CheckAreaNoResponse.class){
            @Override
            protected void onResult(CheckAreaNoResponse response) {
                // Only an explicit true result navigates on; a false or empty response changes
                // nothing in this handler.
                if(response != null && response.getData() != null && response.getData().result) {
                    mTipView.setVisibility(View.GONE);
                    NaviManager.showWareHandoverFragment(request.getAreaNo());
                }
            }
        });
    }

    @Override
    public void setErrorMode(String message){
        mTipView.setBackgroundColor(getColor(BG_COLOR_ERROR));
        mTipView.setText(message);
        playError();
    }

    @Override
    public void setWarningMode(String message) {
        mTipView.setBackgroundColor(getColor(BG_COLOR_WARNING));
        mTipView.setText(message);
        playWarn();
    }

    /**
     * openCamera acts only when the panel is open, so resuming with the panel hidden starts no
     * camera.
     */
    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
    }

    private boolean isOpenCameraView() {
        return isOpenCameraView;
    }

    /**
     * The flag is set before it is read, because openCamera checks it too. Open shrinks the info
     * area to 250 dp to make room for the camera; closed restores it to full height.
     */
    private void setOpenCameraView(boolean isOpenCameraView) {
        this.isOpenCameraView = isOpenCameraView;
        if(isOpenCameraView()) {
            ViewGroup.LayoutParams p = mInfoParentView.getLayoutParams();
            p.height = ScreenUtils.dpToPxInt(getContext(), 250.0F);
            mInfoParentView.requestLayout();
            openCamera();
        }
        else {
            ViewGroup.LayoutParams p = mInfoParentView.getLayoutParams();
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mInfoParentView.requestLayout();
            closeCamera();
        }
    }
    private boolean isOpenCamera() {
        return !isFirstRun;
    }

    /**
     * Runs only when the panel is shown and no start is pending. The layout is created if needed
     * and the camera started 500 ms later through mInitCameraRunnable; if creation fails,
     * isFirstRun still stays false, so a later closeCamera resets it.
     */
    private void openCamera() {
        if(isOpenCameraView() && isFirstRun) {
            isFirstRun = false;
            if(isCreateZbarLayout() || createZbarLayout()) {
                mZbarParentView.postDelayed(mInitCameraRunnable, 500L);
            }
        }
    }

    /**
     * Acts only after openCamera has run: it cancels a start that is still pending, marks the
     * camera closed and posts releaseCamera 10 ms later, skipping the release when no camera
     * layout exists.
     */
    private void closeCamera() {
        if(!isFirstRun) {
            mZbarParentView.removeCallbacks(mInitCameraRunnable);
            isFirstRun = true;
            if(isCreateZbarLayout() || createZbarLayout()) {
                mZbarParentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        releaseCamera();
                    }
                }, 10L);
            }
        }
    }

    private boolean isCreateZbarLayout() {
        return mZbarLayoutView != null;
    }

    /**
     * Returns true once the camera layout exists. The first call inflates layout_zbar, finds the
     * scanner and flash views, attaches the layout to mZbarParentView at full size and wires the
     * flash button; any exception shows a toast and leaves the layout null.
     */
    private boolean createZbarLayout() {
        if(isCreateZbarLayout()) {
            return true;
        }
        else if(mIsFirstZbarLayout) {
            mIsFirstZbarLayout = false;
            try {
                mZbarLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.layout_zbar, null);
            }
            catch(Exception e) {
                Toast.makeText(getContext(), "创建扫码功能失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                mZbarLayoutView = null;
                return false;
            }
            if(isCreateZbarLayout()) {
                try {
                    zbarScannerView = (ZBarScannerView) mZbarLayoutView.findViewById(R.id.appzpb_zbar_view1);
                    zpb_sdt = mZbarLayoutView.findViewById(R.id.zpb_sdt1);
                    mZbarParentView.addView(mZbarLayoutView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    zpb_sdt.setOnClickListener(mOnClickListener);
                    return true;
                }
                catch(Exception e) {
                    Toast.makeText(getContext(), "创建扫码功能失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    mZbarLayoutView = null;
                }
            }
        }
        return false;
    }

    /**
     * Runs on the UI thread through the delayed post. Restricts decoding to getSupportFormat,
     * registers this fragment for results, starts the camera with flash off and autofocus on, then
     * starts scanning unless a scan is already running.
     */
    protected void initCamera() {
        List<BarcodeFormat> formats = getSupportFormat();
        if(formats != null && !formats.isEmpty()) {
            zbarScannerView.setFormats(formats); // 编码格式 扫哪些条/二维码
        }
        zbarScannerView.setVisibility(View.VISIBLE);
        zbarScannerView.setResultHandler(this);// 注册监听
        zbarScannerView.startCamera();
        zbarScannerView.setFlash(false);
        zbarScannerView.setAutoFocus(true);
        if(!zbarScannerView.getScanState()) {
            zbarScannerView.startScan();
        }
    }

    /**
     * A new list holding only CODE128 is returned on each call, so only that barcode type is
     * decoded.
     */
    protected List<BarcodeFormat> getSupportFormat() {
        List<BarcodeFormat> formatList = new ArrayList<>();
        formatList.add(BarcodeFormat.CODE128);
        return formatList;
    }

    /**
     * Called from closeCamera's delayed post; stops scanning before stopping the camera, then
     * drops this fragment as result handler.
     */
    private void releaseCamera() {
        zbarScannerView.stopScan();
        zbarScannerView.stopCamera();
        zbarScannerView.removeResultHandler();
    }

    /**
     * Null, empty or whitespace-only decodes are dropped; any other content is trimmed and handed
     * to onSubmit.
     */
    @Override
    public boolean handleResult(Result rawResult) {
        if(rawResult != null && rawResult.getContents() != null) {
            String content = rawResult.getContents();
            if(content != null && !("").equals(content.trim())) {
                content = content.trim();
                if(!StringUtils.isBlank(content)) {
                    onSubmit(content);
                }
            }
        }

        return false;
    }
}
