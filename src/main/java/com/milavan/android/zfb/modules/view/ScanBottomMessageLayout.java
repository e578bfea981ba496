/*
 * Shows a two-row, left/right block of scan-result text and recolours it to match the view state.
 * onInit caches the root view and six text views by id from the layout named by
 * getContentResourceId, and callers fill in the text through the getters. When the state changes
 * to Success, Warn or Error, onViewStateChanged sets the root background to that state's fixed
 * colour and sets all six texts to that state's text colour; any other state changes nothing.
 */
package com.milavan.android.zfb.modules.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.view.BaseFrameLayout;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.ViewUtils;

/**
 * 扫描结果底部消息布局，对应view_zfb_scan_bottom_message.xml.
 */
public class ScanBottomMessageLayout extends BaseFrameLayout {
    /**
     * Background colour resources for the root view, one for each handled state; unlike the text
     * colours below, these cannot be changed.
     */
    private static final int COLOR_RES_SUCCESS = R.color.app_zfb_scan_input_default;
    private static final int COLOR_RES_WARN = R.color.app_zfb_scan_input_warn;
    private static final int COLOR_RES_ERROR = R.color.app_zfb_scan_input_error;

    /**
     * Text colour resources for each state, protected so a subclass can assign others before a
     * state change; success and error share the same default, so with the defaults only the
     * background tells those two states apart.
     */
    protected int mSuccessTextColorResId = R.color.app_colortext1;
    protected int mWarnTextColorResId = R.color.app_colortext2;
    protected int mErrorTextColorResId = R.color.app_colortext1;
    /**
     * Root of the inflated layout; the only property changed on it is its background.
     */
    private View mRootView;
    private TextView mLeftTitleView;
    private TextView mRightTitleView;
    private TextView mLeftMessageView;
    private TextView mRightMessageView;
    private TextView mLeftBottomMessageView;
    private TextView mRightBottomMessageView;

    public ScanBottomMessageLayout(@NonNull Context context) {
        super(context);
    }

    public ScanBottomMessageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanBottomMessageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        // These lookups assume the layout from getContentResourceId is already inside this view;
        // an id missing from that layout leaves its field null.
        mRootView = findViewById(R.id.app_zfb_scan_bottom_message_root);
        mLeftTitleView = (TextView) findViewById(R.id.app_zfb_scan_bottom_message_top_left_title);
        mRightTitleView = (TextView) findViewById(R.id.app_zfb_scan_bottom_message_top_right_title);
        mLeftMessageView = (TextView) findViewById(R.id.app_zfb_scan_bottom_message_top_left_message);
        mRightMessageView = (TextView) findViewById(R.id.app_zfb_scan_bottom_message_top_right_message);
        mLeftBottomMessageView = (TextView) findViewById(R.id.app_zfb_scan_bottom_message_bottom_left_message);
        mRightBottomMessageView = (TextView) findViewById(R.id.app_zfb_scan_bottom_message_bottom_right_message);
    }

    @Override
    protected int getContentResourceId() {
        // Layout resource whose ids onInit looks up, so any replacement layout must contain every
        // id used there.
        return R.layout.view_zfb_scan_bottom_message;
    }

    /**
     * The getters hand out the cached views so callers can set text directly; any colour a caller
     * sets is overwritten on the next handled state change.
     */
    public TextView getLeftTitleView() {
        return mLeftTitleView;
    }

    public TextView getRightTitleView() {
        return mRightTitleView;
    }

    public TextView getLeftMessageView() {
        return mLeftMessageView;
    }

    public TextView getRightMessageView() {
        return mRightMessageView;
    }

    public TextView getLeftBottomMessageView() {
        return mLeftBottomMessageView;
    }

    public TextView getRightBottomMessageView() {
        return mRightBottomMessageView;
    }

    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState newState) {
        // Only the new state is used; states outside these three cases fall through and keep the
        // current colours.
        switch (newState) {
            case Success:
                // The background and all six text colours change together, so a handled state
                // never leaves colours from the previous state behind.
                ViewUtils.setViewBackgroundResource(mRootView, COLOR_RES_SUCCESS);
                ViewUtils.setTextColor(mLeftTitleView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mRightTitleView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mLeftMessageView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mRightMessageView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mLeftBottomMessageView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mRightBottomMessageView, mSuccessTextColorResId);
                break;
            case Warn:
                ViewUtils.setViewBackgroundResource(mRootView, COLOR_RES_WARN);
                ViewUtils.setTextColor(mLeftTitleView, mWarnTextColorResId);
                ViewUtils.setTextColor(mRightTitleView, mWarnTextColorResId);
                ViewUtils.setTextColor(mLeftMessageView, mWarnTextColorResId);
                ViewUtils.setTextColor(mRightMessageView, mWarnTextColorResId);
                ViewUtils.setTextColor(mLeftBottomMessageView, mWarnTextColorResId);
                ViewUtils.setTextColor(mRightBottomMessageView, mWarnTextColorResId);
                break;
            case Error:
                ViewUtils.setViewBackgroundResource(mRootView, COLOR_RES_ERROR);
                ViewUtils.setTextColor(mLeftTitleView, mErrorTextColorResId);
                ViewUtils.setTextColor(mRightTitleView, mErrorTextColorResId);
                ViewUtils.setTextColor(mLeftMessageView, mErrorTextColorResId);
                ViewUtils.setTextColor(mRightMessageView, mErrorTextColorResId);
                ViewUtils.setTextColor(mLeftBottomMessageView, mErrorTextColorResId);
                ViewUtils.setTextColor(mRightBottomMessageView, mErrorTextColorResId);
                break;
        }
    }
}
