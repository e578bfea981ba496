/*
 * Shows a scanned loading-order barcode as a row with a root view, a name text, an info text and a
 * right-hand arrow image. getContentResourceId gives the base class the layout resource, and
 * onInit looks up the four views by id. Callers fill the texts through the getters, and a state
 * change restyles the row. onViewStateChanged sets the background, both text colors and the arrow
 * drawable from the resource-id fields at the bottom of the class.
 */
package com.milavan.android.zfb.modules.handover.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.view.BaseFrameLayout;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.ViewUtils;

/**
 * 装车条码Layout,用于识别装车条码
 */
public class ScanLoadOrderLayout extends BaseFrameLayout {

    private View mRootView;
    private TextView mNameView;
    private TextView mInfoView;

    private ImageView mRightImageView;

    public ScanLoadOrderLayout(@NonNull Context context) {
        super(context);
    }

    public ScanLoadOrderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanLoadOrderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        // These ids are looked up within this view, and a view that is not found leaves its field
        // null.
        mRootView = findViewById(R.id.app_zfb_handover_loadorder_root);
        mNameView = (TextView) findViewById(R.id.app_zfb_handover_loadorder_name);
        mInfoView = (TextView) findViewById(R.id.app_zfb_handover_loadorder_info);
        mRightImageView = (ImageView) findViewById(R.id.app_zfb_handover_loadorder_right_image);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.view_zfb_scan_handover_loadorder;
    }

    public TextView getNameView() {
        return mNameView;
    }

    public TextView getInfoView() {
        return mInfoView;
    }

    public ImageView getRightImageView() {
        return mRightImageView;
    }


    /**
     * 如果View的状态发生改变
     *
     * @param oldState 老状态
     * @param newState 新状态
     */
    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState newState) {
        // The arrow is white for Success and Error and black for Warn, presumably to match the
        // lighter warn background. A state with no case here leaves the row as it was.
        switch (newState) {
            case Success:
                // Background and text colors are read from the protected fields on each change, so
                // a subclass can reassign them before the state next changes.
                ViewUtils.setViewBackgroundResource(mRootView, mSuccessBgResId);
                ViewUtils.setTextColor(mNameView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mInfoView, mSuccessTextColorResId);
                mRightImageView.setImageResource(R.drawable.app_zfb_icon_arrow_white);
                break;
            case Error:
                ViewUtils.setViewBackgroundResource(mRootView, mErrorBgResId);
                ViewUtils.setTextColor(mNameView, mErrorTextColorResId);
                ViewUtils.setTextColor(mInfoView, mErrorTextColorResId);
                mRightImageView.setImageResource(R.drawable.app_zfb_icon_arrow_white);

                break;
            case Warn:
                ViewUtils.setViewBackgroundResource(mRootView, mWarnBgResId);
                ViewUtils.setTextColor(mNameView, mWarnTextColorResId);
                ViewUtils.setTextColor(mInfoView, mWarnTextColorResId);
                mRightImageView.setImageResource(R.drawable.app_zfb_icon_arrow_black);

                break;
        }
    }

    /**
     * Background drawables, one per styled state.
     */
    protected int mSuccessBgResId = R.drawable.app_zfb_bg_corner_success;
    protected int mWarnBgResId = R.drawable.app_zfb_bg_corner_warn;
    protected int mErrorBgResId = R.drawable.app_zfb_bg_corner_error;

    /**
     * Success and Error share one text color resource, and Warn uses a second one.
     */
    protected int mSuccessTextColorResId = R.color.app_colortext1;
    protected int mWarnTextColorResId = R.color.app_colortext2;
    protected int mErrorTextColorResId = R.color.app_colortext1;
}
