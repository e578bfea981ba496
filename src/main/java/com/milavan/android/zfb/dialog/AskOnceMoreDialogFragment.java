/*
 * Bottom-anchored yes/no dialog fragment that shows a message from its arguments and reports the
 * user's choice to an optional listener. newInstance stores the message in a bundle.
 * onCreateDialog inflates the layout, wires both buttons to one click handler, and forwards key
 * events to the content view when it implements IShortcutKey. The dialog is dismissed before the
 * listener is called.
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
import com.milavan.android.zfb.modules.common.BaseDialogFragment;

public class AskOnceMoreDialogFragment extends BaseDialogFragment {

    public static final String TAG = "AskOnceMoreDialogFragment";

    private static final String KEY_MESSAGE = "key_message";

    private TextView mMessageTextView;
    private View mNoButton;
    private View mYesButton;
    private TextView mTextViewNo;
    private View mContentView;

    private OnConfirmClickListener mOnConfirmClickListener;

    /**
     * One handler serves both buttons and tells them apart by identity against the stored views,
     * so those fields must be set before any click.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = new Dialog(getContext(), R.style.CustomDialog);
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_scan_confirm, null);
        mMessageTextView = (TextView) mContentView.findViewById(R.id.tv_message);
        mNoButton = mContentView.findViewById(R.id.ll_scan_confirm_no);
        mYesButton = mContentView.findViewById(R.id.ll_scan_confirm_yes);
        mTextViewNo = (TextView) mContentView.findViewById(R.id.tv_no);

        mNoButton.setOnClickListener(mOnClickListener);
        mYesButton.setOnClickListener(mOnClickListener);

        // Without arguments the message view keeps the layout's text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMessageTextView.setText(bundle.getString(KEY_MESSAGE));
        }

        // Window features must be requested before setContentView adds content.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(mContentView);
        // Transparent background, full width and bottom gravity make the dialog sit as a sheet
        // along the bottom edge.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dlg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        // Returns true only when the shortcut view consumed the event; otherwise the dialog's
        // default key handling runs.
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
        // Outside taps do not close it, so a button or key is needed to leave.
        dlg.setCanceledOnTouchOutside(false);
        // Replaces whatever label the layout gives the no button with a fixed string.
        mTextViewNo.setText("取消");
        return dlg;
    }

    /**
     * Arguments are attached before showing so onCreateDialog can read the message, including
     * after the fragment is recreated.
     */
    public static AskOnceMoreDialogFragment newInstance(String message) {
        AskOnceMoreDialogFragment fragment = new AskOnceMoreDialogFragment();

        Bundle bundle = genArguments(message);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static Bundle genArguments(String message) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, message);
        return bundle;
    }

    /**
     * Held only in a field, not in the arguments, so a recreated fragment has no listener until
     * this is called again.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }


    public interface OnConfirmClickListener {
        void onClickYes();

        void onClickNo();
    }
}
