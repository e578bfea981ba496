/*
 * Edit box that turns typing and scanner input into two listener events. A text watcher forwards
 * each change, unless the last character is a newline, in which case the newline is removed and
 * the input is finished instead; an editor action listener finishes the input on the done, search
 * or go actions or on an Enter key press. Both paths pass the text through getContent, which
 * cleans it with CodeFormatUtils and never returns null.
 */
package com.milavan.android.zfb.reverse.base.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.milavan.android.zfb.utils.CodeFormatUtils;

/**
 * Search/scan box of the toolbar: reports every text change, and the finished input on the IME
 * action or Enter (the scanner's suffix).
 */
public class ScanEditText extends AppCompatEditText {

    private OnTextChangedAndActionListener mListener;

    public ScanEditText(Context context) {
        super(context);
        init();
    }

    public ScanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                // Only a trailing newline counts; one pasted in the middle of the text stays
                // there.
                if (len > 0 && s.charAt(len - 1) == '\n') {
                    // The scanner's Enter arrived as text: drop it and finish the input.
                    s.delete(len - 1, len);
                    // Deleting the newline re-enters afterTextChanged with the shorter text, which
                    // is reported as an ordinary change before this call finishes the input.
                    onInputFinished();
                    return;
                }
                if (mListener != null) {
                    mListener.onTextChanged(ScanEditText.this, getContent());
                }
            }
        });
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter is matched only on ACTION_DOWN, so one key press does not finish the input
                // twice; returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    onInputFinished();
                    return true;
                }
                // Other actions return false so the default handling, such as moving focus, still
                // happens.
                return false;
            }
        });
    }

    private void onInputFinished() {
        if (mListener != null) {
            mListener.onInputFinished(this, getContent());
        }
    }

    private String getContent() {
        String text = CodeFormatUtils.cleanString(getText() == null ? "" : getText().toString());
        // Guards against cleanString returning null, so listeners always get a string, possibly
        // empty.
        return text == null ? "" : text;
    }

    /**
     * Only one listener is kept; setting another replaces it, and null turns events off.
     */
    public void setOnTextChangedAndActionListener(OnTextChangedAndActionListener listener) {
        mListener = listener;
    }

    public interface OnTextChangedAndActionListener {

        void onTextChanged(ScanEditText sender, String content);

        void onInputFinished(ScanEditText sender, String content);
    }
}
