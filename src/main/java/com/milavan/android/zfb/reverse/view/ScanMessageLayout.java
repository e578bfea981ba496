/*
 * Status panel with a title row, a progress indicator and message slots. The slots are laid out
 * either as a left/right pair or as a single centered title and message. Text setters route each
 * slot's String or resource-id value through ViewUtils. setSingleState swaps between the paired
 * and centered forms, and a view-state change repaints the panel background and most text colors.
 * onInit looks up every child and starts in the paired form, so callers must switch to the
 * centered form explicitly.
 */
package com.milavan.android.zfb.reverse.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.view.BaseFrameLayout;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.ViewUtils;

public class ScanMessageLayout extends BaseFrameLayout {
    /**
     * Background drawables for each state. They are protected, so a subclass can change them
     * before a state change.
     */
    protected int mSuccessBgResId = R.drawable.app_zfb_bg_corner_success;
    protected int mWarnBgResId = R.drawable.app_zfb_bg_corner_warn;
    protected int mErrorBgResId = R.drawable.app_zfb_bg_corner_error;

    /**
     * Text colors for each state. By default Success and Error share one color resource and Warn
     * uses another.
     */
    protected int mSuccessTextColorResId = R.color.app_colortext1;
    protected int mWarnTextColorResId = R.color.app_colortext2;
    protected int mErrorTextColorResId = R.color.app_colortext1;

    protected View mTitleParentView;
    protected TextView mTitleView;
    protected View mLeftParentView;
    protected View mRightParentView;
    protected View mCenterParentView;
    protected TextView mLeftTitleView;
    protected TextView mLeftMessageView;
    protected TextView mRightTitleView;
    protected TextView mRightMessageView;
    protected TextView mCenterTitleView;
    protected TextView mCenterMessageView;
    protected ProgressBar mLoadingView;

    public ScanMessageLayout(@NonNull Context context) {
        super(context);
    }

    public ScanMessageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanMessageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        // Every lookup needs the layout from getContentResourceId already in the hierarchy. All
        // setters and state handling below dereference these fields.
        mTitleParentView = findViewById(R.id.zpp_zfb_scan_title_parent);
        mTitleView = (TextView) findViewById(R.id.zpp_zfb_scan_title);
        mLeftParentView = findViewById(R.id.app_zfb_scan_left_parent);
        mRightParentView = findViewById(R.id.app_zfb_scan_right_parent);
        mCenterParentView = findViewById(R.id.app_zfb_scan_center_parent);
        mLeftTitleView = (TextView) findViewById(R.id.app_zfb_scan_left_title);
        mLeftMessageView = (TextView) findViewById(R.id.app_zfb_scan_left_message);
        mRightTitleView = (TextView) findViewById(R.id.app_zfb_scan_right_title);
        mRightMessageView = (TextView) findViewById(R.id.app_zfb_scan_right_message);
        mCenterTitleView = (TextView) findViewById(R.id.app_zfb_scan_center_title);
        mCenterMessageView = (TextView) findViewById(R.id.app_zfb_scan_center_message);
        mLoadingView = (ProgressBar) findViewById(R.id.app_zfb_scan_loading);
        // Starts in the paired form: left and right visible, center gone.
        setSingleState(false);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.view_zfb_scan_message;
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it to the whole
     * title row, not just its text.
     */
    public void setTitleVisibility(int visibility) {
        mTitleParentView.setVisibility(visibility);
    }

    /**
     * Each slot has a String overload for literal text and an int overload for a string resource
     * id.
     */
    public void setTitle(String title) {
        ViewUtils.setViewText(mTitleView, title);
    }

    public void setTitle(int titleResId) {
        ViewUtils.setViewText(mTitleView, titleResId);
    }

    /**
     * Left and right slots are visible only in the paired form. In single mode these setters
     * update hidden views.
     */
    public void setLeftTitle(String title) {
        ViewUtils.setViewText(mLeftTitleView, title);
    }

