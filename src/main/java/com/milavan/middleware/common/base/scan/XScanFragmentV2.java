/*
 * A base fragment for a barcode-scanning screen that pairs a ZBar camera view with a header, a
 * list of accepted codes and a moving scan-line image. Codes come from two places: the camera
 * through handleResult, and a ScanInputFragment through onFragmentResult. Both are passed to
 * onSubmit with true. Subclasses report each outcome through showSuccess, showError or
 * showWarning. These tint the header and, after two seconds, reset it, optionally reveal the list
 * and call a matching overridable hook. The camera is opened from a delayed runnable on resume and
 * released on pause, and a main-looper Handler starts the scan-line animation once the scanner
 * view has a height.
 */
package com.milavan.middleware.common.base.scan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.utils.MediaPlayerUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.umbra.common.bridge.pool.UmbraTPoolManager;
import com.milavan.wireless.zbar.Result;
import com.milavan.wireless.zbar.ZBarScannerView;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

/**
 * Subclasses supply onSubmit handling and may override the format list, the hint text and the
 * convert hooks.
 */
public abstract class XScanFragmentV2 extends SupercanFragment implements ZBarScannerView.ResultHandler {
    /**
     * The single message code the animation Handler reacts to. It is sent by startMove and removed
     * by stopMove.
     */
    private static final int MSG_UPDATE_MOVE = 1;
    /**
     * Request code given to the manual-input fragment. onFragmentResult matches on it to tell that
     * result apart from those passed to the superclass.
     */
    protected static final int REQ_CODE_INPUT = 0x100;
    /**
     * Built once, on the first animation pass that finds the scanner laid out, then reused for
     * every later start.
     */
    private TranslateAnimation mTranslateAnimation;
    protected ZBarScannerView zbarScannerView;

    protected RecyclerView.Adapter scanResultAdapter;
    protected RecyclerView scanResultListView;

    private ImageView zpb_iv_move;
    private View zpb_sdt;
    public TextView bt_siv_input;
    private View mTopOneView;
    protected RelativeLayout appzpb_svi_input;
    protected TextView appzpb_scan_tips2;

    protected LinearLayout bottom_button_container;
    protected RelativeLayout rv_top_hint_container;
    protected TextView tv_top_hint;
    protected TextView tv_top_hint_right;
    protected TextView siv_input_left;
    protected TextView siv_input_right;
    /**
     * True from startMove until stopMove. The Handler checks it so that a message already queued
     * does nothing after a stop.
     */
    private boolean mIsStartMove = false;
    protected boolean isFirstRun = true;

