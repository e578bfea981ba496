/*
 * Base for controller objects wrapped around a root view, which also act as click and item-click
 * listeners with empty default handlers. Subclasses call init once their fields are set, which
 * runs onFindViews, onInitViews and onRegisterViews in that order. updateViews reruns only
 * onInitViews, and the one-argument constructor leaves the context null.
 */
package com.milavan.middleware.common.frame;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

public abstract class FrameViewWrapper implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View mRootView;
	private Context mContext;

	public FrameViewWrapper(Context context, View rootView) {
		mContext = context;
		mRootView = rootView;
	}

	public FrameViewWrapper(View rootView) {
		mRootView = rootView;
	}

	protected Context getContext() {
		return mContext;
	}

	public View getRootView() {
		return mRootView;
	}

	protected void init() {
		onFindViews();
		onInitViews();
		onRegisterViews();
	}

	public void updateViews() {
		onInitViews();
	}

	protected void onFindViews() {
		// do nothing
	}

	protected void onInitViews() {
		// do nothing
	}

	protected void onRegisterViews() {
		// do nothing
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> sender, View view, int position, long id) {

	}
}
