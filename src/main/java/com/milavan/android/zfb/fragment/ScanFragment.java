/*
 * Base screen for barcode scanning. It inflates a shared layout with an input view, a header view,
 * a content frame and a stamp image, and each subclass fills the frame with its own layout. Text
 * submitted from the input view goes through onSubmit: it is trimmed, repeats are throttled, the
 * code is stored, and requestData is called for the subclass to send. Network failures come back
 * through ScanSubscriber or ErrorRunnable, which first offer them to onRequestError and otherwise
 * show a warning or an error according to the return code prefix. The handler and the RxBus
 * subscription exist only between onResume and onPause, so delayed work and message dialogs rely
 * on that window.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseHandler;
import com.milavan.android.zfb.base.BaseRunnable;
import com.milavan.android.zfb.dialog.ConfirmDialogFragment;
import com.milavan.android.zfb.dialog.MessageDialogFragment;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.utils.RxBus;
import com.milavan.android.zfb.widget.ScanInfoHeaderView;
import com.milavan.android.zfb.widget.ScanInputView;
import com.milavan.middleware.utils.StringUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;
import rx.functions.Action1;

public abstract class ScanFragment extends PermissionFragment implements ConfirmDialogFragment.OnConfirmClickListener, ScanInputView.OnSubmitContentListener {

    protected static final int MIN_SET_PKG_NUM_LENGTH = 10;//最小集包号长度
    protected static final int MAX_SET_PKG_NUM_LENGTH = 19;//最大集包号长度

    protected static final int MIN_BATCH_NUM_LENGTH = 10;//最小批次号长度
    protected static final int MAX_BATCH_NUM_LENGTH = 19;//最大批次号长度

    protected static final int MIN_HANDOVER_NUM_LENGTH = 10;//最小交接单号长度
    protected static final int MAX_HANDOVER_NUM_LENGTH = 19;//最大交接单号长度

    protected static final int MIN_WAY_BILL_NUM_LENGTH = 4;//最小面单号长度
    protected static final int MAX_WAY_BILL_NUM_LENGTH = 20;//最大面单号长度

    protected ScanInfoHeaderView mScanInfoHeaderView;
    protected ScanInputView mScanInputView;

    protected static final String SPLIT_CHAR = "/";// 分割

    protected static final String SITE_SPLIT_CHAR = "-";// 站点分隔符

    protected static final String PERFIX_ERROR = "FAIL_BIZ_ERROR_";//错误前缀

    /**
     * Return codes that start with this prefix are shown as warnings by ScanSubscriber.onError and
     * ErrorRunnable; any other code falls to the error path.
     */
    protected static final String PERFIX_WARN = "FAIL_BIZ_WARN_";//警告前缀

    /**
     * Delay in milliseconds after which showMessageDlg posts MessageDlgDismissRunnable to close
     * the dialog.
     */
    private static final int MESSAGE_DISMISS_DURATION = 3000;//单据信息弹框停留关闭时间

    /**
     * Created fresh in onResume, then emptied and set to null in onPause, so it is null outside
     * the resumed window.
     */
    protected Handler mHandler;

    /**
     * The message dialog currently shown; cleared by onPause or by MessageDlgDismissRunnable.
     */
    protected MessageDialogFragment mMessageDialogFragment;

    private FrameLayout mContentView;

    protected ImageView mStampView;

    /**
     * Cap for display only: getScanCountText shows an over-limit text beyond it, while mScanCount
     * itself keeps counting.
     */
    private final int MAX_SCAN_NUM = 9999;

    private int mScanCount = 0;

    /**
     * Time of the last accepted submission; isAllowSubmit moves it forward only when it lets a
     * submission through.
     */
    private long mLastRequestSubmitTime = System.currentTimeMillis();

    /**
     * Window in milliseconds within which the same code submitted again is dropped.
     */
    private final long SCAN_REPEAT_MIN_DURATION = 150L;

    /**
     * Last accepted code, compared against the next submission in isAllowSubmit.
     */
    private String mBarCode;

    /**
     * Set in onResume and released in onPause.
     */
    Subscription rxSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is not attached here because the fragment framework adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.fragment_scan, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 内容部分
     *
     * @return 填充的布局id
     */
    protected abstract int getContentLayoutId();

    /**
     * A value of -1 means the subclass has no content layout. The layout is inflated into
     * mContentView, so this must run only after mContentView has been found.
     */
    protected void setContentLayout(int layoutID) {
        if (-1 != layoutID) {
            LayoutInflater.from(getContext()).inflate(layoutID, mContentView);
        }
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        mScanInputView = (ScanInputView) view.findViewById(R.id.siv_input);
        mScanInfoHeaderView = (ScanInfoHeaderView) view.findViewById(R.id.sihv_header);
        mContentView = (FrameLayout) view.findViewById(R.id.fl_content);
        mStampView = (ImageView) view.findViewById(R.id.iv_cancel_stamp);
        // Runs last because the content layout is inflated into mContentView, which is assigned
        // just above.
        setContentLayout(getContentLayoutId());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The title comes from the permission returned by the subclass's getPermission().
        initActionBar();
        mScanInputView.setOnSubmitContentListener(this);
        mScanInputView.requestFocus();
    }

    private void initActionBar() {
        PermissionManager.Permission permission = getPermission();
        String title = permission.getTitle();
        getActivity().setTitle(getPermission().getTitle());
        showCustomTitle(true, title);
        showBackButton(true);
    }

    /**
     * Pre-increment, so the hook receives the new count: going from 0, onScanNumChange gets 1.
     */
    protected void addScanCount() {
        onScanNumChange(++mScanCount);
    }

    protected int getScanCount() {
        return mScanCount;
    }

    /**
     * Hook for subclasses; empty by default.
     */
    protected void onScanNumChange(int scanNum) {

    }

    /**
     * 获取扫描条数显示文案
     *
     * @return 显示文案
     */
    protected String getScanCountText() {
        // Examples: a count of 0 gives the no-data text, 42 gives "42", and 10000 gives the
        // over-max text formatted with 9999.
        if (0 == mScanCount) {
            return getString(R.string.common_head_no_data);
        }
        if (mScanCount <= MAX_SCAN_NUM) {
            return String.valueOf(mScanCount);
        }
        return String.format(getString(R.string.common_over_max_scan_num), MAX_SCAN_NUM);
    }

    /**
     * 设置详情信息
     *
     * @param tv             目标控件
     * @param strFormatResId 字符串格式资源
     * @param args           参数
     */
    protected void setDetailInfoText(TextView tv, @StringRes int strFormatResId, Object... args) {
        setDetailInfoText(false, tv, strFormatResId, args);
    }

    /**
     * 设置详情信息
     *
     * @param isFormatEnable 是否格式化字符串，目前只格式化String
     * @param tv             目标控件
     * @param strFormatResId 字符串格式资源
     * @param args           参数
     */
    protected void setDetailInfoText(boolean isFormatEnable, TextView tv, int strFormatResId, Object... args) {
        // Null arguments become "" so that String.format does not print "null". When formatting is
        // enabled, String arguments go through CodeFormatUtils. The args array is changed in
        // place.
        if (null != args && args.length > 0) {
            int length = args.length;
            for (int i = 0; i < length; ++i) {//防止参数为null的情况
                if (null == args[i]) {
                    args[i] = "";
                } else {
                    if (isFormatEnable && args[i] instanceof String) {
                        args[i] = CodeFormatUtils.formatString((String) args[i]);
                    }
                }
            }
        }
        String detail = String.format(getString(strFormatResId), args);
        tv.setText(detail);
    }

    /**
     * 显示二次确认弹框
     *
     * @param msg 提示信息
     */
    protected ConfirmDialogFragment showConfirmDlg(String msg, String yesName, String nonName, int requestCode) {
        // A dialog already shown under the same tag is dismissed before the new one appears. This
        // fragment becomes the listener, so the button press comes back to onClickYes or onClickNo
        // with requestCode.
        FragmentManager fm = getFragmentManager();
        ConfirmDialogFragment confirmDialogFragment = (ConfirmDialogFragment) fm.findFragmentByTag("ConfirmDialogFragment");
        if (confirmDialogFragment != null) {
            confirmDialogFragment.dismiss();
        }
        confirmDialogFragment = ConfirmDialogFragment.newInstance(msg, yesName, nonName, requestCode);
        confirmDialogFragment.setOnConfirmClickListener(this);
        confirmDialogFragment.show(fm, "ConfirmDialogFragment");
        return confirmDialogFragment;
    }

    /**
     * 显示二次确认弹框
     *
     * @param msg 提示信息
     */
    protected ConfirmDialogFragment showConfirmDlg(String msg, int requestCode) {
        FragmentManager fm = getFragmentManager();
        ConfirmDialogFragment confirmDialogFragment = (ConfirmDialogFragment) fm.findFragmentByTag("ConfirmDialogFragment");
        if (confirmDialogFragment != null) {
            confirmDialogFragment.dismiss();
        }
        confirmDialogFragment = ConfirmDialogFragment.newInstance(msg, requestCode);
        confirmDialogFragment.setOnConfirmClickListener(this);
        confirmDialogFragment.show(fm, "ConfirmDialogFragment");
        return confirmDialogFragment;
    }

    /**
     * 显示二次确认弹框
     *
     * @param msgResId 提示信息
     */
    protected ConfirmDialogFragment showConfirmDlg(int msgResId, int requestCode) {
        // Resolves the resource to text and delegates to the String overload.
        return showConfirmDlg(getString(msgResId), requestCode);
    }

    /**
     * 生成扫描标题
     *
     * @param titleResIds 标题资源id
     * @return 标题字符串
     */
    protected String genScanTitle(@StringRes int... titleResIds) {
        // Returns null when no ids are given. Otherwise the texts are joined with "/", for example
        // two ids resolving to "A" and "B" give "A/B".
        String title = null;
        if (titleResIds != null && titleResIds.length >= 1) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < titleResIds.length; i++) {//多个title，需要加分割
                if (0 != i) {//第一个title不需要在之前加分割
                    sb.append(SPLIT_CHAR);
                }
                sb.append(getString(titleResIds[i]));
            }
            title = sb.toString();
        }
        return title;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new handler on every resume, because onPause discards the old one.
        mHandler = new BaseHandler();
        // Listens for key events posted on RxBus. If the input is in its select-all state, the
        // flag is reset and the field is cleared, so the next entry starts from an empty input.
        rxSubscription = RxBus.getDefault().toObservable(KeyEvent.class)
                .subscribe(new Action1<KeyEvent>() {
                    @Override
                    public void call(KeyEvent userEvent) {
                        if (mScanInputView.isSelectedAll) {
                            mScanInputView.isSelectedAll = false;
                            mScanInputView.clearInputArea();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tear-down reverses onResume: it closes any message dialog and removes all pending
        // handler tasks, including the dialog auto-dismiss. Setting the handler to null makes
        // postRunnable drop tasks until the next resume.
        if (null != mMessageDialogFragment) {
            mMessageDialogFragment.dismiss();
            mMessageDialogFragment = null;
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // rxSubscription is expected to be set here, since onResume runs before onPause.
        if (!rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }

    @Override
    public void onClickNo(int requestCode) {
    }

    @Override
    public void onClickYes(int requestCode) {
    }

    /**
     * Null and blank input are ignored. Otherwise the trimmed code is checked against the previous
     * code; if it is allowed, it is stored first and then passed to requestData.
     */
    @Override
    public void onSubmit(String content) {
        if (null != content) {
            content = content.trim();//先去空
            if (content.length() < 1) {//空字符串不处理
                return;
            }
            if (isAllowSubmit(content, getBarCode())) {
                setBarCode(content);
                requestData(content);
            }
        }
    }

    /**
     * A submission is rejected only when it is both within 150 ms of the last accepted one and
     * equal to the previous code. For example, "123" at t=1000 is accepted; "123" at t=1100 is
     * rejected and the time stays at 1000; "123" at t=1200 is accepted. oldBarCode may be null,
     * and then equals is false.
     */
    protected boolean isAllowSubmit(String newBarCode, String oldBarCode) {
        boolean ret = true;
        long now = System.currentTimeMillis();
        if (now - mLastRequestSubmitTime < SCAN_REPEAT_MIN_DURATION
                && newBarCode.equals(oldBarCode)) {
            ret = false;
        } else {
            mLastRequestSubmitTime = now;
        }
        return ret;
    }

    @Override
    public void onClear() {
        clearInputStatus();
    }

    protected void setBarCode(String barCode) {
        mBarCode = barCode;
    }

    protected String getBarCode() {
        return mBarCode;
    }

    /**
     * 清空数据
     */
    protected abstract void clearData();

    /**
     * 清除输入状态
     */
    protected abstract void clearInputStatus();

    /**
     * Hook called by onSubmit with each accepted code; empty by default.
     */
    protected void requestData(String content) {

    }

    /**
     * 获取扫描内容
     *
     * @return 扫描内容
     */
    protected String getScanNum() {
        return mScanInputView.getScanNum();
    }

    /**
     * 显示扫描头部信息
     *
     * @param show 是否显示
     */
    protected void showScanInfoHeader(boolean show) {
        mScanInfoHeaderView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Splits the text at "-" and shows the first part as the right subtitle and the second as the
     * right content. "A-B" gives A and B, "A" gives A and "", and "A-B-C" gives A and B. Blank
     * text, or "-", which splits to an empty array, gives "" for both.
     */
    protected void showDistDir(String result) {
        if (StringUtils.isBlank(result)) {
            setRightSubtitle("");
            setRightContent("");
            return;
        }
        String temp[] = result.split(SITE_SPLIT_CHAR);
        if (null == temp || temp.length < 1) {
            setRightSubtitle("");
            setRightContent("");
            return;
        }
        if (temp.length < 2) {
            setRightSubtitle(temp[0]);
            setRightContent("");
            return;
        }
        setRightSubtitle(temp[0]);
        setRightContent(temp[1]);
    }

    public void setLeftTitle(@StringRes int titleResId) {
        mScanInfoHeaderView.setLeftTitle(titleResId);
    }

    public void setLeftTitle(String title) {
        mScanInfoHeaderView.setLeftTitle(title);
    }

    public void setLeftContent(@StringRes int contentResId) {
        mScanInfoHeaderView.setLeftContent(contentResId);
    }

    public void setLeftContent(String content) {
        mScanInfoHeaderView.setLeftContent(content);
    }

    public void setRightTitle(@StringRes int titleResId) {
        mScanInfoHeaderView.setRightTitle(titleResId);
    }

    public void setRightTitle(String title) {
        mScanInfoHeaderView.setRightTitle(title);
    }

    public void setRightContent(@StringRes int contentResId) {
        mScanInfoHeaderView.setRightContent(contentResId);
    }

    public void setRightContent(String content) {
        mScanInfoHeaderView.setRightContent(content);
    }

    public void setRightSubtitle(@StringRes int subtitleResId) {
        mScanInfoHeaderView.setRightSubtitle(subtitleResId);
    }

    public void setRightSubtitle(String subtitle) {
        mScanInfoHeaderView.setRightSubtitle(subtitle);
    }

    public void showRightSubtitle(boolean show) {
        mScanInfoHeaderView.showRightSubtitle(show);
    }

    public void showHeaderInfo(boolean showLeft, boolean showRight) {
        mScanInfoHeaderView.setShowContent(showLeft, showRight);
    }

    public void setNormalMode(String hint) {
        mScanInputView.setNormalMode(hint);
    }

    /**
     * The String and resource overloads of the error, warning and success modes also play a sound;
     * the ...Text variants only change the input view.
     */
    public void setErrorMode(String hint) {
        mScanInputView.setErrorMode(hint);
        playError();//提示播放
    }

    public void setWarningMode(String hint) {
        mScanInputView.setWarningMode(hint);
        playWarn();//提示播放
    }

    /**
     * Same as setWarningMode, but without playing the sound.
     */
    public void setWarningModeText(String hint) {
        mScanInputView.setWarningMode(hint);
    }

    public void setSuccessMode(String hint) {
        mScanInputView.setSuccessMode(hint);
        playSuccess();//提示播放
    }

    public void setSuccessModeText(String hint) {
        mScanInputView.setSuccessMode(hint);
    }

    public void setNormalMode(@StringRes int hintResId) {
        mScanInputView.setNormalMode(hintResId);
    }

    public void setErrorMode(@StringRes int hintResId) {
        mScanInputView.setErrorMode(hintResId);
        playError();//提示播放
    }

    public void setWarningMode(@StringRes int hintResId) {
        mScanInputView.setWarningMode(hintResId);
        playWarn();//提示播放
    }

    public void setSuccessMode(@StringRes int hintResId) {
        mScanInputView.setSuccessMode(hintResId);
        playSuccess();//提示播放
    }

    public void setSuccessModeText(@StringRes int hintResId) {
        mScanInputView.setSuccessMode(hintResId);
    }

    public void clearInputArea() {
        mScanInputView.clearInputArea();
    }

    protected void setScanInputType(int type) {
        mScanInputView.setInputType(type);
    }

    protected void setScanInputFormatEnable(boolean format) {
        mScanInputView.setFormatEnable(format);
    }

    /**
     * Any running animation is cleared before the image is changed. The stamp animates in only
     * when shown; hiding just makes it gone.
     */
    protected void showCancelStamp(boolean show) {
        mStampView.clearAnimation();
        mStampView.setImageResource(R.drawable.icon_cancel_stamp);
        mStampView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.cancel_stamp);
            animation.setInterpolator(new AccelerateInterpolator());
            mStampView.startAnimation(animation);
        }
    }

    /**
     * Same as showCancelStamp, but with the change image; it reuses the same animation resource.
     */
    protected void showChangeStamp(boolean show) {
        mStampView.clearAnimation();
        mStampView.setImageResource(R.drawable.icon_change_stamp);
        mStampView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.cancel_stamp);
            animation.setInterpolator(new AccelerateInterpolator());
            mStampView.startAnimation(animation);
        }
    }

    /**
     * Replaces any message dialog under the same tag with one that cannot be cancelled by the user
     * and closes after MESSAGE_DISMISS_DURATION. mHandler is used directly, so this must be called
     * while the fragment is resumed.
     */
    protected void showMessageDlg(Integer iconResId, String title, String msg) {

        FragmentManager fm = getFragmentManager();
        MessageDialogFragment messageDialogFragment = (MessageDialogFragment) fm.findFragmentByTag("MessageDialogFragment");
        if (messageDialogFragment != null) {
            messageDialogFragment.dismiss();
        }
        messageDialogFragment = MessageDialogFragment.newInstance(iconResId, title, msg);
        messageDialogFragment.setCancelable(false);
        messageDialogFragment.show(fm, "MessageDialogFragment");
        mMessageDialogFragment = messageDialogFragment;
        mHandler.postDelayed(new MessageDlgDismissRunnable(), MESSAGE_DISMISS_DURATION);
    }

    protected void showMessageDlg(String title, String msg) {
        // Uses the success icon by default.
        showMessageDlg(R.drawable.icon_dlg_success, title, msg);
    }

    /**
     * 发布任务给主线程执行
     *
     * @param runnable 任务实例
     */
    protected void postRunnable(Runnable runnable) {
        // Tasks are silently dropped when mHandler is null, that is, before onResume or after
        // onPause.
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
    }

    /**
     * 延时发布任务给主线程执行
     *
     * @param runnable    任务实例
     * @param delayMillis 延时时间
     */
    protected void postRunnableDelay(Runnable runnable, long delayMillis) {
        if (runnable != null && mHandler != null) {
            mHandler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Hook offered first on every request failure. Returning true means the subclass has handled
     * it, and the default warning or error display is skipped.
     */
    protected boolean onRequestError(MtopResponse response) {
        return false;
    }

    /**
     * Inner subscriber that ties request results to the fragment's lifecycle. Errors are handled
     * only while the fragment is resumed and only when they are MtopException; any other throwable
     * is ignored.
     */
    public abstract class ScanSubscriber<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {
        public ScanSubscriber(Class<T> clz) {
            super(clz);
        }

        @Override
        public void onError(Throwable e) {
            if (isResumed() && e != null && e instanceof MtopMgr.MtopException) {
                MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
                if (!ScanFragment.this.onRequestError(mtopException.getMtopResponse())) {
                    String retCode = mtopException.getRetCode();
                    // A warning code first lets onWarnDecoder read the response, then shows the
                    // message in warning mode with sound. Everything else, including a blank code,
                    // is shown as an error.
                    if (!StringUtils.isBlank(retCode) && retCode.startsWith(PERFIX_WARN)) {
                        onWarnDecoder(mtopException.getMtopResponse());
                        showWarn(mtopException.getErrorMsg());//警告提示
                    } else {
                        showError(mtopException.getErrorMsg());//错误提示
                    }
                }
            }
        }

        /**
         * Hook for subclasses to read a warning response before the warning is shown; empty by
         * default.
         */
        protected void onWarnDecoder(MtopResponse mtopResponse) {

        }

        @Override
        public final void onNext(BaseOutDo mtopResponse) {
            if (isResumed()) {
                super.onNext(mtopResponse);
            }
        }

        private void showError(String errMsg) {
            setErrorMode(errMsg);
        }

        private void showWarn(String errMsg) {
            setWarningMode(errMsg);
        }
    }

    /**
     * Error display task. run() always hides the busy state, then offers mResponse to
     * onRequestError. The warning path is taken only when mErrCode starts with PERFIX_WARN, which
     * only the (code, message) constructor can set. The other two constructors always vibrate and
     * show an error.
     */
    protected class ErrorRunnable extends BaseRunnable {
        String mErrCode;
        String mErrMsg;
        MtopResponse mResponse;
        /**
         * Stays 0 unless the resource constructor is used. It is shown only when mErrMsg is blank.
         */
        private int mResId;

        public ErrorRunnable(String errCode, String errMsg) {
            mErrCode = errCode;
            mErrMsg = errMsg;
        }

        public ErrorRunnable(int strId) {
            mResId = strId;
        }

        public ErrorRunnable(MtopResponse response) {
            mResponse = response;
            mErrMsg = null != response ? response.getRetMsg() : null;
        }

        @Override
        public void run() {
            super.run();
            dismissBusy();
            if (!ScanFragment.this.onRequestError(mResponse)) {
                if (!StringUtils.isBlank(mErrCode) && mErrCode.startsWith(PERFIX_WARN)) {
                    showWarn();
                } else {
                    doVibrator();
                    showError();
                }
            }
        }

        /**
         * Prefers the message text and falls back to the resource id. For example,
         * ErrorRunnable(R.string.x) has no message, so R.string.x is shown.
         */
        private void showError() {
            if (StringUtils.isBlank(mErrMsg)) {
                setErrorMode(mResId);
            } else {
                setErrorMode(mErrMsg);
            }
        }

        private void showWarn() {
            if (StringUtils.isBlank(mErrMsg)) {
                setWarningMode(mResId);
            } else {
                setWarningMode(mErrMsg);
            }
        }

        /**
         * Protected so that subclasses can change how the busy state is hidden before the error is
         * shown.
         */
        protected void dismissBusy() {
            showBusy(false);
        }
    }

    /**
     * Posted by showMessageDlg. It does nothing if onPause has already closed and cleared the
     * dialog.
     */
    private class MessageDlgDismissRunnable extends BaseRunnable {

        @Override
        public void run() {
            super.run();
            if (null != mMessageDialogFragment) {
                mMessageDialogFragment.dismiss();
                mMessageDialogFragment = null;
            }
        }
    }
}
