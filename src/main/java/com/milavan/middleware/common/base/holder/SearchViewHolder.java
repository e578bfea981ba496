/*
 * Binds the widgets of a search header from a layout by resource id and wires the search field's
 * behaviour. One FocusImpl instance listens to the field for focus, text, touch and editor
 * actions. Typing or clearing swaps the cancel and scan icons, and the cancel button empties the
 * field, which triggers that same swap. Editor actions go to whatever listener setInputListener
 * last stored. When edit is enabled, a touch on the field makes it focusable in touch mode.
 */
package com.milavan.middleware.common.base.holder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.middleware.common.R;
import com.milavan.umbra.adapter.helper.ItemHolder;

public class SearchViewHolder {
    public View mSearchGroup;
    public TextView mRightView;
    public TextView mRightView0;
    public ImageView mIconView;
    public TextView mTitleView;
    public EditText mSearchEdit;
    public ImageView mScanView;
    public ImageView mEdInVoice;
    public ImageView mEdInCancel;
    public View mSpliteView;
    private View mView;
    private TextView.OnEditorActionListener mInputListener;

    public SearchViewHolder(View view) {
        this(view, true);
    }

    /**
     * With editEnable false the touch listener is not attached, so touching the field never calls
     * setEditFocusEnable and its focusability stays as the layout set it.
     */
    public SearchViewHolder(View view, boolean editEnable) {
        mView = view;
        mSearchGroup = ItemHolder.findElementById(view, R.id.header_search_group);
        mIconView = (ImageView) ItemHolder.findElementById(view, R.id.user_icon);
        mSearchEdit = (EditText) ItemHolder.findElementById(view, R.id.et_search);

        // Must come after mSearchEdit is bound, because FocusImpl's field initializer reads the
        // field's hint when the instance is built.
        FocusImpl impl = new FocusImpl();
        mSearchEdit.setOnFocusChangeListener(impl);
        mSearchEdit.addTextChangedListener(impl);
        if(editEnable)
            mSearchEdit.setOnTouchListener(impl);
        mSearchEdit.setOnEditorActionListener(impl);

        mScanView = (ImageView) ItemHolder.findElementById(view, R.id.common_search_scan);
        mEdInVoice = (ImageView) ItemHolder.findElementById(view, R.id.common_voice_et);
        mEdInCancel = (ImageView) ItemHolder.findElementById(view, R.id.btn_cancel_et);
        mEdInCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which hides this cancel button and
                // shows the scan icon again.
                mSearchEdit.setText("");
            }
        });

        mRightView = (TextView) ItemHolder.findElementById(view, R.id.appcommon_header_right);
        mRightView0 = (TextView) ItemHolder.findElementById(view, R.id.appcommon_header_right0);

        mSpliteView = ItemHolder.findElementById(view, R.id.v_split_line);
        mTitleView = (TextView) ItemHolder.findElementById(view, R.id.appcommon_header_title);

    }


    /**
     * Returns this so it can be chained after the constructor. FocusImpl reads the field on every
     * action, so the listener can be set or replaced with null at any time.
     */
    public SearchViewHolder setInputListener(TextView.OnEditorActionListener listener) {
        this.mInputListener = listener;
        return this;
    }

    /**
     * Only changes the field when it is not yet focusable in touch mode, so repeated touches leave
     * it as it is.
     */
    public void setEditFocusEnable() {
        if(!mSearchEdit.isFocusableInTouchMode()) {
            mSearchEdit.setFocusableInTouchMode(true);
            mSearchEdit.setFocusable(true);
        }
    }

    private class FocusImpl implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener, TextView.OnEditorActionListener {
        CharSequence hint = mSearchEdit.getHint();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(v == mSearchEdit) {
                setEditFocusEnable();
            }
            // Returning false leaves the touch unconsumed, so the EditText still handles it
            // itself.
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, deleting the last character gives length 0, so cancel becomes GONE and
            // scan becomes VISIBLE. Any typed character reverses both.
            boolean isEmpty = s == null || s.length() == 0;
            mEdInCancel.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            mScanView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // With no listener set this returns false, so the editor action is reported as not
            // handled.
            return mInputListener != null && mInputListener.onEditorAction(v, actionId, event);
        }
    }

    /**
     * The caller picks the return type. The cast is unchecked, so a wrong type surfaces as a
     * ClassCastException where the result is assigned.
     */
    public <E extends View> E getView() {
        return (E) mView;
    }
}
