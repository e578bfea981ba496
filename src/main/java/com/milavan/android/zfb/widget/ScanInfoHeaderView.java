/*
 * Inflates a two-panel header: a left panel with title and content text, and a right panel that
 * also has a subtitle. It exposes setters for each text and for panel visibility. findView must
 * run right after inflation, because every setter writes to the views it looks up.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.middleware.utils.StringUtils;

public class ScanInfoHeaderView extends FrameLayout{
	private View mLeftView;
	private TextView mLeftTitleView;
	private TextView mLeftContentView;
	
	private View mRightView;
	private TextView mRightTitleView;
	private TextView mRightContentView;
	private TextView mRightSubtitleView;

	public ScanInfoHeaderView(Context context) {
		super(context);
		init(context,null);
	}
	
	public ScanInfoHeaderView(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context,attrs);
	}
	
	public ScanInfoHeaderView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		init(context,attrs);
	}
	
	private void init(Context context,AttributeSet attrs){
		LayoutInflater.from(context).inflate(R.layout.layout_info_header, this);
		findView();
	}
	
	private void findView(){
		mLeftView = findViewById(R.id.ll_left);
		mLeftTitleView = (TextView) findViewById(R.id.tv_left_title);
		mLeftContentView = (TextView) findViewById(R.id.tv_left_content);
		mRightView = findViewById(R.id.ll_right);
		mRightTitleView = (TextView) findViewById(R.id.tv_right_title);
		mRightContentView = (TextView) findViewById(R.id.tv_right_content);
		mRightSubtitleView = (TextView) findViewById(R.id.tv_right_subtitle);
	}
	
	/**
	 * GONE rather than INVISIBLE, so a hidden panel gives up its space.
	 */
	public void setShowContent(boolean showLeft,boolean showRight){
		mLeftView.setVisibility(showLeft?VISIBLE:GONE);
		mRightView.setVisibility(showRight?VISIBLE:GONE);
	}
	
	/**
	 * Int overloads take string resource ids; String overloads take literal text.
	 */
	public void setLeftTitle(int resId){
		mLeftTitleView.setText(resId);
	}
	
	public void setLeftTitle(String title){
		mLeftTitleView.setText(title);
	}
	
	public void setLeftContent(int resId){
		mLeftContentView.setText(resId);
	}
	
	/**
	 * Blank text, as judged by StringUtils.isBlank, is replaced by the shared no-data string so
	 * the panel never shows empty; the right content setter does the same.
	 */
	public void setLeftContent(String title){
		if(StringUtils.isBlank(title)){
			mLeftContentView.setText(R.string.common_head_no_data);
		}else{
			mLeftContentView.setText(title);
		}
	}

	public void setRightTitle(int resId){
		mRightTitleView.setText(resId);
	}
	
	public void setRightTitle(String title){
		mRightTitleView.setText(title);
	}
	
	public void setRightContent(int resId){
		mRightContentView.setText(resId);
	}
	
	public void setRightContent(String title){
		if(StringUtils.isBlank(title)){
			mRightContentView.setText(R.string.common_head_no_data);
		}else{
			mRightContentView.setText(title);
		}
	}
	
	public void setRightSubtitle(int resId){
		mRightSubtitleView.setText(resId);
	}
	
	public void setRightSubtitle(String title){
		mRightSubtitleView.setText(title);
	}
	
	/**
	 * Only the right panel has a subtitle, and it can be hidden while the right panel stays
	 * visible.
	 */
	public void showRightSubtitle(boolean visiable){
		mRightSubtitleView.setVisibility(visiable?VISIBLE:GONE);
	}
}
