/*
 * Shows a ProgressDialog with the app's please-wait string. Being a DialogFragment, its dialog is
 * built again by onCreateDialog whenever the fragment recreates it.
 */
package com.milavan.middleware.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.milavan.middleware.R;

public class ProgressDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dlg = new ProgressDialog(getContext());
        dlg.setMessage(getString(R.string.dlg_please_wait));
        return dlg;
    }
}
