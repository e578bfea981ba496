/*
 * One tappable row of a choice list: a text view plus a check icon that stays hidden until the row
 * is marked selected. A tap is reported to the listener as the row's menu index, which the owning
 * list assigns when the row is added.
 */
package com.milavan.middleware.common.dialog.singlechoice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.dialog.base.DialogItemViewBase;

public class DialogItemViewSelectable implements DialogItemViewBase {
	private View mRootView;
	private TextView tv;
	private ImageView iv_check;
	private int mIndex;
	private ItemViewListener mListener;
	private boolean selected;

	public DialogItemViewSelectable(Context ctx) {
		mRootView = View.inflate(ctx, R.layout.selectable_text_itemview, null);
        tv = (TextView) mRootView.findViewById(R.id.tv);
        iv_check = (ImageView) mRootView.findViewById(R.id.iv_check);
		// The check starts hidden to match the initial unselected state.
		iv_check.setVisibility(View.GONE);
		mRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes the index rather than the view; with no listener set, the tap is dropped.
				if (mListener != null) mListener.onClick(getMenuIndex());
			}
		});
	}

	public DialogItemViewSelectable(Context ctx, CharSequence text) {
        this(ctx);
		setText(text);
	}

	@Override
	public int getMenuIndex() {
		return mIndex;
	}

	@Override
	public void setMenuIndex(int index) {
		mIndex = index;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		// Keeps the flag and the check icon's visibility in step.
		this.selected = selected;
		iv_check.setVisibility(selected ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setListener(ItemViewListener listener) {
		mListener = listener;
	}

	@Override
	public View getRootView() {
		return mRootView;
	}

	public void setText(CharSequence text) {
		tv.setText(text);
	}
}