    /**
     * 已扫描成功的单号列表
     */
    public List<String> scanResultList = new ArrayList<String>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three inherited colour fields are set here. mGreen is used for success and the
        // initial status bar, mOrangle for warnings and mRed for errors.
        mGreen = getResources().getColor(R.color.black_alpha5_light);
        mOrangle = getResources().getColor(R.color.a9_orange);
        mRed = getResources().getColor(R.color.red_9);
        // The MediaPlayerUtils instance is requested inside a task submitted to the pool manager
        // rather than directly in onCreate.
        UmbraTPoolManager.submitHideTask(new Runnable() {
            @Override
            public void run() {
                MediaPlayerUtils.instance(XCommonManager.getContext());
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.appcommon_fragment_nscan,container,false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        // mTopHolder must exist before initView, initOnclick and the show methods, which all
        // dereference it.
        super.mTopHolder = new ScanTopHoler().init(view);
        findScanViews(view);
    }

    private void findScanViews(View view) {
        zbarScannerView = (ZBarScannerView) view.findViewById(R.id.appzpb_zbar_view);
        zpb_sdt = view.findViewById(R.id.zpb_sdt);
        bt_siv_input = (TextView) view.findViewById(R.id.siv_input);
        zpb_iv_move = (ImageView) view.findViewById(R.id.zpb_iv_move);
        mTopOneView = view.findViewById(R.id.appcommon_xscan_one);

        scanResultListView = (RecyclerView) view.findViewById(R.id.rv_scan_result_name_list);
        appzpb_svi_input = (RelativeLayout) view.findViewById(R.id.appzpb_svi_input);
        appzpb_scan_tips2 = (TextView) view.findViewById(R.id.appzpb_scan_tips2);

        finaSealView(view);
    }

    /**
     * After collecting the bottom-button and top-hint views, both containers are hidden, so a
     * subclass must make them visible itself.
     */
    private void finaSealView(View view) {
        bottom_button_container = (LinearLayout) view.findViewById(R.id.bottom_button_container);
        rv_top_hint_container = (RelativeLayout) view.findViewById(R.id.rv_top_hint_container);
        tv_top_hint = (TextView) view.findViewById(R.id.tv_top_hint);
        tv_top_hint_right = (TextView) view.findViewById(R.id.tv_top_hint_right);
        siv_input_left = (TextView) view.findViewById(R.id.siv_input_left);
        siv_input_right = (TextView) view.findViewById(R.id.siv_input_right);
        bottom_button_container.setVisibility(View.GONE);
        rv_top_hint_container.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // The status bar starts in the success colour. setError and the other modes later change
        // it to scanColor.
        changeStatusColor(mGreen);
        super.mTopHolder.tvTitleLeft.setText(title);
        initOnclick();
    }

    /**
     * initScanResultListView must have run first, since scanResultAdapter starts null. With three
     * codes already added, the list size becomes 3 and the view scrolls to position 2.
     */
    protected void addResultItem(String singleId) {
        scanResultList.add(singleId);
        scanResultAdapter.notifyDataSetChanged();
        scanResultListView.smoothScrollToPosition(scanResultList.size() - 1);
    }

    /**
     * Each call installs a fresh vertical layout manager and a new ListAdapter. scanResultList
     * itself is kept, so existing entries reappear.
     */
    protected void initScanResultListView() {
        scanResultListView.setVisibility(View.VISIBLE);
        // fill adapter data
        if (scanResultAdapter != null) {
            scanResultAdapter = null;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        scanResultListView.setLayoutManager(layoutManager);
        scanResultAdapter = new ListAdapter();
        scanResultListView.setAdapter(scanResultAdapter);
    }

    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_scan_result, viewGroup, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int pos) {
            // Rows are numbered from one: position 0 holding "A7" shows "1. A7".
            viewHolder.mTextView.setText((pos + 1) + ". " + scanResultList.get(pos));
        }

        @Override
        public int getItemCount() {
            return scanResultList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView;

            public ViewHolder(View view) {
                super(view);
                mTextView = (TextView) view.findViewById(R.id.result_txt);
            }

        }
    }

    /**
     * All three views share one listener, which tells them apart by view identity.
     */
    private void initOnclick() {
        super.mTopHolder.tvTitleRight.setOnClickListener(mOnClickListener);
        zpb_sdt.setOnClickListener(mOnClickListener);
        bt_siv_input.setOnClickListener(mOnClickListener);
    }

    /**
     * With no scans counted, the keyboard is closed and the activity finished. Otherwise a
     * FinishFragment is shown with the inherited time and count.
     */
    protected void onRightClick() {
        if (super.mScanCount == 0) {
            closeSoftInput();
            getActivity().finish();
        } else {
            FinishFragment finishFragment = FinishFragment.newInstance(time, mScanCount);
            showFragment(finishFragment, false, true);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == zpb_sdt) {
                zbarScannerView.toggleFlash();
            } else if (bt_siv_input == v) {
                onRightClick();
            } else if (v == mTopHolder.tvTitleRight) {
                // Both branches call onStartManulInput first and open the input fragment under
                // REQ_CODE_INPUT. They differ only in whether a hint is passed, and the base
                // getInputHintText returns null, so the no-hint branch is taken unless a subclass
                // overrides it.
                if (TextUtils.isEmpty(getInputHintText())) {
                    onStartManulInput();
                    showFragmentForResult(ScanInputFragment.newInstance(), true, false, REQ_CODE_INPUT);
                } else {
                    onStartManulInput();
                    showFragmentForResult(ScanInputFragment.newInstance(getInputHintText()), true, false, REQ_CODE_INPUT);
                }
            }
        }
    };

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Only a RESULT_OK reply with non-null data whose string form is non-empty reaches
        // onSubmit. Any other request code goes to the superclass.
        switch (requestCode) {
            case REQ_CODE_INPUT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String barCode = data.toString();
                    if (!TextUtils.isEmpty(barCode)) {
                        onSubmit(barCode, true);
                    }
                }
                break;
            default:
                super.onFragmentResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * The guard makes repeated calls harmless. The first animation message is sent after 10 ms.
     */
    protected void startMove() {
        if (!mIsStartMove) {
            zpb_iv_move.setVisibility(View.VISIBLE);
            mIsStartMove = true;
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MOVE, 10);
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_MOVE) {
                if (mIsStartMove) {
                    // A height of 0 means the scanner has not been laid out yet, so the message is
                    // re-sent every 10 ms until it has a size.
                    if (zbarScannerView.getHeight() == 0) {
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MOVE, 10);
                    } else {
                        if (AppConfig.openScanAnim()) {
                            if (mTranslateAnimation == null) {
                                // The line travels the scanner height minus the header and top
                                // views. For example, 1600 − 400 − 200 gives 1000 px, covered in
                                // 3000 ms and repeated forever. When AppConfig.openScanAnim() is
                                // false, the image stays visible but still.
                                int h = zbarScannerView.getMeasuredHeight() - mTopHolder.rl_zfb.getMeasuredHeight() - mTopOneView.getMeasuredHeight();
                                mTranslateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, h);
                                mTranslateAnimation.setDuration(3000);
                                mTranslateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                                mTranslateAnimation.setRepeatCount(Animation.INFINITE);
                            }
                            zpb_iv_move.startAnimation(mTranslateAnimation);
                        }
                    }
                }
            }

        }
    };

    /**
     * By default only CODE128 is decoded. An override returning null or an empty list leaves the
     * scanner's own format setting untouched.
     */
    protected List<BarcodeFormat> getSupportFormat() {
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        formats.add(BarcodeFormat.CODE128);
        return formats;
    }

    /**
     * The result handler is attached before the camera starts. Scanning is started only when the
     * view reports it is not already scanning. startMove is posted to the view's queue rather than
     * called directly.
     */
    protected void initCamera() {
        zbarScannerView.setVisibility(View.VISIBLE);
        List<BarcodeFormat> formats = getSupportFormat();
        if (formats != null && !formats.isEmpty()) {
            zbarScannerView.setFormats(formats);
        }
        zbarScannerView.setResultHandler(this);
        zbarScannerView.startCamera();
        zbarScannerView.setFlash(false);
        zbarScannerView.setAutoFocus(true);
        if (!zbarScannerView.getScanState()) {
            zbarScannerView.startScan();
        }
        zbarScannerView.post(new Runnable() {
            public void run() {
                startMove();
            }
        });
    }

    /**
     * Removing the result handler after stopping the camera means no handleResult call is made
     * while paused.
     */
    private void releaseCamera() {
        zbarScannerView.stopScan();
        zbarScannerView.stopCamera();
        zbarScannerView.removeResultHandler();
    }

    /**
     * Hides the line image and drops any queued animation message. A later startMove sends a new
     * one.
     */
    protected void stopMove() {
        if (mIsStartMove) {
            zpb_iv_move.setVisibility(View.GONE);
            mIsStartMove = false;
            mHandler.removeMessages(MSG_UPDATE_MOVE);
        }
    }

    /**
     * The four corner labels are cleared, and the bottom centre label shows the inherited
     * mBarCode. The zpb_wqx message is shown as zpb_noqx instead, and the header and status bar
     * take scanColor.
     */
    @Override
    public void setError(String msg) {
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanCenterTop.setTextSize(getContext().getResources().getDimension(R.dimen.px40));
        mTopHolder.tvScanCenterBottom.setText(mBarCode);
        if (getString(R.string.zpb_wqx).equals(msg)) {
            mTopHolder.tvScanCenterTop.setText(R.string.zpb_noqx);
        } else {
            mTopHolder.tvScanCenterTop.setText(msg);
        }
        mTopHolder.rl_zfb.setBackgroundColor(scanColor);
        changeStatusColor(scanColor);
    }

    /**
     * Each show method follows the same order: hide the list, set scanColor, apply the mode, then
     * after 2000 ms reset the header and call the matching hook.
     */
    protected void showError(final boolean showResultList, String msg) {
        scanResultListView.setVisibility(View.INVISIBLE);
        scanColor = mRed;
        setErrorMode(msg);
        mTopHolder.rl_zfb.postDelayed(new Runnable() {
            @Override
            public void run() {
                showConvert(showResultList);
                doErrorConvert();
            }
        }, 2000);
    }

    /**
     * Takes the success message as a resource id. The overload below uses common_scan_success
     * instead.
     */
    protected void showSuccess(final boolean showResultList, int id) {
        scanResultListView.setVisibility(View.INVISIBLE);
        scanColor = mGreen;
        setSuccessMode(id);
        mTopHolder.rl_zfb.postDelayed(new Runnable() {
            @Override
            public void run() {
                showConvert(showResultList);
                doSuccessConvert();
            }
        }, 2000);
    }

    protected void showSuccess(final boolean showResultList) {
        scanResultListView.setVisibility(View.INVISIBLE);
        scanColor = mGreen;
        setSuccessMode(getString(R.string.common_scan_success));
        mTopHolder.rl_zfb.postDelayed(new Runnable() {
            @Override
            public void run() {
                showConvert(showResultList);
                doSuccessConvert();
            }
        }, 2000);
    }

    /**
     * isRing is passed through to setWarningMode unchanged, and the header turns orange.
     */
    protected void showWarning(final boolean showResultList, String warningInfo, Object msg, boolean isRing) {
        scanResultListView.setVisibility(View.INVISIBLE);
        scanColor = mOrangle;
        setWarningMode(warningInfo, msg, isRing);
        mTopHolder.rl_zfb.postDelayed(new Runnable() {
            @Override
            public void run() {
                showConvert(showResultList);
                doWarningConvert();
            }
        }, 2000);
    }

    /**
     * The two-second delay may outlast the fragment's attachment. isAdded prevents getResources
     * from being called on a detached fragment, which would throw.
     */
    private void showConvert(boolean showResultList) {
        if (isAdded()) {
            mTopHolder.rl_zfb.setBackgroundColor(getResources().getColor(R.color.alpha7_black));
            mTopHolder.tvScanCenterTop.setText("");
            mTopHolder.tvScanCenterBottom.setText("");
            scanResultListView.setVisibility(showResultList ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is opened 50 ms after resume, through the view's message queue; onPause
        // removes it if it has not run yet.
        zbarScannerView.postDelayed(mInitCameraRunnable, 50);
    }

    /**
     * A single stored instance lets onPause remove exactly the runnable that onResume posted.
     */
    private final Runnable mInitCameraRunnable = new Runnable() {
        @Override
        public void run() {
            initCamera();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // A pending camera start is cancelled before the camera is released, so a quick
        // pause-after-resume does not reopen it.
        if (zbarScannerView != null) {
            zbarScannerView.removeCallbacks(mInitCameraRunnable);
            releaseCamera();
        }
        stopMove();
    }

    /**
     * Empty hooks, run after the header reset that follows an error, success or warning.
     */
    protected void doErrorConvert() {
    }

    protected void doSuccessConvert() {
    }

    protected void doWarningConvert() {
    }

    @Override
    protected void doBack() {
        // The host activity gets RESULT_OK before the superclass handles the back action.
        getActivity().setResult(Activity.RESULT_OK);
        super.doBack();
    }

    /**
     * Contents are trimmed, and null or whitespace-only results are ignored. The method returns
     * false in every case.
     */
    @Override
    public boolean handleResult(Result rawResult) {
        if (rawResult != null && rawResult.getContents() != null && !"".equals(rawResult.getContents().trim())) {
            String singleId = rawResult.getContents().trim();
            if (!StringUtils.isBlank(singleId)) {
                onSubmit(singleId, true);
            }
        }
        return false;
    }

    protected void changeText(String msg) {
        mTopHolder.tvSelectLeft.setText(msg);
    }

    protected void changeRightText(String msg) {
        mTopHolder.tvSelectRight.setText(msg);
    }

    /**
     * Sets the inherited progress view's maximum to totalnum and its progress to num; for example,
     * 3 of 10 scanned.
     */
    protected void setschedule(int num, int totalnum) {
        mTopHolder.tvProgrebass.setMax(totalnum);
        mTopHolder.tvProgrebass.setProgress(num);
    }

    /**
     * 提供给子类完成的方法
     * 输入框的提示字符串
     */
    public String getInputHintText() {
        return null;
    }

    /**
     * Empty hook, called just before the manual-input fragment is opened.
     */
    public void onStartManulInput() {
    }
}
