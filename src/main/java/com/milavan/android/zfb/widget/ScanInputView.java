/*
 * Builds the barcode input strip: an edit box, a message line, a clear button and a finish view,
 * with a background colour for normal, warning, error or success. Scanned text is cleaned by
 * CodeFormatUtils and handed to an OnSubmitContentListener in one of two ways, chosen once at
 * construction from SettingUtil.isOpenNoEnter. In that mode every text change submits; otherwise
 * only the Done action or an Enter key press does. Each mode setter selects the whole input so the
 * next scan overwrites the previous code instead of adding to it.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.middleware.utils.Dlog;

public class ScanInputView extends FrameLayout {
	// 扫描条码显示框
	private EditText mScanEditText;
	// 消息显示区
	private TextView mMessageTextView;
	// 清理按钮
	private ImageButton mClearButton;
	
	private TextView mFinishView;
	
	private int mSelectionCount = 0;
	
	private OnSubmitContentListener mOnSubmitContentListener;
	
	public boolean isSelectedAll = false;
	
	private final int BG_COLOR_SUCCESS = R.color.color5;
	private final int BG_COLOR_ERROR = R.color.color6;
	private final int BG_COLOR_WARNING = R.color.color7;
	private final int BG_COLOR_NORMAL = R.color.color10;
	
	private final int TEXT_COLOR_NORMAL = R.color.textcolor1;
	private final int TEXT_COLOR_HIGHLIGHT = R.color.textcolor2;
	
	private boolean mFormatEnable = true;

	/**
	 * Read once in init; changing the setting later has no effect on an existing view.
	 */
	private boolean isScanNoEnter = false;
	
	public ScanInputView(Context context) {
		super(context);
		init(context,null);
	}
	
	public ScanInputView(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context,attrs);
	}
	
	public ScanInputView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		init(context,attrs);
	}
	
	private void init(Context context,AttributeSet attrs){
		// Inflation and the view lookups must come before setNormalMode, which writes to the
		// message and edit views.
		LayoutInflater.from(context).inflate(R.layout.layout_scan_input, this);
		
		isScanNoEnter = SettingUtil.isOpenNoEnter(context);
		
		mScanEditText = (EditText) findViewById(R.id.et_scan_input);
		mMessageTextView = (TextView) findViewById(R.id.tv_message);
		mClearButton = (ImageButton) findViewById(R.id.ib_clear);
		
		mScanEditText.addTextChangedListener(new TextBoxTextWatcher());
		mScanEditText.setOnEditorActionListener(new TextBoxEditorActionListener());
		
		mClearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearInputArea();
			}
		});
		
		mFinishView = (TextView) findViewById(R.id.zfb_input_finish);
		
		setNormalMode("");	
		
		if(isScanNoEnter){
			findViewById(R.id.et_scan_input_forbid).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.et_scan_input_forbid).setVisibility(View.GONE);
		}
	}
	
	public void clearEditText(){
		mScanEditText.setText("");
	}
	
	/**
	 * Null leaves the previous message in place; an empty string clears it.
	 */
	public void setMessageText(String msg){
		if(msg != null){
			mMessageTextView.setText(msg);
		}
	}
	
	/**
	 * Normal uses the normal text colour; the other three modes share the highlight colour and
	 * differ only in background.
	 */
	public void setNormalMode(String msg){
		setBackgroundColor(getColor(BG_COLOR_NORMAL));
		setMessageTextColor(TEXT_COLOR_NORMAL);
		setMessageText(msg);
		selectAll();
	}
	
	public void setErrorMode(String msg){
		setBackgroundColor(getColor(BG_COLOR_ERROR));
		setMessageTextColor(TEXT_COLOR_HIGHLIGHT);
		setMessageText(msg);
		selectAll();
	}
	
	public void setWarningMode(String msg){
		setBackgroundColor(getColor(BG_COLOR_WARNING));
		setMessageTextColor(TEXT_COLOR_HIGHLIGHT);
		setMessageText(msg);
		selectAll();
	}
	
	public void setSuccessMode(String msg){
		setBackgroundColor(getColor(BG_COLOR_SUCCESS));
		setMessageTextColor(TEXT_COLOR_HIGHLIGHT);
		setMessageText(msg);
		selectAll();
	}
	
	public void setFinishViewOnClick(OnClickListener listener){
		if(null != mFinishView){
			mFinishView.setOnClickListener(listener);;
		}
	}
	
	public TextView getFinishView(){
		return mFinishView;
	}
	
	public void setNormalMode(int msgId){
		setNormalMode(getContext().getString(msgId));
	}
	
	public void setErrorMode(int msgId){
		setErrorMode(getContext().getString(msgId));
	}
	
	public void setWarningMode(int msgId){
		setWarningMode(getContext().getString(msgId));
	}
	
	public void setSuccessMode(int msgId){
		setSuccessMode(getContext().getString(msgId));
	}
	
	private int getColor(int resId){
		return getContext().getResources().getColor(resId);
	}
	
	public void setMessageTextColor(int resId){
		mMessageTextView.setTextColor(getColor(resId));
	}
	
	/**
	 * Raw text goes through CodeFormatUtils.cleanString before any submit, so listeners receive
	 * the cleaned form.
	 */
	public String getScanNum(){
		return CodeFormatUtils.cleanString(mScanEditText.getText().toString());
	}
	
	public void selectAll(){
		mScanEditText.selectAll();
		isSelectedAll = true;
	}
	
	/**
	 * Unlike clearEditText, this also tells the listener through onClear; the clear button calls
	 * this one.
	 */
	public void clearInputArea(){
		mScanEditText.setText("");
		if(null != mOnSubmitContentListener){
			mOnSubmitContentListener.onClear();
		}
	}
	
	
	public void setInputType(int type){
		mScanEditText.setInputType(type);
	}
	
	public void setFormatEnable(boolean enable) {
		this.mFormatEnable = enable;
	}
	
	public void setOnSubmitContentListener(OnSubmitContentListener listener){
		mOnSubmitContentListener = listener;
	}
	
	public OnSubmitContentListener getOnSubmitContentListener(){
		return mOnSubmitContentListener;
	}
	
	private class TextBoxEditorActionListener implements TextView.OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
			boolean ret = false;
			// Accepts either the IME Done action or the Enter key-down event; the key-up that
			// follows does not match, so one press submits once.
			if(EditorInfo.IME_ACTION_DONE == i || (null != keyEvent && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && keyEvent.getAction() == KeyEvent.ACTION_DOWN)){
				if(!isScanNoEnter){
					String str = getScanNum();
					// Empty cleaned text is not submitted; the result is true only when a listener
					// received the text, leaving the event to the framework otherwise.
					if(str != null && str.length() > 0){
						selectAll();
						if(null != mOnSubmitContentListener){
							ret = true;
							mOnSubmitContentListener.onSubmit(str);
						}
					}
				}
			}
			return ret;
		}
	}
	
	private class TextBoxTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			//nothing to do
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// In the no-Enter mode each change whose cleaned text is non-empty is submitted at
			// once, with no key press needed.
			if (isScanNoEnter) {
				String str = getScanNum();
				if (str != null && str.length() > 0) {
					selectAll();
					if (null != mOnSubmitContentListener) {
						mOnSubmitContentListener.onSubmit(str);
					}
				}
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
			Dlog.e("lixiaoming", "afterTextChanged == " + editable.toString());
			int length = editable.length();
			// Strips one trailing newline, e.g. "ABC\n" of length 4 becomes "ABC" of length 3; the
			// delete re-runs this watcher, which then finds no newline.
			if(length > 0 && '\n' == editable.charAt(length-1)){
				editable.delete(length-1,length);
				length = length-1;
			}
			
			// The clear button shows only while the box holds text.
			mClearButton.setVisibility(length>0?VISIBLE:GONE);
		}
		
	}
	
	public interface OnSubmitContentListener{
		public void onSubmit(String content);
		public void onClear();
	}
}
