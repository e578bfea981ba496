/*
 * Text box for typed or scanned codes, with a clear button, that passes the cleaned text to an
 * OnSubmitContentListener. A submit happens on the IME Done action, on an Enter key press, or,
 * when the no-enter setting read at init is on, on every text change. Each submit path selects the
 * whole text first, so the next input replaces the submitted value instead of appending to it.
 * afterTextChanged strips one trailing newline and shows the clear button only while text remains.
 * Clearing empties the box and then calls onClear.
 */
package com.milavan.android.zfb.reverse.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.view.BaseFrameLayout;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.utils.SettingUtil;

public class ScanInputView extends BaseFrameLayout {

    private EditText mInputView;
    private View mInputLineView;
    private View mDeleteView;

    /**
     * Set to true by selectAll, which every submit path calls before notifying the listener.
     */
    public boolean isSelectedAll = false;
    private OnSubmitContentListener mOnSubmitContentListener;
    /**
     * Read once in onInit from SettingUtil, so later changes to the setting are not seen by this
     * instance.
     */
    private boolean isScanNoEnter = false;

    public ScanInputView(@NonNull Context context) {
        super(context);
    }

    public ScanInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        mInputView = (EditText) findViewById(R.id.app_zfb_edittext);
        mInputLineView = findViewById(R.id.app_zfb_edittext_line);
        mDeleteView = findViewById(R.id.app_zfb_edittext_delete);
        mInputView.addTextChangedListener(new TextBoxTextWatcher());
        mInputView.setOnEditorActionListener(new TextBoxEditorActionListener());
        mDeleteView.setOnClickListener(new OnClearClickListener());
        isScanNoEnter = SettingUtil.isOpenNoEnter(context);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.view_zfb_edittext;
    }

    public void selectAll() {
        mInputView.selectAll();
        isSelectedAll = true;
    }

    public void setOnSubmitContentListener(final OnSubmitContentListener onSubmitContentListener) {
        this.mOnSubmitContentListener = onSubmitContentListener;
    }

    public OnSubmitContentListener getOnSubmitContentListener(){
        return mOnSubmitContentListener;
    }

    public void setInputType(int inputType){
        mInputView.setInputType(inputType);
    }

    private class TextBoxEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Accepts the Done action, or Enter only on ACTION_DOWN, so the matching key-up does
            // not submit a second time. For plain IME actions event is null, hence the null check.
            if (EditorInfo.IME_ACTION_DONE == actionId
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {

                final String num = getScanNum();
                // Empty cleaned text is never submitted, whichever path triggered it.
                if (num != null && num.length() > 0) {
                    ScanInputView.this.selectAll();
                    if (mOnSubmitContentListener != null) {
                        mOnSubmitContentListener.onSubmit(num);
                        // Returns true to consume the event only when a listener took the submit.
                        // Otherwise false leaves the event to the default handling.
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private class TextBoxTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Submits on each change that leaves non-empty cleaned text. A listener may therefore
            // get several onSubmit calls for one input as characters arrive.
            if (isScanNoEnter) {
                final String num = getScanNum();
                if (num != null && num.length() > 0) {
                    ScanInputView.this.selectAll();
                    if (mOnSubmitContentListener != null) {
                        mOnSubmitContentListener.onSubmit(num);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Drops one trailing newline: "123\n" has length 4, so delete(3, 4) leaves "123" and
            // editLen becomes 3. Editing s here fires the watcher again, and that pass finds no
            // newline.
            int editLen = s.length();
            if (editLen > 0) {
                char last = s.charAt(editLen - 1);
                if ('\n' == last) {
                    s.delete(editLen - 1, editLen);
                    editLen--;
                }
            }
            if (editLen > 0) {
                mDeleteView.setVisibility(VISIBLE);
            } else {
                mDeleteView.setVisibility(GONE);
            }
        }
    }

    private class OnClearClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            clearInputArea();
        }
    }

    public void clearInputArea() {
        // Setting empty text runs the text watcher, which hides the clear button. onClear is
        // called afterwards, so the listener already sees an empty box.
        mInputView.setText("");
        if (mOnSubmitContentListener != null) {
            mOnSubmitContentListener.onClear();
        }
    }

    public EditText getInputView() {
        return mInputView;
    }

    public String getScanNum() {
        return CodeFormatUtils.cleanString(mInputView.getText().toString());
    }

    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState newState) {

    }

    /**
     * onSubmit receives the cleaned, non-empty text; onClear carries no value and follows a
     * clearInputArea call.
     */
    public interface OnSubmitContentListener {

        public void onSubmit(String content);

        public void onClear();
    }
}
