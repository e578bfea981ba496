/*
 * Themed Android dialog that closes when the user touches anywhere outside it; the theme resource
 * id goes straight to Dialog.
 */
package com.milavan.middleware.common.dialog.base;

import android.app.Dialog;
import android.content.Context;

/** Plain themed dialog that the DialogViewBase views are put into. */
public class DialogBase extends Dialog {

    public DialogBase(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(true);
    }
}
