/*
 * Fluent builder for a single-choice list dialog that feeds items and a preselected index into one
 * DialogViewSingleChoice, which the base builder attaches on first show.
 */
package com.milavan.middleware.common.dialog.singlechoice;

import android.content.Context;
import android.content.DialogInterface;

import com.milavan.middleware.common.dialog.base.DialogBuilderBase;
import com.milavan.middleware.common.dialog.base.DialogViewBase;

public class DialogBuilderSingleChoice extends DialogBuilderBase {
	DialogViewSingleChoice dlgView;

	public static DialogBuilderSingleChoice create(Context ctx, int styleId) {
		return new DialogBuilderSingleChoice(ctx, styleId);
	}

	private DialogBuilderSingleChoice(Context ctx, int styleId) {
		super(ctx, styleId);
		dlgView = new DialogViewSingleChoice();
	}

	@Override
	public DialogViewBase genDialogView() {
		return dlgView;
	}

	/**
	 * Each text becomes one selectable row, indexed in the order added across all calls; the
	 * listener from the latest call is used for every row.
	 */
	public DialogBuilderSingleChoice addItems(CharSequence[] array, DialogInterface.OnClickListener listener) {
		for (CharSequence txt : array) {
			dlgView.addItem(new DialogItemViewSelectable(ctx, txt), listener);
		}
		return this;
	}

	/**
	 * Has a visible effect only if called before the first show, because the index is read when
	 * the content part is built.
	 */
	public DialogBuilderSingleChoice setSelectIndex(int idx){
		dlgView.setIdxSelected(idx);
		return this;
	}
}
