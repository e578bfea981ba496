/*
 * Wraps the support DialogFragment so a caller can watch for dismissal through one replaceable
 * listener, and can call show() or dismiss() at awkward lifecycle moments without a crash.
 */
package com.milavan.ntms.lib.widget.dialog;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Base of the widget dialogs: one dismiss listener, and show() that does not throw when the
 * host is already gone or its state is saved.
 */
public class BaseDialogFragment extends DialogFragment {

    private OnDismissListener mOnDismissListener;

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }

    /** Only one listener is kept; null clears it. */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass runs first, so the fragment's own dismissal is done before the listener
        // sees the event.
        super.onDismiss(dialog);
        if (null != mOnDismissListener) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A destroyed manager makes show() a silent no-op, and any other exception is only
        // printed, so the caller gets no signal whether the dialog actually appeared.
        try {
            if (!manager.isDestroyed()) {
                super.show(manager, tag);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