    public void setLeftTitle(int titleResId) {
        ViewUtils.setViewText(mLeftTitleView, titleResId);
    }

    public void setLeftMessage(String message) {
        ViewUtils.setViewText(mLeftMessageView, message);
    }

    public void setLeftMessage(int messageResId) {
        ViewUtils.setViewText(mLeftMessageView, messageResId);
    }

    /**
     * The center slot is visible only in single mode, so its text shows only after
     * setSingleState(true).
     */
    public void setCenterTitle(String title) {
        ViewUtils.setViewText(mCenterTitleView, title);
    }

    public void setCenterTitle(int titleResId) {
        ViewUtils.setViewText(mCenterTitleView, titleResId);
    }

    public void setCenterMessage(String message) {
        ViewUtils.setViewText(mCenterMessageView, message);
    }

    public void setCenterMessage(int messageResId) {
        ViewUtils.setViewText(mCenterMessageView, messageResId);
    }

    public void setRightTitle(String title) {
        ViewUtils.setViewText(mRightTitleView, title);
    }

    public void setRightTitle(int titleResId) {
        ViewUtils.setViewText(mRightTitleView, titleResId);
    }

    public void setRightMessage(String message) {
        ViewUtils.setViewText(mRightMessageView, message);
    }

    public void setRightMessage(int messageResId) {
        ViewUtils.setViewText(mRightMessageView, messageResId);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden indicator frees its space in the layout.
     */
    public void showProgressView(boolean show){
        if (show) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the indicator's actual visibility, so before any showProgressView call it reflects
     * the layout file's default.
     */
    public boolean isShowProgressView(){
        return mLoadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * The forms are exclusive: single shows only the center slot, while paired shows left and
     * right and hides the center.
     */
    public void setSingleState(boolean isSingle){
        if (isSingle) {
            mLeftParentView.setVisibility(GONE);
            mCenterParentView.setVisibility(VISIBLE);
            mRightParentView.setVisibility(GONE);
        } else {
            mLeftParentView.setVisibility(VISIBLE);
            mCenterParentView.setVisibility(GONE);
            mRightParentView.setVisibility(VISIBLE);
        }
    }

    public boolean isSingleState(){
        // Read from the center slot's visibility, so after onInit this stays false until
        // setSingleState(true).
        return mCenterParentView.getVisibility() == VISIBLE;
    }

    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState newState) {
        // Each state sets the panel's own background and recolors the title and the four
        // left/right texts. The center title and message are never recolored, so in single mode
        // they keep their layout color. A state without a case leaves everything unchanged.
        switch (newState) {
            case Success:
                ViewUtils.setViewBackgroundResource(this, mSuccessBgResId);
                ViewUtils.setTextColor(mTitleView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mLeftTitleView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mLeftMessageView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mRightTitleView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mRightMessageView, mSuccessTextColorResId);
                break;
            case Warn:
                ViewUtils.setViewBackgroundResource(this, mWarnBgResId);
                ViewUtils.setTextColor(mTitleView, mWarnTextColorResId);
                ViewUtils.setTextColor(mLeftTitleView, mWarnTextColorResId);
                ViewUtils.setTextColor(mLeftMessageView, mWarnTextColorResId);
                ViewUtils.setTextColor(mRightTitleView, mWarnTextColorResId);
                ViewUtils.setTextColor(mRightMessageView, mWarnTextColorResId);
                break;
            case Error:
                ViewUtils.setViewBackgroundResource(this, mErrorBgResId);
                ViewUtils.setTextColor(mTitleView, mErrorTextColorResId);
                ViewUtils.setTextColor(mLeftTitleView, mErrorTextColorResId);
                ViewUtils.setTextColor(mLeftMessageView, mErrorTextColorResId);
                ViewUtils.setTextColor(mRightTitleView, mErrorTextColorResId);
                ViewUtils.setTextColor(mRightMessageView, mErrorTextColorResId);
                break;
        }
    }
}
