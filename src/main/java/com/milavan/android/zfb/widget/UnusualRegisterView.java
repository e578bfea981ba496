/*
 * A shortcut-enabled layout that switches between a prompt for choosing a reason and a panel
 * showing the chosen reason's type and detail. showReason and clearReason always set the two parts
 * to opposite visibilities. The key code is 131, and the minimum height comes from a dimension
 * resource.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.widget.shortcut.ShortcutRelativeLayout;

/**
 * 登记异常View
 */
public class UnusualRegisterView extends ShortcutRelativeLayout {
    private TextView mReasonChooseView;
    private View mReasonDesView;
    private TextView mReasonTypeView;
    private TextView mReasonDetailView;

    public UnusualRegisterView(Context context) {
        super(context);
    }

    public UnusualRegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnusualRegisterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calls the parent's init, then inflates the layout and looks up all four child views.
     * showReason and clearReason use these views, so they must run after this method.
     */
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        setShortcutKeyCode(131);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_unusual_register, this);
        mReasonChooseView = (TextView) findViewById(R.id.tv_reason_choose);
        mReasonTypeView = (TextView) findViewById(R.id.tv_unusual_type_reason);
        mReasonDetailView = (TextView) findViewById(R.id.tv_unusual_type_detail);
        mReasonDesView = findViewById(R.id.ll_reason_detail_container);

        // The space12 dimension is converted to whole pixels so the view keeps a fixed minimum
        // height even when its content is short.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.space12));
    }

    /**
     * Fills in the type and detail before they are shown, and hides the prompt.
     */
    public void showReason(String type, String detail) {
        mReasonDesView.setVisibility(VISIBLE);
        mReasonChooseView.setVisibility(GONE);
        mReasonTypeView.setText(type);
        mReasonDetailView.setText(detail);
    }

    /**
     * Only the visibilities change. The type and detail texts keep their last values while hidden.
     */
    public void clearReason() {
        mReasonDesView.setVisibility(GONE);
        mReasonChooseView.setVisibility(VISIBLE);
    }
}
