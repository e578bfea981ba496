/*
 * Base for builders that create a styled dialog up front and attach a view supplied by the
 * subclass to it lazily, on the first call to show.
 */
package com.milavan.middleware.common.dialog.base;

import android.content.Context;

public abstract class DialogBuilderBase {
	protected Context ctx;
	protected DialogBase dlg;
	protected DialogViewBase zpbDialgView;

	public DialogBuilderBase(Context ctx, int dlgStyle) {
		this.ctx = ctx;
		dlg = new DialogBase(ctx, dlgStyle);
	}

	/**
	 * genDialogView is called only on the first show; later calls reuse the attached view and show
	 * the same dialog again.
	 */
	public DialogBase show() {
		if (zpbDialgView == null) {
			zpbDialgView = genDialogView();
			zpbDialgView.attachToDialog(dlg);
		}
		dlg.show();
		return dlg;
	}

	public abstract DialogViewBase genDialogView();
}
