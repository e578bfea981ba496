/*
 * Adds four things to the permission-aware page: a message handler that lives from attach to
 * detach, sound and text-to-speech cues through TtsEngine, view setters that tolerate null, and a
 * per-page toolbar. While the view exists, the page's own toolbar view replaces the first child of
 * the activity's AppBarLayout. onViewCreated installs it before the base setup runs, and
 * onDestroyView puts the original back. Messages posted through the helper methods reach the
 * overridable handleMessage.
 */
package com.milavan.android.zfb.reverse.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.activity.MActivity;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.middleware.common.utils.StringUtils;

public abstract class ZFBBaseFragment extends PermissionFragment {

    public static final int REQUEST_DEFAULT = 9922;

    /**
     * Created in onAttach and set to null in onDetach; while it is null the helpers below return
     * false instead of posting.
     */
    protected Handler mDefaultHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Handler's no-argument constructor binds to the Looper of the current thread, here the
        // thread running onAttach.
        mDefaultHandler = new HandlerDefault();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDefaultHandler = null;
    }


    /**
     * Returns false only when there is no handler, before attach or after detach; true means the
     * removal was carried out.
     */
    public boolean removeMessages(int what) {
        if (mDefaultHandler == null) {
            return false;
        }

        mDefaultHandler.removeMessages(what);
        return true;
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mDefaultHandler == null ? false : mDefaultHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected boolean sendMessageDelayed(Message msg, long delayMillis) {
        return mDefaultHandler == null ? false : mDefaultHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * 处理message
     *
     * @param msg
     */
    protected void handleMessage(Message msg) {

    }

    /**
     * 播放成功提示音
     *
     * @param response
     */
    protected void playSuccess(BaseMtopResponse response) {
        // The response is not consulted; every success plays the same cue.
        playSuccess();
    }

    @Override
    public void playSuccess() {
        playSound("right.wav");
    }

    @Override
    protected void playWarn() {
        playSound("warn.wav");
    }

    @Override
    public void playError() {
        playSound("error.wav");
    }

    @Override
    protected void playGuipin() {
        playSound("guipin.mp3");
    }

    @Override
    protected void playIntercept() {
        playSound("intercept.mp3");
    }

    protected void playDuplicate() {
        playSound("duplicate.wav");
    }

    /**
     * 播放音频文本
     *
     * @param text
     */
    protected void playText(String text) {
        TtsEngine.instance().playTextPerChar(text,true);
    }

    /**
     * 播放音频资源
     *
     * @param fileName
     */
    @Override
    protected void playSound(final String fileName) {
        // The play cues of this class all route through here, so overriding playSound changes
        // every one of them.
        TtsEngine.instance().playAudioFileImmediately(fileName);
    }

    protected void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void setViewBackgroundResource(View view, int resid) {
        // A resource id of zero or less leaves the background unchanged.
        if (view != null && resid > 0) {
            view.setBackgroundResource(resid);
        }
    }

    protected void setViewText(TextView view, String text) {
        if (view != null) {
            // Text that StringUtils.isBlank flags is shown as empty.
            if (StringUtils.isBlank(text)) {
                view.setText("");
            } else {
                view.setText(text);
            }
        }
    }

    protected void setViewText(TextView view, int res) {
        if (view != null && res > 0) {
            view.setText(res);
        }
    }

    protected void setViewHint(TextView view, String text) {
        if (view != null) {
            if (StringUtils.isBlank(text)) {
                view.setHint("");
            } else {
                view.setHint(text);
            }
        }
    }

    protected void setViewHint(TextView view, int res) {
        if (view != null && res > 0) {
            view.setHint(res);
        }
    }

    /**
     * 设置字体颜色
     *
     * @param view  用于获取resources
     * @param color 颜色resid
     */
    protected void setTextColor(TextView view, int color) {
        if (view != null && color > 0) {
            // color is a resource id resolved through the view's resources, not a packed colour
            // value; ids of zero or less are ignored.
            int c = view.getResources().getColor(color);
            view.setTextColor(c);
        }
    }

    /**
     * 设置提示字体颜色
     *
     * @param view  用于获取resources
     * @param color 颜色resid
     */
    protected void setTextHintColor(TextView view, int color) {
        if (view != null && color > 0) {
            int c = view.getResources().getColor(color);
            view.setHintTextColor(c);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The toolbar goes in before super, so it exists when registerView and loadData run; it is
        // installed even when the permission check skips them.
        onCreateLocalMenu();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the view here is what lets the same mNewView be added again later, because a
        // view that still has a parent cannot be added to another.
        onResetMainMenu();
    }

    /**
     * 获取二级页面Toolbar上的View
     *
     * @return
     */
    protected View getLocalToolbar() {
        return mNewView;
    }


    private View mOldView = null;
    /**
     * mNewView is inflated once and reused each time the view is rebuilt; mOldView is the app bar
     * child hidden while this page shows.
     */
    private View mNewView = null;

    /**
     * 创建用于二级页面的menu
     */
    protected void onCreateLocalMenu() {
        // 隐藏AppBarLayout中原有的第一个子View，并加入本页面的Toolbar
        mOldView = ((MActivity) getActivity()).getAppBarLayout().getChildAt(0);

        if (mNewView == null) {
            // Inflated with no parent; addView supplies the layout params.
            mNewView = LayoutInflater.from(getContext()).inflate(getActionBarLayoutId(), null, false);
        }

        // The activity must be an MActivity whose app bar has at least one child, or this method
        // throws.
        mOldView.setVisibility(View.GONE);

        ((MActivity) getActivity()).getAppBarLayout().addView(mNewView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 重新设置主界面的Toolbar Menu
     */
    protected void onResetMainMenu() {
        ((MActivity) getActivity()).getAppBarLayout().removeView(mNewView);
        // mOldView is set in onCreateLocalMenu, so this relies on that method having run for the
        // same view.
        mOldView.setVisibility(View.VISIBLE);
    }

    /**
     * 页面LocalToolbar的Id,默认使用menu_default
     *
     * @return
     */
    protected int getActionBarLayoutId() {
        // Subclasses override this to give the page its own toolbar layout.
        return R.layout.menu_default;
    }

    /**
     * 统一实现Handler接口
     *
     */
    private class HandlerDefault extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Forwards to the fragment's overridable hook on the handler's thread.
            ZFBBaseFragment.this.handleMessage(msg);
        }
    }
}
