/*
 * Shows a title and message either in a detail area with separate views or in a compact area with
 * both joined into one text. The setters cache mTitle and mMessage so the compact text can be
 * rebuilt from both halves. setViewDetailState picks which area is visible, and a view-state
 * change recolors only the compact area's background.
 */
package com.milavan.android.zfb.reverse.view;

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

public class ScanChooseLayout extends BaseFrameLayout {
    /**
     * Background drawables for each view state. They are protected, so a subclass can replace them
     * before a state change.
     */
    protected int mSuccessBgResId = R.drawable.app_zfb_bg_corner_success;
    protected int mWarnBgResId = R.drawable.app_zfb_bg_corner_warn;
    protected int mErrorBgResId = R.drawable.app_zfb_bg_corner_error;

    private View mDetailParentView;
    private TextView mDetailTitleView;
    private TextView mDetailMessageView;

    private View mSmallParentView;
    private TextView mSmallTitleAndMessageView;
    private String mTitle;
    private String mMessage;

    public ScanChooseLayout(@NonNull Context context) {
        super(context);
    }

    public ScanChooseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanChooseLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        // findViewById only finds children already in the hierarchy, so the layout from
        // getContentResourceId must be attached before this runs. Every later method dereferences
        // these fields.
        mDetailParentView = findViewById(R.id.app_zfb_scan_choose_detail_parent);
        mDetailTitleView = (TextView) findViewById(R.id.app_zfb_scan_choose_detail_title);
        mDetailMessageView = (TextView) findViewById(R.id.app_zfb_scan_choose_detail_message);
        mSmallParentView = findViewById(R.id.app_zfb_scan_choose_parent);
        mSmallTitleAndMessageView = (TextView) findViewById(R.id.app_zfb_scan_choose_title_and_message);
        // Seeds both cached halves from string resources, so the compact text has both parts even
        // if only one setter is ever called.
        mTitle =  getResources().getString(R.string.app_zfb_scan_choose_self_title);
        mMessage = getResources().getString(R.string.app_zfb_scan_choose_default_value);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.view_zfb_scan_choose;
    }

    public void setTitle(String title) {
        this.mTitle = title;
        mDetailTitleView.setText(title);
        // Joins the halves with no separator, so title "Code:" and message "123" show as
        // "Code:123".
        mSmallTitleAndMessageView.setText(mTitle + mMessage);
    }

    public void setMessage(String message) {
        this.mMessage = message;
        mDetailMessageView.setText(message);
        mSmallTitleAndMessageView.setText(mTitle + mMessage);
    }

    /**
     * After either branch exactly one area is visible. GONE rather than INVISIBLE means the hidden
     * area takes no layout space.
     */
    public void setViewDetailState(boolean isDetailState) {
        if (isDetailState) {
            mDetailParentView.setVisibility(VISIBLE);
            mSmallParentView.setVisibility(GONE);
        } else {
            mDetailParentView.setVisibility(GONE);
            mSmallParentView.setVisibility(VISIBLE);
        }
    }

    public boolean isViewDetailState() {
        // Reads the detail area's visibility instead of a stored flag, so before any
        // setViewDetailState call the answer comes from the layout file's own default.
        return mDetailParentView.getVisibility() == VISIBLE;
    }

    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState newState) {
        // Only the compact area's background changes. A state without a case here keeps whatever
        // background it already had.
        switch (newState) {
            case Success:
                ViewUtils.setViewBackgroundResource(mSmallParentView, mSuccessBgResId);
                break;
            case Warn:
                ViewUtils.setViewBackgroundResource(mSmallParentView, mWarnBgResId);
                break;
            case Error:
                ViewUtils.setViewBackgroundResource(mSmallParentView, mErrorBgResId);
                break;
        }
    }
}
