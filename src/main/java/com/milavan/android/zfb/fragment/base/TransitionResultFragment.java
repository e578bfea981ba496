/*
 * Base screen for package scanning: it inflates a shared result layout, binds its views in
 * findView, and sends each scanned code from the input view's onSubmit through a repeat-scan
 * filter to the subclass's requestData. Server replies come back through ScanSubscriber, which
 * drops callbacks while the fragment is not resumed and turns MtopException codes into warning or
 * error modes. setContentMode recolors the page, content area and toolbar and plays a sound, and
 * the updateXxx methods act only when the current mode matches. Batch weight, volume and count are
 * static totals shared by every instance and reset when this view is destroyed.
 */
package com.milavan.android.zfb.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.activity.TransitionActivity;
import com.milavan.android.zfb.dialog.ConfirmDialogFragment;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ScanInputView;
import com.milavan.android.zfb.widget.TransScanInputView;
import com.milavan.middleware.utils.StringUtils;
import com.taobao.ju.track.util.LogUtil;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 集包、拆包、发件页面的result显示等逻辑的开发fragment类
 *
 */
public abstract class TransitionResultFragment extends PermissionFragment implements ConfirmDialogFragment
    .OnConfirmClickListener, ScanInputView.OnSubmitContentListener {
    public static final String TAG = TransitionResultFragment.class.getSimpleName();

    /**
     * These are color resource ids, not colors; they go through getColor before use, and success
     * and normal use the same resource.
     */
    protected final int BG_COLOR_SUCCESS = R.color.bk_trans_result_default;
    protected final int BG_COLOR_ERROR = R.color.color6;
    protected final int BG_COLOR_WARNING = R.color.color7;
    protected final int BG_COLOR_NORMAL = R.color.bk_trans_result_default;

    protected final int TOOLBAR_COLOR_SUCCESS = R.color.bk_trans_result_default;
    protected final int TOOLBAR_COLOR_ERROR = R.color.color15;
    protected final int TOOLBAR_COLOR_WARNING = R.color.color16;
    protected final int TOOLBAR_COLOR_NORMAL = R.color.bk_trans_result_default;

    protected View mContentPrentView;
    /**
     * 首行提示信息
     */
    protected TextView mTitleView;
    /**
     * 扫描框输入View
     */
    private TransScanInputView mInputView;
    /**
     * 集包号
     */
    private TextView mSetPackageView;
    /**
     * 扫描的包裹名称
     */
    private TextView mCheckPackageNameView;
    /**
     * 扫描的包裹号
     */
    private TextView mCheckPackageNumberView;

    /**
     * 完成按钮
     */
    private View mFinishView;
    /**
     * 中间文本信息Parent
     */
    protected View mInfoParentView;

    /**
     * 是否显示完成
     */
    private boolean isShowFinish;

    /**
     * Stays null until setContentMode is first called, so every update method below returns early
     * until then.
     */
    private ScanContentMode mCurrentMode;

    /**
     * A server code starting with this prefix is shown as a warning instead of an error.
     */
    protected static final String PERFIX_WARN = "FAIL_BIZ_WARN_";

    // 扫描提交间隔时间
    private long mLastRequestSubmitTime = System.currentTimeMillis();
    public final long SCAN_REPEAT_MIN_DURATION = 350;

    /**
     * Last accepted barcode, compared by isAllowSubmit to spot a quick repeat scan.
     */
    private String mBarCode;

    /**
     * Set to true by the finish button or setClickFinish; nothing here sets it back to false.
     */
    private boolean mIsClickFinish = false;

    /**
     * The chosen mode decides the colors, the sound and which update methods take effect.
     */
    public enum ScanContentMode {
        NORMAL, // 正常
        SUCCESS,// 成功
        ERROR, // 错误
        WARNING// 警告
    }

    /**
     * 复位交接运单数字
     */
    public static int handoverBatchCount;
    /**
     * Static, so the totals are shared by all instances of every subclass until cleanBatchData
     * runs.
     */
    public static float handoverBatchWeight;
    public static float handoverBatchVolume;

    /**
     * Adds with no bounds check, so a negative weight lowers the total.
     */
    public void addBatchWeight(float weight) {
        handoverBatchWeight += weight;
    }

    public void addBatchVolume(float volume) {
        handoverBatchVolume += volume;
    }

    public void addBatchCount() {
        handoverBatchCount++;
    }

    /**
     * 获取标题 提供子类实现
     *
     * @return 标题
     */
    public abstract String getTitle();

    /**
     * attachToRoot is false because the framework attaches the returned view to the container
     * itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
        savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trans_result, container, false);
        LogUtil.d(TAG, "onCreateView:" + this.getClass().getSimpleName());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static totals, so a batch lasts only as long as this fragment's view.
        cleanBatchData();
    }

    /**
     * 清空集包裹总数
     */
    private void cleanBatchData() {
        handoverBatchVolume = 0;
        handoverBatchWeight = 0;
        handoverBatchCount = 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The toolbar belongs to the activity and may still carry an error or warning tint, so the
        // default color is restored when leaving.
        setToolbarBackground(getColor(BG_COLOR_SUCCESS));
    }

    /**
     * Inner, non-static class, so its callbacks can reach this fragment's views and its mode
     * state.
     */
    public abstract class ScanSubscriber<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {

        public ScanSubscriber(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(Throwable e) {
            // Views must not be touched while the fragment is paused or gone, so late replies are
            // dropped.
            if (!isResumed()) {
                return;
            }
            // Errors of any other type change nothing on screen.
            if (e != null && e instanceof MtopMgr.MtopException) {
                MtopMgr.MtopException exception = (MtopMgr.MtopException) e;
                // Subclasses return true from onRequestError to handle the response themselves and
                // skip the default message.
                if (onRequestError(exception.getMtopResponse())) {
                    return;
                }
                String errCode = exception.getRetCode();
                // For example, a code "FAIL_BIZ_WARN_X" gives warning mode, while a blank or any
                // other code gives error mode; either way the server message becomes the title.
                if (!StringUtils.isBlank(errCode) && errCode.startsWith(PERFIX_WARN)) {
                    showWarn(exception.getErrorMsg());
                } else {
                    showError(exception.getErrorMsg());
                }
            }
        }

        private void showError(String errMsg) {
            mTitleView.setText(errMsg);
            setContentMode(TransitionResultFragment.ScanContentMode.ERROR);
        }

        private void showWarn(String errMsg) {
            mTitleView.setText(errMsg);
            setContentMode(TransitionResultFragment.ScanContentMode.WARNING);
        }

        @Override
        public final void onNext(BaseOutDo mtopResponse) {
            if (!isResumed()) {
                return;
            }
            super.onNext(mtopResponse);
        }

    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mSetPackageView = (TextView) view.findViewById(R.id.trans_result_setpackage);
        mCheckPackageNameView = (TextView) view.findViewById(R.id.trans_result_package_name);
        mCheckPackageNumberView = (TextView) view.findViewById(R.id.trans_result_package_num);
        mFinishView = view.findViewById(R.id.trans_result_finished);
        mInputView = (TransScanInputView) view.findViewById(R.id.trans_scan_inputview);
        mContentPrentView = view.findViewById(R.id.trans_result_parent);
        mTitleView = (TextView) view.findViewById(R.id.trans_result_title);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initActionBar();
        mInputView.requestFocus();
        // Scanner input is delivered to onSubmit and onClear below.
        mInputView.setOnSubmitContentListener(this);
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the input action is missing.
        setHasOptionsMenu(true);
        mFinishView.setOnClickListener(mOnViewClickListener);
    }

    /**
     * 更换车辆
     */
    public void changeVehicleClick() {

    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {

        // An empty or null title leaves the activity title, custom title and back button as they
        // were.
        String title = getTitle();
        if (!StringUtils.isEmpty(title)) {
            getActivity().setTitle(title);
            showCustomTitle(true, title);
            showBackButton(true);
        }
    }

    /**
     * 跳转下一个页面 自带交互动画
     *
     * @param fragment 要显示的页面
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, in that order.
        ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim
            .slide_right_out);
        ft.replace(R.id.trans_fragment, fragment, null);
        // Adding to the back stack means pressing back brings this fragment back.
        ft.addToBackStack("");
        ft.commit();
    }

    protected void updateContentView(String title, String setPackageNumber, String checkPackageNumber) {
        // Only the package-set number is shown, after its label; for example "A1" is shown as "集包号
        // A1".
        mSetPackageView.setText("集包号 " + setPackageNumber);
    }

    /**
     * 设置Toolbar背景颜色
     *
     * @param color 颜色值
     */
    protected void setToolbarBackground(int color) {
        // The cast throws ClassCastException if the host is not a TransitionActivity.
        Toolbar toolbar = ((TransitionActivity) getActivity()).getToolbar();
        toolbar.setBackgroundColor(color);
    }

    public void setContentMode(ScanContentMode mode) {
        setContentMode(mode, true);
    }

    /**
     * Passing false for play recolors without sound; NORMAL leaves the content area color and the
     * title unchanged and plays nothing, while SUCCESS also resets the title text.
     */
    public void setContentMode(ScanContentMode mode, boolean play) {
        if (mode == ScanContentMode.ERROR) {
            setBackgroundColor(getColor(BG_COLOR_ERROR));
            setToolbarBackground(getColor(TOOLBAR_COLOR_ERROR));
            mContentPrentView.setBackgroundColor(getColor(BG_COLOR_ERROR));
            if (play) {
                playError();
            }
        } else if (mode == ScanContentMode.SUCCESS) {
            setBackgroundColor(getColor(BG_COLOR_SUCCESS));
            setToolbarBackground(getColor(TOOLBAR_COLOR_SUCCESS));
            mContentPrentView.setBackgroundColor(getColor(BG_COLOR_SUCCESS));
            mTitleView.setText("扫描运单抽检");
            if (play) {
                playSuccess();
            }
        } else if (mode == ScanContentMode.WARNING) {
            setBackgroundColor(getColor(BG_COLOR_WARNING));
            setToolbarBackground(getColor(TOOLBAR_COLOR_WARNING));
            mContentPrentView.setBackgroundColor(getColor(BG_COLOR_WARNING));
            if (play) {
                playWarn();
            }
        } else {
            setBackgroundColor(getColor(BG_COLOR_NORMAL));
            setToolbarBackground(getColor(TOOLBAR_COLOR_NORMAL));
        }
        // Recorded last; the update methods read it to decide whether to act.
        mCurrentMode = mode;
    }

    public void updateErrorViewMsg(String msg) {
        if (mCurrentMode != ScanContentMode.ERROR) {
            return;
        }
    }

    public void updateNormalViewContent(String title, String msg) {
        if (mCurrentMode != ScanContentMode.NORMAL) {
            return;
        }
    }

    public void updateSuccessViewMsg(String title, String msg) {
        if (mCurrentMode != ScanContentMode.SUCCESS) {
            return;
        }
        // The number view gets msg and the name view gets title.
        mCheckPackageNumberView.setText(msg);
        mCheckPackageNameView.setText(title);
    }

    public void updateSuccessViewMsg(String title, String msg, String desc) {
        if (mCurrentMode != ScanContentMode.SUCCESS) {
            return;
        }
        mCheckPackageNumberView.setText(msg);
        // In this overload the name view shows desc rather than title.
        mCheckPackageNameView.setText(desc);
    }

    public void updateSuccessViewTextSize(int titleSize, int msgSize) {
        if (mCurrentMode != ScanContentMode.SUCCESS) {
            return;
        }
    }

    public void updateSuccessViewIconShow(boolean show) {
        if (mCurrentMode != ScanContentMode.SUCCESS) {
            return;
        }
    }

    public void updateWarningViewMsg(String msg) {
        if (mCurrentMode != ScanContentMode.WARNING) {
            return;
        }
    }

    public void showFinishButton(boolean show) {
        // Only stores the flag.
        isShowFinish = show;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_input, menu);
        // A custom action view's click does not reach onOptionsItemSelected, so it needs its own
        // listener.
        menu.findItem(R.id.menu_action_input).getActionView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickInput();
            }
        });
    }

    protected void onClickInput() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private View.OnClickListener mOnViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The flag is set before the hook runs, so finishButtonClick can already read
            // isClickFinish as true.
            mIsClickFinish = true;
            finishButtonClick();
        }
    };

    /**
     * 点击完成触发事件
     */
    public void finishButtonClick() {

    }

    @Override
    protected void playSuccess() {
        playSound("right.wav");
    }

    @Override
    protected void playWarn() {
        playSound("warn.wav");
    }

    @Override
    protected void playError() {
        playSound("error.wav");
    }

    @Override
    protected void doVibrator() {
        TtsEngine.instance().doVibrator();
    }

    @Override
    protected void playSound(String soundFileName) {
        // Every sound goes through the shared TtsEngine instance by file name.
        TtsEngine.instance().playAudioFileImmediately(soundFileName);
    }

    /**
     * Does nothing here; subclasses override it to color their own page, and setContentMode calls
     * it in every mode.
     */
    protected void setBackgroundColor(int color) {
    }

    /**
     * 同一条码在间隔时间内重复提交时不允许提交
     */
    protected boolean isAllowSubmit(String newBarCode, String oldBarCod) {
        boolean ret = true;
        long currentTime = System.currentTimeMillis();
        // Example: the same code at 1000 ms and again at 1200 ms gives 200 < 350 and is rejected,
        // while a different code is always accepted; when oldBarCod is null, equals is false, so
        // the first scan passes.
        if (currentTime - mLastRequestSubmitTime < 350L && newBarCode.equals(oldBarCod)) {
            ret = false;
        }
        // The time is updated even on a rejected call, so a code repeated every 300 ms keeps being
        // rejected.
        mLastRequestSubmitTime = currentTime;
        return ret;
    }

    protected void setBarCode(String barCode) {
        this.mBarCode = barCode;
    }

    protected String getBarCode() {
        return mBarCode;
    }

    protected void requestData(String content) {

    }

    protected boolean onRequestError(MtopResponse response) {
        // By default nothing is handled, so ScanSubscriber shows the error or warning itself.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 显示确认Dlg
     * 
     * @param message
     * @param yesStr
     * @param noStr
     * @param reqCode
     */
    protected ConfirmDialogFragment showConfirmDlg(String message, String yesStr, String noStr, int reqCode) {
        ConfirmDialogFragment fragment;
        FragmentManager fm = getFragmentManager();
        // Dismisses any earlier dialog under the same tag, so at most one confirm dialog is open
        // from here.
        fragment = (ConfirmDialogFragment) fm.findFragmentByTag("ConfirmDialogFragment");
        if (fragment != null) {
            fragment.dismiss();
        }
        fragment = ConfirmDialogFragment.newInstance(message, yesStr, noStr, reqCode);
        fragment.setYesTitle(yesStr);
        fragment.setNoTitle(noStr);
        // The yes and no buttons call onClickYes and onClickNo on this fragment with reqCode.
        fragment.setOnConfirmClickListener(this);
        fragment.show(fm, "ConfirmDialogFragment");
        return fragment;
    }

    public boolean isClickFinish() {
        return mIsClickFinish;
    }

    protected void setClickFinish() {
        this.mIsClickFinish = true;
    }

    @Override
    public void onClickYes(int requestCode) {

    }

    @Override
    public void onClickNo(int requestCode) {

    }

    // ==========================以下是InputView相关的代理==========

    @Override
    public void onSubmit(String content) {
        // Input is trimmed first, so " 123 " becomes "123", and null or all-space input is
        // dropped.
        if (null != content && (content = content.trim()).length() >= 1) {
            if (isAllowSubmit(content, getBarCode())) {
                // Stored before the request, so the next scan is compared against this code.
                setBarCode(content);
                requestData(content);
            }
        }
    }

    @Override
    public void onClear() {
    }
}
