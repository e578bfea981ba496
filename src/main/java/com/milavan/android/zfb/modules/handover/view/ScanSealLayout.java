/*
 * Shows the result of a seal barcode scan as a name text and a status text inside a root view.
 * getContentResourceId names the layout resource, and onInit looks up the three views by id.
 * Callers set the texts through the getters. A state change then sets the root's rounded
 * background and both text colors from the protected resource-id fields at the end of the class.
 */
package com.milavan.android.zfb.modules.handover.view;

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
 * 扫描封签条码成功以后，用于展示扫描结果
 */
public class ScanSealLayout extends BaseFrameLayout {

    private View mRootView;
    private TextView mNameView;
    private TextView mInfoView;

    public ScanSealLayout(@NonNull Context context) {
        super(context);
    }

    public ScanSealLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanSealLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        // The ids are looked up within this view, and a missing view leaves its field null.
        mRootView = findViewById(R.id.app_zfb_handover_seal_root);
        mNameView = (TextView) findViewById(R.id.app_zfb_handover_seal_name);
        mInfoView = (TextView) findViewById(R.id.app_zfb_handover_seal_status);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.view_zfb_scan_handover_seal;
    }

    public TextView getNameView() {
        return mNameView;
    }

    public TextView getInfoView() {
        return mInfoView;
    }

    /**
     * 如果View的状态发生改变
     *
     * @param oldState 老状态
     * @param newState 新状态
     */
    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState newState) {
        // Each handled state sets the background together with the text colors, so the texts stay
        // readable on it. A state with no case here leaves the previous styling in place.
        switch (newState) {
            case Success:
                ViewUtils.setViewBackgroundResource(mRootView, mSuccessBgResId);
                ViewUtils.setTextColor(mNameView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mInfoView, mSuccessTextColorResId);
                break;
            case Error:
                ViewUtils.setViewBackgroundResource(mRootView, mErrorBgResId);
                ViewUtils.setTextColor(mNameView, mErrorTextColorResId);
                ViewUtils.setTextColor(mInfoView, mErrorTextColorResId);

                break;
            case Warn:
                ViewUtils.setViewBackgroundResource(mRootView, mWarnBgResId);
                ViewUtils.setTextColor(mNameView, mWarnTextColorResId);
                ViewUtils.setTextColor(mInfoView, mWarnTextColorResId);

                break;
        }
    }

    /**
     * Per-state background drawables. They are protected and read at each change, so a subclass
     * may swap them.
     */
    protected int mSuccessBgResId = R.drawable.app_zfb_bg_corner_success;
    protected int mWarnBgResId = R.drawable.app_zfb_bg_corner_warn;
    protected int mErrorBgResId = R.drawable.app_zfb_bg_corner_error;

    /**
     * Success and Error use the same text color resource, and only Warn differs.
     */
    protected int mSuccessTextColorResId = R.color.app_colortext1;
    protected int mWarnTextColorResId = R.color.app_colortext2;
    protected int mErrorTextColorResId = R.color.app_colortext1;
}
