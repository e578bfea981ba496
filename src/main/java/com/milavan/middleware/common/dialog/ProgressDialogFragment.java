/*
 * Wraps a platform progress dialog in a support DialogFragment; each call to onCreateDialog builds
 * a new dialog whose message is the dlg_please_wait string resource.
 */
package com.milavan.middleware.common.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.milavan.middleware.common.R;

public class ProgressDialogFragment extends DialogFragment {

    @Override @NonNull public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dlg = new ProgressDialog(getContext());
		dlg.setMessage(getString(R.string.dlg_please_wait));
		return dlg;
    }
}
