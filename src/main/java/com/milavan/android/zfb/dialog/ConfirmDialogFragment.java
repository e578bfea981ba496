/*
 * Bottom-anchored confirmation dialog fragment that carries a message, an integer request code and
 * optional custom labels for both buttons. It passes the request code back in each listener call,
 * so one listener can serve several dialogs by switching on the code. newInstance packs these
 * values into arguments, and onCreateDialog restores them into the views and the requestCode
 * field. The dialog dismisses itself before notifying the listener.
 */
package com.milavan.android.zfb.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;
import com.milavan.middleware.utils.StringUtils;
import com.milavan.android.zfb.modules.common.BaseDialogFragment;

public class ConfirmDialogFragment extends BaseDialogFragment {

    public static final String TAG = "ConfirmDialogFragment";

    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_YES_NAME = "key_yes_name";
    private static final String KEY_NO_NAME = "key_no_name";
    private static final String KEY_REQUEST_CODE = "key_request_code";


    private TextView mMessageTextView;
    private View mNoButton;
    private View mYesButton;
    private TextView mTextViewNo;
    private TextView mTextViewYes;
    private View mContentView;
    /**
     * Stays 0 until arguments or setRequestCode supply a value; both listener callbacks receive
     * it.
     */
    private int requestCode;

    private OnConfirmClickListener mOnConfirmClickListener;

    /**
     * Reads the code at click time, so a setRequestCode call after creation changes what the
     * listener receives.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (mOnConfirmClickListener != null) {
                if (v == mNoButton) {
                    mOnConfirmClickListener.onClickNo(getRequestCode());
                } else if (v == mYesButton) {
                    mOnConfirmClickListener.onClickYes(getRequestCode());
                }
            }
        }
    };

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = new Dialog(getContext(), R.style.CustomDialog);
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_scan_confirm, null);
        mMessageTextView = (TextView) mContentView.findViewById(R.id.tv_message);
        mNoButton = mContentView.findViewById(R.id.ll_scan_confirm_no);
        mYesButton = mContentView.findViewById(R.id.ll_scan_confirm_yes);
        // The label views are found here; setYesTitle and setNoTitle do nothing while these fields
        // are null, that is before onCreateDialog runs.
        mTextViewYes = (TextView) mContentView.findViewById(R.id.ll_scan_confirm_yes_name);
        mTextViewNo = (TextView) mContentView.findViewById(R.id.tv_no);

        mNoButton.setOnClickListener(mOnClickListener);
        mYesButton.setOnClickListener(mOnClickListener);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mMessageTextView.setText(bundle.getString(KEY_MESSAGE));
        }

        // Each containsKey guard leaves the current code or the layout's label in place when that
        // value was not packed.
        if (bundle != null && bundle.containsKey(KEY_REQUEST_CODE)) {
            setRequestCode(bundle.getInt(KEY_REQUEST_CODE));
        }

        if (bundle != null && bundle.containsKey(KEY_YES_NAME)) {
            setYesTitle(bundle.getString(KEY_YES_NAME));
        }

        if (bundle != null && bundle.containsKey(KEY_NO_NAME)) {
            setNoTitle(bundle.getString(KEY_NO_NAME));
        }


        // Window features must be requested before setContentView adds content.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(mContentView);
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dlg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        // Consumes a key only when the content view implements IShortcutKey and reports handling
        // it.
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (mContentView instanceof IShortcutKey) {
                    ret = ((IShortcutKey) mContentView).dispatchCustomKeyShortcutEvent(event);
                }
                return ret;
            }
        });

        // Outside taps do not dismiss, so the choice goes through a button or key.
        dlg.setCanceledOnTouchOutside(false);

        return dlg;
    }

    /**
     * Ignores titles StringUtils.isEmpty rejects, keeping the current label; it is a no-op before
     * the views exist.
     */
    public void setYesTitle(String yesTitle) {
        if (mTextViewYes != null && !StringUtils.isEmpty(yesTitle)) {
            mTextViewYes.setText(yesTitle);
        }
    }

    public void setNoTitle(String noTitle) {
        if (mTextViewNo != null && !StringUtils.isEmpty(noTitle)) {
            mTextViewNo.setText(noTitle);
        }
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Shortcut that passes null for both button labels.
     */
    public static ConfirmDialogFragment newInstance(String message, int requestCode) {
        return newInstance(message, null, null, requestCode);
    }

    public static ConfirmDialogFragment newInstance(String message, String yesName, String noName, int requestCode) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();

        Bundle bundle = genArguments(message, yesName, noName, requestCode);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The message and request code are always stored. A label is stored only when
     * StringUtils.isEmpty accepts it as non-empty, so onCreateDialog's containsKey checks skip
     * absent labels.
     */
    public static Bundle genArguments(String message, String yesName, String noName, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, message);
        bundle.putInt(KEY_REQUEST_CODE, requestCode);
        if (!StringUtils.isEmpty(yesName)) {
            bundle.putString(KEY_YES_NAME, yesName);
        }
        if (!StringUtils.isEmpty(noName)) {
            bundle.putString(KEY_NO_NAME, noName);
        }
        return bundle;
    }

    /**
     * Held only in a field, so a recreated fragment has no listener until this is called again.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }


    /**
     * Both callbacks receive the request code the dialog was built with or later given.
     */
    public interface OnConfirmClickListener {
        void onClickYes(int requestCode);

        void onClickNo(int requestCode);
    }
}
