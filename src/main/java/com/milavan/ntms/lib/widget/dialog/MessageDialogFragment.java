/*
 * Shows a message dialog with an optional title and HTML-formatted text taken from the fragment
 * arguments, with either one OK button or a cancel/OK pair. Button texts and listeners are plain
 * fields set through setters, and the texts and button layout are fixed when onCreateDialog runs,
 * so they must be set before the dialog is created. The OK listener decides which row shows. Each
 * pair button calls its listener, if any, and then dismisses, and the back key acts like the
 * cancel button. dismiss is overridden to swallow exceptions from the base class.
 */
package com.milavan.ntms.lib.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milavan.ntms.lib.widget.R;
import com.milavan.ntms.lib.widget.XWidgetConfig;
import com.milavan.ntms.lib.widget.shortcut.IShortcutKey;
import com.milavan.ntms.lib.widget.shortcut.ShortcutLinearLayout;

public class MessageDialogFragment extends BaseDialogFragment {

    public static final String TAG = "MessageDialogFragment";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_MESSAGE = "key_message";
    private View.OnClickListener mCancelClickListener;
    private View.OnClickListener mOKClickListener;
    private TextView mTitleView;
    private TextView mMessageView;
    private View mContentView;
    /**
     * The single OK button only dismisses and never calls the OK listener.
     */
    private ShortcutLinearLayout mButtonView;

    private View mTwoButtonContainer;
    private View mButtonCancelView;
    private View mButtonOKView;
    /**
     * Custom labels for the OK and cancel buttons; a null or empty value keeps the layout's text.
     */
    private String mRithtText;
    private String mLeftText;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = new Dialog(getContext(), R.style.CustomDialog);
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_message_dlg, null);
        dlg.setContentView(mContentView);
        mTitleView = (TextView) mContentView.findViewById(R.id.tv_title);
        mMessageView = (TextView) mContentView.findViewById(R.id.tv_message);
        mButtonView = (ShortcutLinearLayout) mContentView.findViewById(R.id.ll_button_ok_single);
        mButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTwoButtonContainer = mContentView.findViewById(R.id.ll_button_container);
        mButtonCancelView = mContentView.findViewById(R.id.ll_button_cancel);
        if(!TextUtils.isEmpty(mLeftText)) {
            TextView cancel = (TextView) mButtonCancelView.findViewById(R.id.confirm_left);
            cancel.setText(mLeftText);
        }

        mButtonOKView = mContentView.findViewById(R.id.ll_button_ok);
        if(!TextUtils.isEmpty(mRithtText)) {
            TextView ok = (TextView) mButtonOKView.findViewById(R.id.confirm_right);
            ok.setText(mRithtText);
        }

        // With no cancel listener the single button shows; with one, the pair shows and the single
        // button is disabled along with its shortcut.
        if (mCancelClickListener == null) {
            mTwoButtonContainer.setVisibility(View.GONE);
            mButtonView.setVisibility(View.VISIBLE);
            mButtonView.setEnabled(true);
            mButtonView.setShortcutEnable(true);
        } else {
            mTwoButtonContainer.setVisibility(View.VISIBLE);
            mButtonView.setVisibility(View.GONE);
            mButtonView.setEnabled(false);
            mButtonView.setShortcutEnable(false);
        }

        // The cancel listener runs before dismiss, so it sees the dialog still open.
        mButtonCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(view);
                }
                dismiss();

            }
        });

        // On PDA devices the shortcut hints of all three buttons are shown, whichever row is
        // visible.
        if (XWidgetConfig.getInstance().isPDA()) {
            mContentView.findViewById(R.id.ll_button_cancel_shortcut).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.ll_button_ok_shortcut).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.ll_button_ok_single_shortcut).setVisibility(View.VISIBLE);
        }

        // This runs after the cancel check and overrides its visibility choice, so only the OK
        // listener decides which row shows. When the single button shows, it and its shortcut
        // are enabled again.
        if (mOKClickListener == null) {
            mTwoButtonContainer.setVisibility(View.GONE);
            mButtonView.setVisibility(View.VISIBLE);
            mButtonView.setEnabled(true);
            mButtonView.setShortcutEnable(true);
        } else {
            mTwoButtonContainer.setVisibility(View.VISIBLE);
            mButtonView.setVisibility(View.GONE);
        }

        mButtonOKView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mOKClickListener != null) {
                    mOKClickListener.onClick(view);
                }
                dismiss();


            }
        });


        dlg.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        // An empty bitmap drawable as window background leaves only the layout's own drawing
        // visible.
        dlg.getWindow().setBackgroundDrawable(new BitmapDrawable());

        Bundle bundle = getArguments();
        if (bundle != null) {
            String str = bundle.getString(KEY_TITLE);
            // A null or empty title hides the title view, as happens with newInstance(message),
            // which passes a null title.
            if (TextUtils.isEmpty(str)) {
                mTitleView.setVisibility(View.GONE);
            } else {
                mTitleView.setVisibility(View.VISIBLE);
                mTitleView.setText(str);
            }
            // The message is parsed as HTML, so markup such as <b> is rendered and literal angle
            // brackets need escaping.
            mMessageView.setText(Html.fromHtml(bundle.getString(KEY_MESSAGE)));
        }

        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Back is consumed here: it calls the cancel listener with the cancel view as the
                // clicked view and then dismisses, so the dialog's default cancel never runs.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mCancelClickListener != null) {
                        mCancelClickListener.onClick(mButtonCancelView);
                    }
                    dismiss();
                    ret = true;
                } else if (mContentView instanceof IShortcutKey) {
                    ret = ((IShortcutKey)mContentView).dispatchCustomKeyShortcutEvent(event);
                }
                return ret;
            }
        });
        return dlg;
    }

    public static MessageDialogFragment newInstance(String title, String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle bundle = genArguments(title, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static MessageDialogFragment newInstance(String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle bundle = genArguments(null, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Bundle genArguments(String title, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_MESSAGE, message);
        return bundle;
    }

    /**
     * The texts are only read in onCreateDialog, so this must run before the dialog is created.
     */
    public void setButtomText(String left, String right){
        this.mLeftText = left;
        this.mRithtText = right;
    }

    /**
     * Any exception from the base dismiss is printed and dropped instead of reaching the caller;
     * the button handlers and the back key all close the dialog through this method.
     */
    @Override
    public void dismiss(){
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read when the dialog is built and on each back key; a non-null value disables the single
     * button unless the OK listener is null.
     */
    public void setOnCancelClickListener(View.OnClickListener lis) {
        mCancelClickListener = lis;
    }

    /**
     * A null OK listener shows the single OK button, which then never calls any listener; a
     * non-null one shows the cancel/OK pair.
     */
    public void setOnOKClickListener(View.OnClickListener lis) {
        mOKClickListener = lis;
    }
}
