/*
 * Abstract scanning screen that takes codes from a camera barcode scanner, from a manual text
 * field, or in PDA mode from a dedicated input field, and passes each non-blank trimmed code to
 * onSubmit. In camera mode the first camera start comes from onWindowFocusChanged, and later
 * starts come from onResume after a 500 ms delay; onPause cancels any pending start and releases
 * the camera. A main-looper handler starts the scan-line animation once the scanner view has a
 * height, gated by the mIsStartMove flag that startMove and stopMove toggle. Manual input hides
 * the scan frame and stops the line, and closing the soft keyboard restores both.
 */
package com.milavan.middleware.common.base.scan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.holder.SoftKeyboardStateHelper;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.utils.MediaPlayerUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.umbra.common.bridge.pool.UmbraTPoolManager;
import com.milavan.wireless.zbar.Result;
import com.milavan.wireless.zbar.ZBarScannerView;

/**
 * Title: 扫描界面<br>
 */
public abstract class XScanFragment extends SupercanFragment implements ZBarScannerView.ResultHandler {
    /**
     * Message code that starts the scan-line animation; startMove posts it and stopMove removes
     * it.
     */
    private static final int MSG_UPDATE_MOVE = 1;
    protected ZBarScannerView zbarScannerView;
    protected View mBottomGreenView;
    protected RelativeLayout mScanViewGroup;
    protected EditText pdaInput;
    protected View pdaViewGroup;
    protected boolean isPDA;
    private TranslateAnimation mTranslateAnimation;
    private View zpb_sdt;
    private ImageView zpb_iv_move;
    private RelativeLayout zpb_rl_zabr;
    private TextView bt_siv_input;
    private View mScanInitView;
    private View mScanBgView;
    /**
     * True while the scan line should move; startMove and stopMove act only when it changes, so
     * repeated calls do not queue extra messages.
     */
    private boolean mIsStartMove = false;
    /**
     * Stays true until the first window focus in camera mode, so onResume skips the first start;
     * in PDA mode it never becomes false.
     */
    protected boolean isFirstRun = true;

