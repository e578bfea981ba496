/*
 * Builds a dialog body from the base_dialog layout, which has top, middle and bottom wrappers, and
 * lets subclasses fill each wrapper through three hooks. attachToDialog inflates the layout and
 * adds it to the dialog once; later calls are ignored.
 */
package com.milavan.middleware.common.dialog.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.milavan.middleware.common.R;

public abstract class DialogViewBase {
	protected DialogBase mDialog;
	protected RelativeLayout mRootView;
	protected RelativeLayout mTopWrapper, mMiddleWrapper, mBottomWrapper;

	/**
	 * The mDialog check keeps the root view from being added to a dialog twice; the view spans the
	 * full width and wraps its height.
	 */
	public void attachToDialog(DialogBase dlg){
		if (mDialog == null) {
			mDialog = dlg;
			prepareView(dlg.getContext());
			dlg.addContentView(mRootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
		}
	}

	public void prepareView(Context ctx) {
		mRootView = (RelativeLayout)LayoutInflater.from(ctx).inflate(R.layout.base_dialog, null);
		mTopWrapper = (RelativeLayout)mRootView.findViewById(R.id.rvwrap_top);
		mMiddleWrapper = (RelativeLayout)mRootView.findViewById(R.id.rvwrap_middle);
		mBottomWrapper = (RelativeLayout)mRootView.findViewById(R.id.rvwrap_bottom);

		// Top and bottom are hidden before the hooks run, so a hook that wants to use them has to
		// set them visible again.
		mTopWrapper.setVisibility(View.GONE);
		mBottomWrapper.setVisibility(View.GONE);

		// The hooks run in the order title, content, button, after all three wrappers have been
		// looked up.
		initTitlePart(mTopWrapper);
		initContentPart(mMiddleWrapper);
		initButtonPart(mBottomWrapper);
	}

	protected abstract void initTitlePart(RelativeLayout titleWrapper);
	protected abstract void initContentPart(RelativeLayout contentWrapper);
	protected abstract void initButtonPart(RelativeLayout buttonWrapper);
}
