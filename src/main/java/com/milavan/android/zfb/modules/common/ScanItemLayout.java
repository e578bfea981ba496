/*
 * A frame layout that inflates view_zfb_scan_item and holds its root view and three text views. It
 * restyles them whenever the base class reports a new view state. For Success, Warn or Error, it
 * sets the root background and one text color on all three texts, each taken from protected
 * resource fields that subclasses can replace. Any other state leaves the current look unchanged.
 */
package com.milavan.android.zfb.modules.common;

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
 * 实现指定逻辑的扫描item
 */
public class ScanItemLayout extends BaseFrameLayout {

    private View mRootView;
    private TextView mNameView;
    private TextView mRightTitleView;
    private TextView mRightInfoView;

    //布局resource
    @Override
    protected int getContentResourceId() {
        // Must contain the four ids looked up in onInit.
        return R.layout.view_zfb_scan_item;
    }

    /**
     * One background drawable per state. The fields are protected and non-final, so a subclass can
     * assign its own palette before states are applied.
     */
    protected int mSuccessBgResId = R.drawable.app_zfb_bg_corner_success;
    protected int mWarnBgResId = R.drawable.app_zfb_bg_corner_warn;
    protected int mErrorBgResId = R.drawable.app_zfb_bg_corner_error;
    //文字
    protected int mSuccessTextColorResId = R.color.app_colortext1;
    /**
     * Warn gets its own text color, while Success and Error share one color resource, so those two
     * states differ only in background.
     */
    protected int mWarnTextColorResId = R.color.app_colortext2;
    protected int mErrorTextColorResId = R.color.app_colortext1;

    public ScanItemLayout(@NonNull Context context) {
        super(context);
    }

    public ScanItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {

        // Views are found once here, so each state change just restyles the cached references
        // instead of searching the hierarchy again.
        mRootView = findViewById(R.id.app_zfb_waybill_item_root);
        mNameView = (TextView) findViewById(R.id.app_zfb_waybill_item_name);
        mRightTitleView = (TextView) findViewById(R.id.app_zfb_waybill_item_right_title);
        mRightInfoView = (TextView) findViewById(R.id.app_zfb_waybill_item_right_name);
    }

    public TextView getNameView() {
        return mNameView;
    }

    public TextView getRightTitleView() {
        return mRightTitleView;
    }

    public TextView getRightInfoView() {
        return mRightInfoView;
    }

    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState newState) {
        // Only newState decides the styling. For example, going from Warn to Error applies the
        // error background and error text color whatever the old state was.
        switch (newState) {
            case Success: {
                ViewUtils.setViewBackgroundResource(mRootView, mSuccessBgResId);
                ViewUtils.setTextColor(mNameView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mRightTitleView, mSuccessTextColorResId);
                ViewUtils.setTextColor(mRightInfoView, mSuccessTextColorResId);
                break;
            }
            case Warn: {
                ViewUtils.setViewBackgroundResource(mRootView, mWarnBgResId);
                ViewUtils.setTextColor(mNameView, mWarnTextColorResId);
                ViewUtils.setTextColor(mRightTitleView, mWarnTextColorResId);
                ViewUtils.setTextColor(mRightInfoView, mWarnTextColorResId);
                break;
            }
            case Error: {
                ViewUtils.setViewBackgroundResource(mRootView, mErrorBgResId);
                ViewUtils.setTextColor(mNameView, mErrorTextColorResId);
                ViewUtils.setTextColor(mRightTitleView, mErrorTextColorResId);
                ViewUtils.setTextColor(mRightInfoView, mErrorTextColorResId);
                break;
            }
            // States other than the three handled keep whatever background and colors the last
            // handled state set.
            default:
                break;
        }
    }
}