    /**
     * One listener serves the flash toggle, the manual-input button and the title's right text,
     * telling them apart by view identity.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == zpb_sdt) {
                zbarScannerView.toggleFlash();
            } else if (bt_siv_input == v) {
                manualInput();
            } else if (mTopHolder.tvTitleRight == v) {
                onRightClick();
            }
        }
    };

    /**
     * Serves the manual input field always, and the PDA field only in PDA mode.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // IME_NULL is the action id delivered for a hardware Enter key, so Enter submits as
            // well as the keyboard's next, done and go actions.
            boolean flag = (actionId == EditorInfo.IME_NULL) |
                    (actionId == EditorInfo.IME_ACTION_NEXT) |
                    (actionId == EditorInfo.IME_ACTION_DONE) |
                    (actionId == EditorInfo.IME_ACTION_GO);
            if (flag) {
                String code = v.getText().toString().trim();
                // A blank entry is not submitted, but a matching action is still consumed because
                // flag is returned.
                if (!StringUtils.isBlank(code)) {
                    onSubmit(code,true);
                    // Only the PDA field is cleared, ready for the next scan; the manual field
                    // keeps its text.
                    if (isPDA) {
                        pdaInput.setText("");
                    }
                }
            }
            // Returning true for the matched actions stops the default editor handling, such as
            // moving focus.
            return flag;
        }
    };
    /**
     * Bound to the main looper so the animation is always started on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The flag check drops a message that arrives after stopMove.
            if (msg.what == MSG_UPDATE_MOVE && mIsStartMove) {
                // The scanner view has height 0 until laid out, so the message re-posts every 10
                // ms until layout is done.
                if (zbarScannerView.getHeight() == 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MOVE, 10);
                } else {
                    // With the config switch off, the scan line is shown but stays still.
                    if(AppConfig.openScanAnim()){
                        if (mTranslateAnimation == null) {
                            // Built once and reused: it moves from 0 down to the scan background's
                            // measured height in pixels, so a 600 px background gives a 600 px
                            // drop every 3000 ms, repeated without end.
                            mTranslateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                                    Animation.ABSOLUTE, 0f,
                                    Animation.ABSOLUTE, 0f,
                                    Animation.ABSOLUTE, mScanBgView.getMeasuredHeight());
                            mTranslateAnimation.setDuration(3000);
                            mTranslateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                            mTranslateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
                        }
                        zpb_iv_move.startAnimation(mTranslateAnimation);
                    }
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation; it picks the layout and decides whether the camera lifecycle runs
        // at all.
        isPDA = AppConfig.isThisPDA();
        // Calls MediaPlayerUtils.instance on a pool task off the main thread, using the
        // application context from XCommonManager rather than the fragment.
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
        return inflater.inflate(R.layout.appzpb_fragment_nscan, container, false);
    }

    @Override
    protected void findView(View v, Bundle savedInstanceState) {
        // mTopHolder must exist before findScanViews, which reads its rl_zfb view.
        mTopHolder = new ScanTopHoler().init(v);
        mTopHolder.et_scan_input.setOnEditorActionListener(mOnEditorActionListener);
        pdaViewGroup = v.findViewById(R.id.appzpb_scan_fl_content_pda);
        pdaInput = (EditText) v.findViewById(R.id.appzpb_pda_inputnum);
        findScanViews(v);
    }

    private void findScanViews(View v) {
        mScanViewGroup = (RelativeLayout) v.findViewById(R.id.appzpb_scan_fl_content);
        zbarScannerView = (ZBarScannerView) v.findViewById(R.id.appzpb_zbar_view);
        zpb_sdt = v.findViewById(R.id.zpb_sdt);
        bt_siv_input = (TextView) v.findViewById(R.id.siv_input);
        zpb_iv_move = (ImageView) v.findViewById(R.id.zpb_iv_move);
        zpb_rl_zabr = (RelativeLayout) v.findViewById(R.id.zpb_rl_zabr);
        mScanInitView = v.findViewById(R.id.appzpb_scan_init);
        mScanBgView = v.findViewById(R.id.appzpb_scan_bar);
        mBottomGreenView = v.findViewById(R.id.appzpb_green_bottom_view);
        // The bottom strip stays hidden until manual input shows it.
        mBottomGreenView.setVisibility(View.GONE);
        // Only the keyboard-closed event acts: it undoes manualInput by showing the scan frame,
        // restarting the line, hiding the strip and hiding the input field.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(mTopHolder.rl_zfb);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Skips the work once detached from an activity, since getResources needs one.
                if(getActivity() != null){
                    zpb_rl_zabr.setVisibility(View.VISIBLE);
                    startMove();
                    mBottomGreenView.setVisibility(View.GONE);
                    // Resets the strip to the default background after manualInput or setError
                    // tinted it with scanColor.
                    mBottomGreenView.setBackgroundColor(getResources().getColor(R.color.zpb_background));
                    mTopHolder.et_scan_input.setVisibility(View.INVISIBLE);
                }

            }
        });
    }


    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        changeStatusColor(mGreen);
        mTopHolder.tvTitleLeft.setText(title);
        // PDA mode shows the PDA field, hides the camera area and focuses the field so entries
        // land there; the camera is never started in this mode.
        if (isPDA) {
            pdaViewGroup.setVisibility(View.VISIBLE);
            mScanViewGroup.setVisibility(View.GONE);
            pdaInput.requestFocus();
            pdaInput.setOnEditorActionListener(mOnEditorActionListener);
        } else {
            pdaViewGroup.setVisibility(View.GONE);
            mScanViewGroup.setVisibility(View.VISIBLE);
        }
        initOnclick();
    }

    private void initOnclick() {
        mTopHolder.tvTitleRight.setOnClickListener(mOnClickListener);
        zpb_sdt.setOnClickListener(mOnClickListener);
        bt_siv_input.setOnClickListener(mOnClickListener);
    }


    /**
     * 右按钮
     */
    protected void onRightClick() {
        // With no scans yet the keyboard is closed and the activity finished; otherwise
        // FinishFragment is shown with time and mScanCount.
        if (mScanCount == 0) {
            closeSoftInput();
            getActivity().finish();
        } else {
            FinishFragment finishFragment = FinishFragment.newInstance(time, mScanCount);
            showFragment(finishFragment, false, true);
        }
    }

    /**
     * @return void
     * @Description 手动输入
     */
    private void manualInput() {
        // Hides the scan frame, stops the line and shows the bottom strip in scanColor while the
        // user types.
        zpb_rl_zabr.setVisibility(View.INVISIBLE);
        stopMove();
        mBottomGreenView.setVisibility(View.VISIBLE);
        mBottomGreenView.setBackgroundColor(scanColor);
        mTopHolder.et_scan_input.setVisibility(View.VISIBLE);
        bt_siv_input.setText(R.string.zpb_smsr);
        // The field is made focusable before requestFocus, which fails on a view that cannot take
        // focus.
        mTopHolder.et_scan_input.setFocusable(true);
        mTopHolder.et_scan_input.setFocusableInTouchMode(true);
        mTopHolder.et_scan_input.requestFocus();
        // Opens the keyboard for the now focused field; closing it later fires
        // onSoftKeyboardClosed.
        InputMethodManager inputManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mTopHolder.et_scan_input, 0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * @return void
     * @Description 开始移动动画
     */
    protected void startMove() {
        // Only the first call after a stop posts the message; the handler then waits for layout
        // before animating.
        if (!mIsStartMove) {
            zpb_iv_move.setVisibility(View.VISIBLE);
            mIsStartMove = true;
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MOVE, 10);
        }
    }


