/*
 * Shows a modal yes/no confirmation whose message is read from the fragment arguments that
 * newInstance builds through genArguments. onCreateDialog inflates the layout and routes both
 * buttons to one shared click listener. On PDA devices it also shows shortcut hints, and it hands
 * key events to the content view when that view implements IShortcutKey. A click closes the dialog
 * first and then tells the OnConfirmClickListener which button was pressed.
 */
package com.milavan.ntms.lib.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milavan.ntms.lib.widget.R;
import com.milavan.ntms.lib.widget.XWidgetConfig;
import com.milavan.ntms.lib.widget.shortcut.IShortcutKey;

public class ConfirmDialogFragment extends BaseDialogFragment {

    public static final String TAG = "ConfirmDialogFragment";
    private static final String KEY_MESSAGE = "key_message";
    /**
     * Kept so the shared click listener can tell the two buttons apart by reference.
     */
    private View mNoButton;
    private View mYesButton;
    /**
     * Lives only in this field, not in the arguments, so a fragment the system recreates starts
     * without a listener and its clicks then only dismiss.
     */
    private OnConfirmClickListener mOnConfirmClickListener;
    private TextView mMessageTextView;
    private View mContentView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = new Dialog(getContext(), R.style.CustomDialog);
        mContentView = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_scan_confirm, null);
        mMessageTextView = (TextView) mContentView.findViewById(R.id.tv_message);
        mNoButton = mContentView.findViewById(R.id.ll_scan_confirm_no);
        mYesButton = mContentView.findViewById(R.id.ll_scan_confirm_yes);
        mNoButton.setOnClickListener(mOnClickListener);
        mYesButton.setOnClickListener(mOnClickListener);
        Bundle bundle = getArguments();
        // With no arguments, such as after the bare constructor, the message keeps the layout's
        // own text.
        if (bundle != null) {
            mMessageTextView.setText(bundle.getString(KEY_MESSAGE));
        }

        if (XWidgetConfig.getInstance().isPDA()) {
            mContentView.findViewById(R.id.bg_dlg_button_left_shortcut).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.bg_dlg_button_right_shortcut).setVisibility(View.VISIBLE);
        }


        dlg.setContentView(mContentView);
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dlg.getWindow().setWindowAnimations(R.style.CustomDialogAnim);

        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Without IShortcutKey the listener returns false, which leaves the key to the
                // dialog's default handling, such as back to cancel.
                if(mContentView instanceof  IShortcutKey){
                    ret = ((IShortcutKey)mContentView).dispatchCustomKeyShortcutEvent(event);
                }
                return ret;
            }
        });

        // Taps outside the dialog do not close it.
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing before the callback means the callback runs while the dialog is already
            // closing; a click on any other view only dismisses.
            dismiss();
            if (mOnConfirmClickListener != null) {
                if (v == mNoButton) {
                    mOnConfirmClickListener.onClickNo();
                } else if (v == mYesButton) {
                    mOnConfirmClickListener.onClickYes();
                }
            }
        }
    };

    public static ConfirmDialogFragment newInstance(String message) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle bundle = genArguments(message);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Bundle genArguments(String message) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, message);
        return bundle;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        mOnConfirmClickListener = listener;
    }

    public interface OnConfirmClickListener {
        void onClickNo();

        void onClickYes();
    }
}
