/*
 * Collects one whole number from the user and hands it back as a weight. The title and hint come
 * from the arguments that newInstance stores, and onCreate reads them before findView uses them to
 * set up a digits-only field that takes focus and opens the soft keyboard. When the keyboard
 * reports Enter, Done, Go or Next, the editor listener trims the text and parses it as an int. If
 * that works, it posts a CrossBorderFragment.CrossBorderEvent carrying checkWeight on the default
 * EventBus and goes back one page.
 */
package com.milavan.android.zfb.fragment.cross_border;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.MFragment;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.middleware.utils.StringUtils;

import de.greenrobot.event.EventBus;

public class ScanInputFragment extends MFragment {
    /**
     * Argument keys, written by newInstance and read back in onCreate.
     */
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_HINT = "key_hint";

    private EditText mInputView;

    private String mTitle, mHint;

    /**
     * Either argument may be null. Keeping them in the arguments Bundle lets the system restore
     * them when it re-creates the fragment.
     */
    public static ScanInputFragment newInstance(String title, String hint) {
        ScanInputFragment fragment = new ScanInputFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_HINT, hint);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A fragment built without newInstance has no arguments, so mTitle and mHint stay null.
        if (null != bundle) {
            mTitle = bundle.getString(KEY_TITLE);
            mHint = bundle.getString(KEY_HINT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zfbfragment_nscan_input, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mInputView = (EditText) view.findViewById(R.id.appcommon_xscan_input);
        // Number input brings up a numeric keyboard, which matches the Integer.parseInt in the
        // listener.
        mInputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mInputView.setHint(mHint);
        mInputView.setOnEditorActionListener(mOnEditorActionListener);
        //设置可获得焦点
        mInputView.setFocusable(true);
        mInputView.setFocusableInTouchMode(true);
        //请求获得焦点
        mInputView.requestFocus();
        // Focus is requested first so the soft keyboard opens for this field.
        InputMethodManager inputManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mInputView, 0);
        initActionBar();
    }

    private void initActionBar() {
        getActivity().setTitle(mTitle);
        showCustomTitle(true, mTitle);
        showBackButton(true);
    }

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // IME_NULL is the action reported for a hardware Enter key, so Enter is handled the
            // same way as the keyboard's Done, Go and Next keys.
            if (actionId == EditorInfo.IME_NULL
                    | actionId == EditorInfo.IME_ACTION_DONE
                    | actionId == EditorInfo.IME_ACTION_GO
                    | actionId == EditorInfo.IME_ACTION_NEXT) {
                // Surrounding spaces are dropped, so " 250 " posts checkWeight 250.
                String value = v.getText().toString().trim();
                if (!StringUtils.isBlank(value)) {
                    CrossBorderFragment.CrossBorderEvent dataEvent = new CrossBorderFragment.CrossBorderEvent();
                    try {
                        // Text that is not an int, such as "12.5" or "99999999999", throws here.
                        // The action is then consumed, nothing is posted and the page stays open.
                        dataEvent.checkWeight = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        return true;
                    }
                    EventBus.getDefault().post(dataEvent);
                    // The event is posted first, then the page is closed, so the weight is already
                    // on the bus when the previous page comes back.
                    NaviManager.back(1);
                }
                // Blank text is consumed too, so nothing is posted and the page stays open.
                handled = true;
            }

            // false lets the TextView do its default handling of any other action.
            return handled;
        }
    };
}
