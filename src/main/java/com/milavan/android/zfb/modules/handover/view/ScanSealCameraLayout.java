/*
 * Shows the result of a seal barcode scan as a name text and a status text inside a root view,
 * using its own camera layout resource. onInit looks up the three views by id, and callers fill
 * the texts through the getters. On a state change only the two text colors change; the root's
 * background is left as it is.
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
public class ScanSealCameraLayout extends BaseFrameLayout {

    private View mRootView;
    private TextView mNameView;
    private TextView mInfoView;

    public ScanSealCameraLayout(@NonNull Context context) {
        super(context);
    }

    public ScanSealCameraLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanSealCameraLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        // These ids are the same ones ScanSealLayout uses, so both layout resources must define
        // them.
        mRootView = findViewById(R.id.app_zfb_handover_seal_root);
        mNameView = (TextView) findViewById(R.id.app_zfb_handover_seal_name);
        mInfoView = (TextView) findViewById(R.id.app_zfb_handover_seal_status);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.view_zfb_scan_handover_seal_camera;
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
        // Success and Error set the same color resource on both texts, and Warn uses a second one.
        // A state with no case here changes nothing.
        switch (newState) {
            case Success:
                ViewUtils.setTextColor(mNameView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mInfoView, mSuccessTextColorResId);
                break;
            case Error:
                ViewUtils.setTextColor(mNameView, mErrorTextColorResId);
                ViewUtils.setTextColor(mInfoView, mErrorTextColorResId);

                break;
            case Warn:
                ViewUtils.setTextColor(mNameView, mWarnTextColorResId);
                ViewUtils.setTextColor(mInfoView, mWarnTextColorResId);

                break;
        }
    }

    /**
     * Background drawables, one per state.
     */
    protected int mSuccessBgResId = R.drawable.app_zfb_bg_corner_success;
    protected int mWarnBgResId = R.drawable.app_zfb_bg_corner_warn;
    protected int mErrorBgResId = R.drawable.app_zfb_bg_corner_error;

    /**
     * Text color resources, read on every state change.
     */
    protected int mSuccessTextColorResId = R.color.app_colortext1;
    protected int mWarnTextColorResId = R.color.app_colortext2;
    protected int mErrorTextColorResId = R.color.app_colortext1;
}
