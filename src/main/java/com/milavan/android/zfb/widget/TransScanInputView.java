/*
 * A single scan input box that passes scanned codes to a ScanInputView.OnSubmitContentListener. A
 * setting read once at construction picks the trigger. Normally a code is submitted on the IME
 * done action or on an Enter key-down. In no-enter mode a text watcher submits on each text change
 * instead, and an extra view in the layout is shown. Before submitting, the text is cleaned by
 * CodeFormatUtils and then fully selected.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.utils.SettingUtil;

public class TransScanInputView extends LinearLayout {

    private EditText mScanInputView;
    private ScanInputView.OnSubmitContentListener mOnSubmitContentListener;
    private boolean isScanNoEnter = false;
    public TransScanInputView(Context context) {
        super(context);
        initView(context);
    }

    public TransScanInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TransScanInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_trans_scan_input, this);

        // Read only here, so changing the setting affects only views created later.
        isScanNoEnter = SettingUtil.isOpenNoEnter(context);
        mScanInputView = (EditText)findViewById(R.id.trans_scan_input_textview);

        mScanInputView.setOnEditorActionListener(new TextBoxEditorActionListener());

        if(isScanNoEnter){
            // The watcher is added only in no-enter mode; in normal mode only the editor-action
            // listener submits.
            mScanInputView.addTextChangedListener(new TextBoxTextWatcher());
            findViewById(R.id.trans_scan_input_textviewforbid).setVisibility(VISIBLE);
        }else {
            findViewById(R.id.trans_scan_input_textviewforbid).setVisibility(GONE);
        }
    }

    public void setOnSubmitContentListener(ScanInputView.OnSubmitContentListener onSubmitContentListener) {
        mOnSubmitContentListener = onSubmitContentListener;
    }

    public void clearInputArea(){
        // The listener's onClear runs after the box has been emptied.
        mScanInputView.setText("");
        if(mOnSubmitContentListener!=null)
            mOnSubmitContentListener.onClear();
    }

    public String getScanNum(){
        return CodeFormatUtils.cleanString(mScanInputView.getText().toString());
    }

    /**
     * With everything selected, the next typed or scanned input replaces the old code instead of
     * being appended to it.
     */
    public void selectAll() {
        mScanInputView.selectAll();
    }

    private class TextBoxEditorActionListener implements TextView.OnEditorActionListener {
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            boolean handled = false;
            // 6 is EditorInfo.IME_ACTION_DONE. The Enter branch accepts only key-down, so one key
            // press is not submitted twice for down and up.
            if (6 == actionId ||
                    event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                // In no-enter mode the text watcher already submits, so editor actions are
                // ignored.
                if(!isScanNoEnter){
                    String string = getScanNum();
                    if(string != null && string.length()>0){
                        selectAll();
                        if(mOnSubmitContentListener!=null) {
                            mOnSubmitContentListener.onSubmit(string);
                            handled = true;
                        }
                    }
                }


            }
            // True only when a listener got the code; false leaves the event to default handling.
            return handled;
        }
    }


    private class TextBoxTextWatcher implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        /**
         * Runs on every edit and submits the current cleaned text each time. selectAll then makes
         * the next input replace that text.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if(isScanNoEnter){
                String string = getScanNum();
                if(string != null && string.length()>0){
                    selectAll();
                    if(mOnSubmitContentListener!=null) {
                        mOnSubmitContentListener.onSubmit(string);

                    }
                }
            }
        }

        public void afterTextChanged(Editable s) {}
    }

}