    /**
     * @return void
     * @Description 初始化摄像头
     */
    protected void initCamera() {
        zbarScannerView.setVisibility(View.VISIBLE);
        zbarScannerView.setResultHandler(this); // Register ourselves as a handler for scan results
        zbarScannerView.startCamera(); // Start camera
        zbarScannerView.setFlash(false);
        zbarScannerView.setAutoFocus(true);
        // Scanning is started only if not already running, so a repeated initCamera does not
        // restart it.
        if (!zbarScannerView.getScanState()) {
            zbarScannerView.startScan();
        }
        // Posting defers the work until the view's queue runs after layout, so mScanInitView has
        // measured sizes for the pivot: a 400 by 200 px view shrinks toward (200, 100) over 500
        // ms.
        zbarScannerView.post(new Runnable() {
            @Override
            public void run() {
                ScaleAnimation mInitDismissAnim = new ScaleAnimation(1.f, 0.f, 1.f, 0.f, mScanInitView.getMeasuredWidth() / 2, mScanInitView.getMeasuredHeight() / 2);
                mInitDismissAnim.setDuration(500);
                mScanInitView.startAnimation(mInitDismissAnim);
                mInitDismissAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // After the shrink the init overlay is removed, and startMove is posted so
                        // it runs after that visibility change.
                        mScanInitView.setVisibility(View.GONE);
                        mScanInitView.post(new Runnable() {
                            @Override
                            public void run() {
                                startMove();
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });

    }

    /**
     * Description:释放相机资源<br>
     **/
    private void releaseCamera() {
        // Stops scanning, then the camera, then drops this fragment as result handler.
        zbarScannerView.stopScan(); // Stop scanning on pause
        zbarScannerView.stopCamera(); // Stop camera on pause
        zbarScannerView.removeResultHandler();
    }


    /**
     * @return void
     * @Description 停止移动动画
     */
    protected void stopMove() {
        // Removing pending messages keeps a queued start from animating; hiding the view hides any
        // running animation.
        if (mIsStartMove) {
            zpb_iv_move.setVisibility(View.GONE);
            mIsStartMove = false;
            mHandler.removeMessages(MSG_UPDATE_MOVE);
        }
    }

    @Override
    public void setError(String msg) {
        // Clears the four corner texts, shows msg in the center with mBarCode below it, and tints
        // the top area, status bar and bottom strip with scanColor.
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanCenterTop.setTextSize(getContext().getResources().getDimension(R.dimen.px40));
        mTopHolder.tvScanCenterBottom.setText(mBarCode);
        // When msg equals the zpb_wqx string, the zpb_noqx string is shown in its place.
        if (getString(R.string.zpb_wqx).equals(msg)) {
            mTopHolder.tvScanCenterTop.setText(R.string.zpb_noqx);
        } else {
            mTopHolder.tvScanCenterTop.setText(msg);
        }
        mTopHolder.rl_zfb.setBackgroundColor(scanColor);
        changeStatusColor(scanColor);
        mTopHolder.tvScanRightBottom.setText("");
        mBottomGreenView.setBackgroundColor(scanColor);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because onWindowFocusChanged starts the camera; later
        // resumes wait 500 ms through a runnable that onPause can cancel.
        if (!isFirstRun) {
            if (!isPDA) {
                zbarScannerView.postDelayed(mInitCameraRunnable, 500);
            }
        }
    }

    /**
     * Kept in a field so onPause can remove this exact instance from the view's queue.
     */
    private final Runnable mInitCameraRunnable = new Runnable() {
        @Override
        public void run() {
            initCamera();
        }
    };


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // isFirstRun is cleared before posting, so a second focus event does not start the camera
        // again.
        if (hasFocus && isFirstRun) {
            if (!isPDA) {
                isFirstRun = false;
                zbarScannerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zbarScannerView.setVisibility(View.VISIBLE);
                        initCamera();
                    }
                }, 10);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // PDA mode never opened the camera, so there is nothing to release.
        if (!isPDA) {
            if (zbarScannerView != null) {
                // Cancels a pending delayed start so the camera is not opened after being
                // released.
                zbarScannerView.removeCallbacks(mInitCameraRunnable);
                releaseCamera();
            }
            stopMove();
        }
    }

    @Override
    public void doBack() {
        // The result is set before super.doBack runs.
        getActivity().setResult(Activity.RESULT_OK);
        super.doBack();
    }

    @Override
    public boolean handleResult(Result rawResult) {
        // A null result, null contents or whitespace-only contents are ignored; otherwise the
        // trimmed text goes to onSubmit.
        if (rawResult != null && rawResult.getContents() != null && !"".equals(rawResult.getContents().trim())) {
            String contents = rawResult.getContents().trim();
            if (!StringUtils.isBlank(contents)) {
                onSubmit(contents,true);
            }
        }
        return false;
    }


    /**
     * @param str
     * @return void
     * @Description 改变左文本
     */
    protected void changeText(String str) {
        mTopHolder.tvSelectLeft.setText(str);
    }


    /**
     * @param str
     * @return void
     * @Description 改变右文本
     */
    protected void changeRightText(String str) {
        mTopHolder.tvSelectRight.setText(str);
    }


    /**
     * @param progress 进度
     * @param max      最大值
     * @return void
     * @Description 设置进度条
     */
    protected void setschedule(int progress, int max) {
        // The maximum is set before the progress, so the new progress is measured against the new
        // range.
        mTopHolder.tvProgrebass.setMax(max);
        mTopHolder.tvProgrebass.setProgress(progress);
    }


}
