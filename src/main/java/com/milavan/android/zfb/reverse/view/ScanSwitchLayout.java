/*
 * Titled on/off switch built from a plain Button whose selected flag holds the on/off value. A
 * click flips that flag through setSwitchState, the same path callers use. The registered
 * OnCheckedChangeListener therefore hears both user and programmatic changes. A view-state change
 * repaints the background and the title color.
 */
package com.milavan.android.zfb.reverse.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.view.BaseFrameLayout;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.ViewUtils;

public class ScanSwitchLayout extends BaseFrameLayout {
    /**
     * The listener receives null as its button argument, because the switch is a Button rather
     * than a CompoundButton. It must rely only on the boolean.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedListener;

    protected int mSuccessBgResId = R.drawable.app_zfb_bg_corner_success;
    protected int mWarnBgResId = R.drawable.app_zfb_bg_corner_warn;
    protected int mErrorBgResId = R.drawable.app_zfb_bg_corner_error;

    protected int mSuccessTextColorResId = R.color.app_colortext1;
    protected int mWarnTextColorResId = R.color.app_colortext2;
    protected int mErrorTextColorResId = R.color.app_colortext1;

    protected TextView mTitleView;
    protected Button mSwitchView;

    public ScanSwitchLayout(@NonNull Context context) {
        super(context);
    }

    public ScanSwitchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanSwitchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        mTitleView = (TextView) findViewById(R.id.app_zfb_scan_switch_name);
        mSwitchView = (Button) findViewById(R.id.app_zfb_scan_switch);
        // Routes clicks to the toggle listener defined at the end of the class.
        mSwitchView.setOnClickListener(mOnSwitchClickListener);
    }

    public void setOnSwitchCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedListener) {
        this.mOnCheckedListener = onCheckedListener;
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.view_zfb_scan_switch;
    }

    public void setTitle(String title) {
        ViewUtils.setViewText(mTitleView, title);
    }

    public void setTitle(int titleResId) {
        ViewUtils.setViewText(mTitleView, titleResId);
    }

    /**
     * Notifies on every call, even when the value does not change: calling setSwitchState(true)
     * twice notifies twice.
     */
    public void setSwitchState(boolean isOpen) {
        if (isOpen) {
            mSwitchView.setSelected(true);
        } else {
            mSwitchView.setSelected(false);
        }
        if (mOnCheckedListener != null) {
            mOnCheckedListener.onCheckedChanged(null, isOpen);
        }
    }

    public boolean isSwitchOpen() {
        // The Button's selected flag is the only record of the on/off value.
        return mSwitchView.isSelected();
    }

    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState newState) {
        // Only the background and title color follow the state; the switch itself keeps its own
        // look.
        switch (newState) {
            case Success:
                ViewUtils.setViewBackgroundResource(this, mSuccessBgResId);
                ViewUtils.setTextColor(mTitleView, mSuccessTextColorResId);
                break;
            case Warn:
                ViewUtils.setViewBackgroundResource(this, mWarnBgResId);
                ViewUtils.setTextColor(mTitleView, mWarnTextColorResId);
                break;
            case Error:
                ViewUtils.setViewBackgroundResource(this, mErrorBgResId);
                ViewUtils.setTextColor(mTitleView, mErrorTextColorResId);
                break;
        }
    }

    private OnClickListener mOnSwitchClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Flips the value: selected goes to false and unselected to true, each through
            // setSwitchState so the listener is notified.
            if (mSwitchView.isSelected()) {
                setSwitchState(false);
            } else {
                setSwitchState(true);
            }
        }
    };
}
