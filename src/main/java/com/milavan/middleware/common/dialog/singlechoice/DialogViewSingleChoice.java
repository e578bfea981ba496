/*
 * Lays out selectable rows in a vertical list inside the middle wrapper, hides the title and
 * button wrappers, and keeps at most one row checked. Rows get their index from addItem. A tap
 * first updates the checks through onItemClick, then 300 ms later calls the dialog listener with
 * the dialog and that index.
 */
package com.milavan.middleware.common.dialog.singlechoice;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.milavan.middleware.common.dialog.base.DialogItemViewBase;
import com.milavan.middleware.common.dialog.base.DialogViewBase;

import java.util.ArrayList;

public class DialogViewSingleChoice extends DialogViewBase {
	private DialogInterface.OnClickListener mDialogOnClickListener;
	private DialogItemViewBase.ItemViewListener mItemViewClickListener;
	protected ArrayList<DialogItemViewBase> mDialogItemViewBases = new ArrayList<>();
	/**
	 * -1 means no row is selected.
	 */
	private int mIdxSelected = -1;

	@Override
	protected void initTitlePart(RelativeLayout titleWrapper) {
		titleWrapper.setVisibility(View.GONE);
	}

	@Override
	protected void initContentPart(RelativeLayout contentWrapper) {
		Context context = contentWrapper.getContext();
		LinearLayout vsv = new LinearLayout(context);
		LinearLayout.LayoutParams vwLP = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
		);

		vsv.setLayoutParams(vwLP);
		vsv.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams childLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		childLP.gravity = Gravity.CENTER_VERTICAL;
		// Only rows added before the view is prepared appear, since rows are added to the list
		// just once, here.
		for (DialogItemViewBase itemView : mDialogItemViewBases) {
			vsv.addView(itemView.getRootView(), childLP);
		}
		contentWrapper.addView(vsv);
		// An out-of-range preselected index is ignored; with 3 rows, an index of 3 or -1 checks
		// nothing.
		if (mIdxSelected > -1 && mIdxSelected < mDialogItemViewBases.size()) {
			DialogItemViewBase v = mDialogItemViewBases.get(mIdxSelected);
			v.setSelected(true);
		}
	}

	@Override
	protected void initButtonPart(RelativeLayout buttonWrapper) {
		buttonWrapper.setVisibility(View.GONE);
	}

	public void addItem(DialogItemViewBase dialogItemViewBase, DialogInterface.OnClickListener onClick) {
		// Each call replaces the stored dialog listener, while the item listener is created once
		// and shared by all rows.
		mDialogOnClickListener = onClick;
		if (mItemViewClickListener == null) {
			mItemViewClickListener = new DialogItemViewBase.ItemViewListener() {
				@Override
				public void onClick(final int idx) {
					onItemClick(idx);
					// The delayed callback is posted only once a dialog is attached; before that,
					// a tap just moves the check.
					if (mDialogOnClickListener != null && mDialog != null) {
						mRootView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mDialogOnClickListener.onClick(mDialog, idx);
							}
						}, 300);
					}
				}
			};
		}
		// The index is the list size before adding, so the first row gets 0, the second 1, and so
		// on.
		dialogItemViewBase.setMenuIndex(mDialogItemViewBases.size());
		dialogItemViewBase.setListener(mItemViewClickListener);
		mDialogItemViewBases.add(dialogItemViewBase);
	}

	protected void onItemClick(final int idx) {
		// For a tap on index 1 of 3 rows, rows 0 and 2 are unchecked, row 1 is checked and
		// mIdxSelected becomes 1; an index outside the list unchecks every row and leaves
		// mIdxSelected unchanged.
		for (int i=0; i<mDialogItemViewBases.size(); i++) {
			DialogItemViewBase v = mDialogItemViewBases.get(i);
            if (i == idx) {
                v.setSelected(true);
				mIdxSelected = idx;
            }
            else {
            	v.setSelected(false);
            }
		}
	}

	public int getIdxSelected() {
		return mIdxSelected;
	}

	/**
	 * Only stores the index; the checks on screen follow it only when the content part is built.
	 */
	public void setIdxSelected(int idx) {
		this.mIdxSelected = idx;
	}
}
