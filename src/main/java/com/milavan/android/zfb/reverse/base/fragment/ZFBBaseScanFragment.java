/*
 * Drives a barcode-scanning screen where a code, typed into the bottom input or read by the
 * camera, goes through the same onSubmit gate. Codes that pass are handed to the subclass via
 * onRequestSubmit, which sends requests through requestMtop. The result callbacks hide the loading
 * view and switch the page colours to the success, warn or error state. Warn and error also post a
 * delayed MSG_UPDATE_DEFAULT. The camera opens in onResume and closes in onPause, but only after
 * setOpenCameraView(true); its layout is inflated lazily into the background container.
 */
package com.milavan.android.zfb.reverse.base.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.mtop.AppMtopHelper;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.view.ScanInputView;
import com.milavan.android.zfb.reverse.wrap.MenuDefaultWrap;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.zbar.Result;
import com.milavan.wireless.zbar.ZBarScannerView;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Acts as both the listener for request results and the ZBar result handler, so camera reads and
 * typed input share one submission path.
 */
public abstract class ZFBBaseScanFragment extends ZFBBaseFragment implements
        AppMtopHelper.OnMtopResultListener,
        ZBarScannerView.ResultHandler {

    /**
     * setErrorMode and setWarnMode post this TIME_RECOVER ms after they run; handleMessage accepts
     * it here without taking any action.
     */
    protected static final int MSG_UPDATE_DEFAULT = 10001;

    /**
     * onMtopError sends a return code to the warn path only if it starts with this prefix; every
     * other code, blank ones included, goes to the error path.
     */
    protected static final String PERFIX_WARN = "FAIL_BIZ_WARN_";
    protected static final String PERFIX_ERROR = "FAIL_BIZ_ERROR_";

    /**
     * 2 * 1000 = 2000 ms delay before MSG_UPDATE_DEFAULT is delivered.
     */
    protected static final int TIME_RECOVER = 2 * 1000;
    /**
     * 整个页面的颜色过渡区域
     */
    protected View mParentView;
    /**
     * 状态栏
     */
    protected MenuDefaultWrap mMenuTitle;
    protected View mTopParentView;

    /**
     * 状态栏下面的区域
     */
    protected RelativeLayout mBackgroupParentView;
    /**
     * 页面主显示体
     */
    protected TextView mTitleView;
    protected RelativeLayout mContentParentView;
    protected RelativeLayout mContentCoverParentView;
    protected View mContentView;
    /**
     * 底部输入框
     */
    protected View mBottomParentView;
    protected ScanInputView mInputView;

    /**
     * @return 区域ID
     */
    protected abstract int getContentLayoutId();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zfb_scan;
    }

    @Override
    protected int getUnPermissionLayoutId() {
        return 0;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mParentView = view.findViewById(R.id.layout_zfb_scan_root);
        /**
         * 背景色及拉伸布局
         */
        mBackgroupParentView = (RelativeLayout) view.findViewById(R.id.app_zfb_scan_backgroup);

        mTopParentView = view.findViewById(R.id.app_zfb_scan_top);
        mBottomParentView = view.findViewById(R.id.app_zfb_scan_bottom);
        mContentParentView = (RelativeLayout) view.findViewById(R.id.app_zfb_scan_content);
        mContentCoverParentView = (RelativeLayout) view.findViewById(R.id.app_zfb_scan_content_cover);
        mTitleView = (TextView) view.findViewById(R.id.zpp_zfb_scan_title);
        mInputView = (ScanInputView) view.findViewById(R.id.app_zfb_scan_input);

        // getToolbarWrap and getMenuTitle both return this wrapper, and the view-state methods
        // call into it, so those methods need findView to have run first.
        mMenuTitle = new MenuDefaultWrap(this, getLocalToolbar());
        // onLoading shows this view and onLoaded hides it.
        mLoadingView = view.findViewById(R.id.app_zfb_scan_content_loading);

        // Runs last so that both content containers are already looked up when the subclass layout
        // is inflated into one of them.
        setContentLayout(getContentLayoutId());
    }


    public View getTopParentView() {
        return mTopParentView;
    }

    public View getBottomParentView() {
        return mBottomParentView;
    }

    /**
     * True puts the content layout into mContentParentView; false puts it into
     * mContentCoverParentView.
     */
    protected boolean isContentScroll() {
        return true;
    }

    /**
     * Both containers always change together, so isHideContent reports true for a hidden state.
     */
    protected void hideContent(boolean hide) {

        if (hide) {
            mContentParentView.setVisibility(View.INVISIBLE);
            mContentCoverParentView.setVisibility(View.INVISIBLE);
        } else {
            mContentParentView.setVisibility(View.VISIBLE);
            mContentCoverParentView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isHideContent() {
        // True if either container is not VISIBLE, which covers both INVISIBLE and GONE.
        if (mContentParentView.getVisibility() != View.VISIBLE || mContentCoverParentView.getVisibility() != View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    protected void setContentLayout(int layoutId) {

        // A non-positive id, -1 included, means no content layout, so nothing is inflated and
        // mContentView keeps its earlier value.
        if (-1 == layoutId || layoutId <= 0) {
            return;
        }
        RelativeLayout parentView;
        if (layoutId <= 0) {
            return;
        }
        if (isContentScroll()) {
            parentView = mContentParentView;
        } else {
            parentView = mContentCoverParentView;
        }
        // The parent is passed only for layout parameters (attachToRoot false); the view is then
        // added explicitly with MATCH_PARENT in both directions.
        mContentView = LayoutInflater.from(getContext()).inflate(layoutId, parentView, false);
        parentView.addView(mContentView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        mInputView.requestFocus();
        mInputView.clearInputArea();
        setViewHint(mInputView.getInputView(), R.string.app_zfb_scan_input_hint);
        // Passes a null response, so setSuccessViewState and any override of it must accept null.
        setSuccessViewState(null);

        // The toolbar title is taken from the permission only when one exists; otherwise it keeps
        // the title from the layout.
        if (getPermission() != null) {
            getToolbarWrap().getTitleView().setText(getPermission().getTitle());
        }
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);

        // Typed submissions reach onSubmit, and clearing the input reaches onClearSubmit.
        mInputView.setOnSubmitContentListener(onSubmitContentListener);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_DEFAULT:
                break;
        }
    }

    /**
     * ********************************************************************************************
     * * 发起scan请求相关方法
     * *********************************************************************************************
     */

    protected abstract void onClearSubmit();

    /**
     * Runs only after onSubmit has trimmed and accepted the code and stored it with setBarCode, so
     * getBarCode here returns the same code.
     */
    protected abstract void onRequestSubmit(String waybillInfo);

    protected void requestMtop(BaseMtopRequest baseMtopRequest) {
        // The request object is passed as the extra data too, so onLoading, onMtopSuccess and
        // onMtopError receive it a second time as their extra argument.
        AppMtopHelper.asyncRequest(baseMtopRequest, this, baseMtopRequest);
    }

    /**
     * Rejects null and codes that are empty after trimming; for example "  A12 " is submitted as
     * "A12".
     */
    protected void onSubmit(String code) {
        if (code == null) {
            return;
        }
        code = code.trim();
        if (code.length() < 1) {
            return;
        }
        if (!isAllowSubmit(code, getBarCode())) {
            return;
        }
        setBarCode(code);
        onRequestSubmit(code);
    }

    /**
     * @param code 新码
     * @return true允许提交，false不允许提交
     */
    protected boolean isAllowSubmit(String code, String preCode) {

        // Only a repeat of the previous code within SCAN_REPEAT_MIN_DURATION is refused. For
        // example, code X is accepted at 1000 ms, X at 1100 ms is refused, and X at 1200 ms is
        // accepted because 200 >= 150; a different code is always accepted.
        long time = System.currentTimeMillis();
        if (time - mLastRequestSubmitTime < SCAN_REPEAT_MIN_DURATION) {

            if (code.equals(preCode)) {
                return false;
            }
        }
        // The timestamp moves only on accepted submissions, so refused duplicates do not extend
        // the 150 ms window.
        mLastRequestSubmitTime = time;
        return true;
    }

    protected void setBarCode(String code) {
        // Holds the last accepted code. It starts null, so the first code can never equal it and
        // is always accepted.
        mBarCode = code;
    }

    protected String getBarCode() {
        return mBarCode;
    }

    private ScanInputView.OnSubmitContentListener onSubmitContentListener = new ScanInputView.OnSubmitContentListener() {
        @Override
        public void onSubmit(String content) {
            ZFBBaseScanFragment.this.onSubmit(content);
        }

        @Override
        public void onClear() {
            ZFBBaseScanFragment.this.onClearSubmit();
        }
    };


    /**
     * ********************************************************************************************
     * * 请求loading方法
     * *********************************************************************************************
     */

    @Override
    public void onLoading(BaseMtopRequest baseMtopRequest, Object extra) {
        // isValidView is false while the fragment is detached or paused, so late callbacks leave
        // the views untouched.
        if (!isValidView()) {
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void onLoaded(BaseMtopRequest baseMtopRequest, Object extra) {
        if (!isValidView()) {
            return;
        }
        mLoadingView.setVisibility(View.GONE);
    }


    /**
     * ******************************************************************************************************
     * * 网络请求回调
     * *******************************************************************************************************
     */

    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object extraData) {

        if (!isValidView()) {
            return;
        }
        // Only restores the default colours and hides loading; success text and sound come from
        // setSuccessMode, which subclasses call themselves.
        onLoaded(request, extraData);
        setSuccessViewState(response);
    }

    protected boolean isValidView() {

        // Requires the fragment to be both attached and resumed.
        return isAdded() && isResumed();
    }

    @Override
    public void onMtopError(MtopResponse response, BaseMtopRequest request, Throwable throwable, Object extraData) {

        if (!isValidView()) {
            return;
        }
        onLoaded(request, extraData);
        if (!isResumed()) {
            return;
        }
        // Only MtopException is classified; for a null or any other throwable, the page only hides
        // the loading view.
        if (throwable != null && throwable instanceof AppMtopHelper.MtopException) {

            AppMtopHelper.MtopException exception = (AppMtopHelper.MtopException) throwable;

            String code = exception.getRetCode();
            String message = exception.getErrorMsg();

            if (!StringUtils.isBlank(code) && code.startsWith(PERFIX_WARN)) {
                // The intercept hooks return false here; an override returning true skips the
                // default warn or error mode for that code.
                if (isInterceptWarn(code, message, extraData)) {
                    // 拦截错误
                } else {
                    setWarnMode(code, message);
                }
            } else {
                if (isInterceptError(code, message, extraData)) {
                    // 拦截错误
                } else {
                    setErrorMode(code, message);
                }
            }
        }
    }

    protected boolean isInterceptWarn(String code, String message, Object extraData) {
        return false;
    }

    protected boolean isInterceptError(String code, String message, Object extraData) {
        return false;
    }


    /**
     * ******************************************************************************************************
     * * 设置提示信息
     * *******************************************************************************************************
     */


    // 成功播放等
    protected void setSuccessMode(BaseMtopResponse response) {

        // Text is set first, then colours, then the success sound.
        setSuccessText(response);
        setSuccessViewState(response);
        playSuccess();
    }


    /**
     * ******************************************************************************************************
     * * 设置页面文字信息及显示状态
     * *
     * *******************************************************************************************************
     */


    protected void setSuccessText(BaseMtopResponse response) {
    }

    protected void setWarnText(String code, String message) {
        // Both warn and error put the server message into the title view.
        setViewText(mTitleView, message);
    }

    protected void setErrorText(String code, String message) {
        setViewText(mTitleView, message);
    }


    /**
     * ******************************************************************************************************
     * * 设置页面背景颜色等提示状态
     * *
     * *******************************************************************************************************
     */

    protected void setSuccessViewState(BaseMtopResponse response) {

        // Default colours for the whole page and the input strip, with the toolbar set to Success.
        setViewBackgroundResource(mParentView, R.color.app_zfb_scan_default);
        setViewBackgroundResource(mBottomParentView, R.color.app_zfb_scan_input_default);

        getToolbarWrap().setViewState(EnumViewState.Success);

        setTextColor(mTitleView, R.color.app_colortext1);
        setTextColor(mInputView.getInputView(), R.color.app_colortext1);

    }

    protected void setWarnViewState(String code, String message) {

        setViewBackgroundResource(mParentView, R.color.app_zfb_scan_warn);
        setViewBackgroundResource(mBottomParentView, R.color.app_zfb_scan_input_warn);

        getToolbarWrap().setViewState(EnumViewState.Warn);

        // Warn uses colortext2 for the title and input, whereas success and error use colortext1.
        setTextColor(mTitleView, R.color.app_colortext2);
        setTextColor(mInputView.getInputView(), R.color.app_colortext2);
    }

    protected void setErrorViewState(String code, String message) {

        setViewBackgroundResource(mParentView, R.color.app_zfb_scan_error);
        setViewBackgroundResource(mBottomParentView, R.color.app_zfb_scan_input_error);

        getToolbarWrap().setViewState(EnumViewState.Error);

        setTextColor(mTitleView, R.color.app_colortext1);
        setTextColor(mInputView.getInputView(), R.color.app_colortext1);
    }


    /**
     * ******************************************************************************************************
     * * 状态栏
     * *******************************************************************************************************
     */

    public MenuDefaultWrap getToolbarWrap() {
        return mMenuTitle;
    }

    public MenuDefaultWrap getMenuTitle() {
        return mMenuTitle;
    }

    protected void setTitleMessage(int resId) {
        setViewText(mTitleView, resId);
    }

    protected void setTitleMessage(String text) {
        setViewText(mTitleView, text);
    }


    /**
     * ********************************************************************************************
     * * 扫描次数
     * *********************************************************************************************
     */

    private final int MAX_SCAN_NUM = 9999;

    /**
     * Increased only through addScanCount; it has no cap and is never reset in this class.
     */
    private int mScanCount = 0;

    protected void addScanCount() {
        mScanCount += 1;
        // Each increment is reported to onScanNumChange, which does nothing at this level.
        onScanNumChange(mScanCount);
    }

    protected int getScanCount() {

        return mScanCount;
    }

    protected String getScanCountText() {
        String text;
        // Examples: 0 gives the default string, 42 gives "42", and 10000 formats the over-max
        // string with 9999.
        if (mScanCount == 0) {
            text = getString(R.string.app_zfb_scan_default_value);
        } else if (mScanCount <= MAX_SCAN_NUM) {
            text = String.valueOf(mScanCount);
        } else {
            text = String.format(getString(R.string.app_zfb_over_max_scan_num), MAX_SCAN_NUM);
        }
        return text;
    }

    protected void onScanNumChange(int count) {

    }


    private View mLoadingView;

    /**
     * Starts at construction time, but because mBarCode starts null the first submission passes
     * regardless.
     */
    private long mLastRequestSubmitTime = System.currentTimeMillis();

    private final long SCAN_REPEAT_MIN_DURATION = 150;

    private String mBarCode;


    protected View mZbarLayoutView;

    protected ZBarScannerView zbarScannerView;

    private View flashButton;

    /**
     * 是否显示扫码界面
     */
    private boolean isOpenCameraView = false;

    /**
     * True while the camera is not running. openCamera clears it and closeCamera sets it, so
     * repeated open or close calls do nothing.
     */
    protected boolean isFirstRun = true;


    protected void setErrorMode(String code, String message) {


        setErrorText(code, message);
        setErrorViewState(code, message);
        playError();

        // Removing any pending message first leaves only one queued, so back-to-back errors or
        // warnings restart the 2-second delay.
        this.removeMessages(MSG_UPDATE_DEFAULT);
        this.sendEmptyMessageDelayed(MSG_UPDATE_DEFAULT, TIME_RECOVER);
    }


    protected void setWarnMode(String code, String message) {


        setWarnText(code, message);
        setWarnViewState(code, message);
        playWarn();

        this.removeMessages(MSG_UPDATE_DEFAULT);
        this.sendEmptyMessageDelayed(MSG_UPDATE_DEFAULT, TIME_RECOVER);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reopens the camera only if setOpenCameraView(true) was called earlier and the camera is
        // not already running.
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
    }

    /**
     * 是否显示扫码界面
     */
    private boolean isOpenCameraView() {
        return isOpenCameraView;
    }

    /**
     * 设置是否显示扫码界面，并打开或关闭相机扫描
     */
    protected void setOpenCameraView(boolean bool) {
        // The flag is stored before openCamera runs because openCamera checks it; hiding the
        // layout without stopping the camera would leave it running.
        isOpenCameraView = bool;
        if (isOpenCameraView()) {
            if (mZbarLayoutView != null) {
                mZbarLayoutView.setVisibility(View.VISIBLE);
            }
            openCamera();
        } else {
            if (mZbarLayoutView != null) {
                mZbarLayoutView.setVisibility(View.INVISIBLE);
            }
            closeCamera();
        }
    }

    /**
     * 是否打开相机扫描
     */
    private boolean isOpenCamera() {
        return !isFirstRun;
    }

    /**
     * 打开扫描
     */
    private void openCamera() {
        // Needs the view flag and a stopped camera. The layout is created on first use, and
        // initCamera is posted 500 ms later on the container view.
        if (isOpenCameraView() && isFirstRun) {
            isFirstRun = false;
            if (isCreateZbarLayout() || createZbarLayout()) {
                getZbarParentView().postDelayed(mInitCameraRunnable, 500);
            }
        }
    }

    /**
     * 关闭扫描
     */
    private void closeCamera() {
        if (isFirstRun == false) {
            isFirstRun = true;
            if (isCreateZbarLayout() || createZbarLayout()) {
                // A pending initCamera is cancelled first so the camera cannot start after the
                // close; the release itself is posted 10 ms later.
                getZbarParentView().removeCallbacks(mInitCameraRunnable);
                getZbarParentView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        releaseCamera();
                    }
                }, 10);
            }
        }
    }

    protected void initCamera() {

        List<BarcodeFormat> formats = getSupportFormat();

        // A null or empty list leaves the scanner's own format setting unchanged.
        if (formats != null && !formats.isEmpty()) {
            zbarScannerView.setFormats(formats);
        }
        zbarScannerView.setVisibility(View.VISIBLE);
        zbarScannerView.setResultHandler(this);
        zbarScannerView.startCamera();
        // Starts with the flash off and autofocus on, and calls startScan only if the scanner
        // reports it is not already scanning.
        zbarScannerView.setFlash(false);
        zbarScannerView.setAutoFocus(true);// 自动聚焦
        if (!zbarScannerView.getScanState()) {
            zbarScannerView.startScan();
        }
    }

    protected List<BarcodeFormat> getSupportFormat() {
        // By default only CODE128 is decoded; subclasses override this to widen the list.
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        formats.add(BarcodeFormat.CODE128);
        return formats;
    }

    private void releaseCamera() {
        // Stops scanning before the camera and detaches the handler last, so no result arrives
        // after the release.
        zbarScannerView.stopScan();
        zbarScannerView.stopCamera();
        zbarScannerView.removeResultHandler();
    }

    /**
     * 获取扫描控件容器布局
     */
    protected RelativeLayout getZbarParentView() {
        // The scanner layout is added to this background container, and the camera runnables are
        // posted on it.
        return mBackgroupParentView;
    }

    /**
     * Inflation is attempted only once; after a failure, createZbarLayout keeps returning false
     * for the rest of this fragment's life.
     */
    private boolean mIsFirstZbarLayout = true;

    private final Runnable mInitCameraRunnable = new Runnable() {
        @Override
        public void run() {
            initCamera();
        }
    };

    @Override
    public boolean handleResult(Result rawResult) {
        // Blank reads after trimming are dropped; accepted reads go through onSubmit, including
        // its duplicate check.
        if (rawResult != null && rawResult.getContents() != null && !"".equals(rawResult.getContents().trim())) {
            final String barcode = rawResult.getContents().trim();
            if (!com.milavan.middleware.utils.StringUtils.isBlank(barcode)) {
                onSubmit(barcode);
            }
        }

        return false;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flash button toggles the scanner's flash.
            if (v == flashButton) {
                zbarScannerView.toggleFlash();
            }
        }
    };


    /**
     * 创建扫码框区域
     */
    private boolean createZbarLayout() {
        // Returns true if the layout already exists; otherwise a single inflate-and-attach attempt
        // is made.
        if (isCreateZbarLayout()) {
            return true;
        }
        if (!mIsFirstZbarLayout) {
            return false;
        }
        mIsFirstZbarLayout = false;
        try {
            mZbarLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.view_zfb_scan_zbar, null);
        } catch (Exception e) {
            // On failure the user sees a toast with the exception message, and the layout
            // reference is cleared so isCreateZbarLayout stays false.
            Toast.makeText(getContext(), "创建扫码功能失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            mZbarLayoutView = null;
            return false;
        }

        if (!isCreateZbarLayout()) {
            return false;
        }
        try {
            zbarScannerView = (ZBarScannerView) mZbarLayoutView.findViewById(R.id.appzpb_zbar_view1);
            flashButton = mZbarLayoutView.findViewById(R.id.zpb_sdt1);
            // The layout fills the container. Views found before this line are kept even if it
            // throws, but mZbarLayoutView is cleared.
            getZbarParentView().addView(mZbarLayoutView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            flashButton.setOnClickListener(mOnClickListener);
            return true;
        } catch (Exception e) {
            Toast.makeText(getContext(), "创建扫码功能失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            mZbarLayoutView = null;
            return false;
        }
    }

    private boolean isCreateZbarLayout() {
        return mZbarLayoutView != null ? true : false;
    }

}
