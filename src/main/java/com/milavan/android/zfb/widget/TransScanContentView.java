/*
 * Switches among four panels (normal, success, error, warning) inflated from one layout, and fills
 * their texts. Each set*Mode call first hides all panels through resetMode and then shows one, so
 * exactly one is visible afterwards. The text setters do not depend on the current mode, so
 * callers may fill a panel before or after switching to it. All child views are looked up once in
 * initView and kept in fields.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.middleware.utils.StringUtils;

/**
 * 扫描内容
 */
public class TransScanContentView extends LinearLayout {
	
    private View mNormalContentView;
    private TextView mNormalModeFirstTextView;
    private TextView mNormalModeSecondTextView;
    
    private View mSuccessContentView;
    private TextView mSuccessTitleTextView;
    private TextView mSuccessCountTextView;
    private TextView mSuccessDescTV;
    private ImageView mSuccessIconView;
    
    private View mErrorContentView;
    private TextView mErrorModeTextView;

    private View mWarningContentView;
    private TextView mWarningModeTextView;


    public TransScanContentView(Context context) {
        super(context);
        initView(context);
    }

    public TransScanContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TransScanContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_trans_scan_content, this);
        mNormalContentView = findViewById(R.id.trans_scan_content_normal);
        mNormalModeFirstTextView = ((TextView) findViewById(R.id.trans_scan_content_normal_text1));
        mNormalModeSecondTextView = ((TextView) findViewById(R.id.trans_scan_content_normal_text2));
        mSuccessContentView = findViewById(R.id.trans_scan_content_success);
        mSuccessTitleTextView = ((TextView) findViewById(R.id.trans_scan_content_sucess_title));
        mSuccessCountTextView = ((TextView) findViewById(R.id.trans_scan_content_success_count));
        // Looked up inside the success panel only, so this id need only exist there.
        mSuccessDescTV = (TextView) mSuccessContentView.findViewById(R.id.trans_scan_content_sucess_desc);
        mSuccessIconView = (ImageView) findViewById(R.id.tran_scan_content_success_ico);
        mErrorContentView = findViewById(R.id.trans_scan_content_error);
        mErrorModeTextView = ((TextView) findViewById(R.id.trans_scan_content_error_text));
        mWarningContentView = findViewById(R.id.trans_scan_content_warning);
        mWarningModeTextView = ((TextView) findViewById(R.id.trans_scan_content_warning_text));
    }

    /**
     * Every set*Mode depends on this step; without it, switching from error to success would leave
     * both panels visible.
     */
    private void resetMode() {
        showView(mNormalContentView, false);
        showView(mSuccessContentView, false);
        showView(mErrorContentView, false);
        showView(mWarningContentView, false);
    }
    
    /**
     * The whole success panel is the click target; setSuccessTitleClick covers the title alone.
     */
    public void setSuccessOnClickListener(OnClickListener onClickListener) {
    	mSuccessContentView.setOnClickListener(onClickListener);
    }

    public void setNormalMode() {
        resetMode();
        showView(mNormalContentView, true);
    }

    public void setErrorMode() {
        resetMode();
        showView(mErrorContentView, true);
    }

    public void setWarningMode() {
        resetMode();
        showView(mWarningContentView, true);
    }

    public void setSuccessMode() {
        resetMode();
        showView(mSuccessContentView, true);
    }

    /**
     * GONE rather than INVISIBLE, so hidden panels take no space in the LinearLayout.
     */
    private void showView(View view,boolean show) {
        if(show)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    /**
     * An argument that StringUtils.isEmpty reports as empty leaves that line's earlier text in
     * place, so ("", "3") updates only the second line.
     */
    public void setNormalContentText(String text1,String text2) {
        if(!StringUtils.isEmpty(text1))
            mNormalModeFirstTextView.setText(text1);
        if(!StringUtils.isEmpty(text2))
            mNormalModeSecondTextView.setText(text2);
    }

    /**
     * Unlike the other setters, empty input clears the line: TextUtils.isEmpty treats null and ""
     * alike, so all three lines are always overwritten, with "" in place of null.
     */
    public void setSuccessContentText(String text1,String text2, String text3) {
    	mSuccessTitleTextView.setText(TextUtils.isEmpty(text1) ? "" : text1);
    	mSuccessCountTextView.setText(TextUtils.isEmpty(text2) ? "" : text2);
    	mSuccessDescTV.setText(TextUtils.isEmpty(text3) ? "" : text3);
    }

    /**
     * 设置标题的点击事件
     * @param listener
     */
    public void setSuccessTitleClick(OnClickListener listener) {
        mSuccessTitleTextView.setOnClickListener(listener);
    }

    /***
     * 设置文字的大小
     * @param title
     * @param msgCount
     */
    public void setSuccessContentTextSize(int title, int msgCount) {
        // TextView.setTextSize with a plain number uses scaled pixels (sp) as the unit.
        mSuccessTitleTextView.setTextSize(title);
        mSuccessCountTextView.setTextSize(msgCount);
    }

    /**
     * 设置图片提示框是否显示
     * @param show
     */
    public void setSuccessIconShow(boolean show) {
        // Only the icon changes here; whether the success panel shows is set by the mode methods.
        mSuccessIconView.setVisibility(show ? VISIBLE : GONE);
    }


    /**
     * Same keep-earlier-text rule as setNormalContentText.
     */
    public void setErrorContentText(String text1) {
        if(!StringUtils.isEmpty(text1))
            mErrorModeTextView.setText(text1);
    }

    /**
     * Empty input keeps the warning text that was shown before.
     */
    public void setWarningContentText(String text1) {
        if(!StringUtils.isEmpty(text1))
            mWarningModeTextView.setText(text1);
    }
}
