/*
 * Lets the user type or dictate a waybill number by hand and hands the trimmed text back as this
 * fragment's result. onCreate builds the voice helper and reads an optional hint before findView
 * uses both. findView focuses the EditText, opens the soft keyboard and attaches
 * XVoiceInputHelper. A SoftKeyboardStateHelper shows the voice view while the keyboard is open and
 * hides it when the keyboard closes. Speech callbacks arrive through onHandlerResult under two
 * message codes and are forwarded to the helper. Once an editor action sees non-blank text, the
 * result is set and the fragment backs out.
 */
package com.milavan.middleware.common.base.scan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.idst.nls.NlsListener;
import com.milavan.middleware.common.R;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.base.holder.SoftKeyboardStateHelper;
import com.milavan.middleware.common.base.holder.XVoiceInputHelper;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.umbra.common.util.Duo;

/**
 * 手动输入面单号
 */

public class ScanInputFragment extends MFragment {

    public static final String KEY_HINT = "key_hint";
    private String hint;
    /**
     * The two message codes differ by one, so onHandlerResult can tell recording updates from
     * stage updates. The helper is given both codes in onCreate.
     */
    private static final int WHAT_SIRI_RECORD = 0x8888;
    private static final int WHAT_SIRI_STAGE = WHAT_SIRI_RECORD + 1;

    /**
     * Creates the fragment with no arguments, so getArguments() is null in onCreate and no hint is
     * set.
     */
    public static ScanInputFragment newInstance() {
        ScanInputFragment mInstance = new ScanInputFragment();
        return mInstance;
    }

    public static ScanInputFragment newInstance(String hint) {

        ScanInputFragment mInstance = new ScanInputFragment();
        Bundle args = new Bundle();
        // An empty hint is not stored, so the Bundle stays empty and the layout's own hint is
        // kept.
        if (!TextUtils.isEmpty(hint)) {
            args.putString(KEY_HINT, hint);
        }
        mInstance.setArguments(args);
        return mInstance;
    }

    private XVoiceInputHelper mVoiceHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in findView, because findView and initVoice call methods on it.
        // This fragment is passed in, so speech results come back through onHandlerResult.
        mVoiceHelper = new XVoiceInputHelper(getContext(), WHAT_SIRI_RECORD, this, WHAT_SIRI_STAGE);
        Bundle b = getArguments();
        if (b != null) {
            hint = b.getString(KEY_HINT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.appcommon_fragment_nscan_input, container, false);
    }

    private EditText mInputView;

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mInputView = (EditText) view.findViewById(R.id.appcommon_xscan_input);
        mInputView.setOnEditorActionListener(mOnEditorActionListener);
        mInputView.setFocusable(true);
        mInputView.setFocusableInTouchMode(true);
        // Focus is requested before showSoftInput, so the keyboard opens for this field.
        mInputView.requestFocus();

        if (!TextUtils.isEmpty(hint)) {
            mInputView.setHint(hint);
        }
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mInputView, 0);
        view.findViewById(R.id.appcommon_input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });
        initVoice(view);
    }

    private void initVoice(View view) {
        mVoiceHelper.initVoice(view);
        // The helper gets the EditText so recognized speech can be put into the same field the
        // editor action reads.
        mVoiceHelper.setEditText(mInputView);

        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(view);
        softKeyboardStateHelper.addSoftKeyboardStateListener(
                new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                        // Keyboard visibility drives the voice view: it is shown while the
                        // keyboard is open and hidden when it closes.
                        mVoiceHelper.openVoiceView();
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        mVoiceHelper.closeVoiceView();
                    }
                }
        );

    }

    @Override
    public void onHandlerResult(Object target, int what, Object _obj) {
        switch (what) {
            case WHAT_SIRI_RECORD:
                //监听是否说话
                if (null != mVoiceHelper) {
                    // For this code the message object must be a Duo of an Integer and a
                    // RecognizedResult; any other type fails the cast.
                    Duo<Integer, NlsListener.RecognizedResult> duo = (Duo<Integer, NlsListener.RecognizedResult>) _obj;
                    mVoiceHelper.onRecognizingResult(duo.m1, duo.m2);
                }
                break;
            case WHAT_SIRI_STAGE:
                //阿里语音回调(启动、开始识别、返回识别等都触发　不是返回结果)
                if (null != mVoiceHelper) {
                    // Stage messages carry a Duo as well and are passed whole to the helper.
                    mVoiceHelper.onStageDispatch((Duo) _obj);
                }
                break;
        }
    }


    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Four action ids count as a submit: unspecified, go, done and next. The
            // non-short-circuit | gives the same result as || here, since each operand is a plain
            // comparison.
            boolean isSuccess = actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                    | actionId == EditorInfo.IME_ACTION_GO
                    | actionId == EditorInfo.IME_ACTION_DONE
                    | actionId == EditorInfo.IME_ACTION_NEXT;
            if (isSuccess) {
                String barcode = v.getText().toString().trim();
                // Blank text is ignored. Even so, the action is still reported as handled, so the
                // keyboard does not act on it and the fragment stays open.
                if (!StringUtils.isBlank(barcode)) {
                    setResult(Activity.RESULT_OK, barcode);
                    doBack();
                }
            }
            return isSuccess;
        }
    };

}
