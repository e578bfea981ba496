/*
 * Flow layout that places visible children left to right and wraps to a new row when the next
 * child would not fit the width, with fixed gaps between children and between rows. onMeasure sums
 * row heights and finds the widest row; onLayout repeats the wrap walk with the final width to
 * position each child. addText adds a coloured TextView for non-blank text.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavan.middleware.utils.StringUtils;

import java.util.List;

public class TextBoxLayout extends FrameLayout {

	/**
	 * Gap in pixels, since gaps are added directly to layout coordinates.
	 */
	public static final int DEFAULT_GAP = 4;

	private int mVerticalGap = DEFAULT_GAP;
	private int mHorizontalGap = DEFAULT_GAP;

	public TextBoxLayout(Context context) {
		super(context);
	}

	public TextBoxLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextBoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widSpec, int heightSpec) {
		int childCount = this.getChildCount();
		int maxWidth = Integer.MAX_VALUE;
		int measureWidth = MeasureSpec.getSize(widSpec);
		int measureWidthMode = MeasureSpec.getMode(widSpec);
		// Under UNSPECIFIED there is no width limit, so all children stay on one row.
		switch (measureWidthMode) {
		case MeasureSpec.UNSPECIFIED:
			maxWidth = Integer.MAX_VALUE;
			break;
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			maxWidth = measureWidth;
			break;
		}
		int currentLineHeight = 0;
		int currentLineWidth = 0;
		int totalHeight = 0;
		int totalWidth = 0;
		for (int i = 0; i < childCount; i++) {
			View child = this.getChildAt(i);
			if (View.GONE != child.getVisibility()) {
				measureChild(child, widSpec, heightSpec);
				// Row width carries a trailing gap after each child. With a limit of 100, gap 4
				// and three 40-wide children: 40 fits (row 44), 40+44=84 fits (row 88), 40+88=128
				// does not, so the third opens a row of 44 and the result is 88 wide and two
				// heights plus 4 tall.
				if (child.getMeasuredWidth() + currentLineWidth < maxWidth) {
					currentLineWidth += child.getMeasuredWidth() + mHorizontalGap;
					currentLineHeight = Math.max(currentLineHeight, child.getMeasuredHeight());
				} else {
					totalWidth = Math.max(totalWidth, currentLineWidth);
					totalHeight += currentLineHeight + mVerticalGap;
					currentLineHeight = child.getMeasuredHeight();
					currentLineWidth = child.getMeasuredWidth() + mHorizontalGap;
				}
			}
		}
		totalWidth = Math.max(totalWidth, currentLineWidth);
		totalHeight += currentLineHeight;
		// An EXACTLY width is reported as given. Otherwise the widest row is used.
		if (MeasureSpec.EXACTLY == measureWidthMode) {
			totalWidth = measureWidth;
		}
		this.setMeasuredDimension(totalWidth, totalHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = this.getChildCount();
		int containerWidth = r - l;

		Rect layoutPosition = new Rect();
		layoutPosition.left = 0;
		layoutPosition.right = 0;
		layoutPosition.top = 0;
		layoutPosition.bottom = 0;
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			if (View.GONE != child.getVisibility()) {
				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();

				layoutPosition.left = layoutPosition.right + (0 == i ? 0 : mHorizontalGap);
				// Wraps only when the child overflows, is itself narrower than the container and
				// is not at a row's start, so an oversized child stays put instead of leaving an
				// empty row; the new row starts one gap below the bottom of the last placed child.
				if (layoutPosition.left + childWidth > containerWidth && childWidth < containerWidth && layoutPosition.left != 0) {
					layoutPosition.left = 0;
					layoutPosition.top = layoutPosition.bottom + mVerticalGap;
				}
				layoutPosition.right = layoutPosition.left + childWidth;

				layoutPosition.bottom = layoutPosition.top + childHeight;

				child.layout(layoutPosition.left, layoutPosition.top, layoutPosition.right, layoutPosition.bottom);
			}
		}
	}

	public int getVerticalGap() {
		return mVerticalGap;
	}

	public void setVerticalGap(int vGap) {
		this.mVerticalGap = vGap;
	}

	public int getHorizontalGap() {
		return mHorizontalGap;
	}

	public void setHorizontalGap(int hGap) {
		this.mHorizontalGap = hGap;
	}

	public void addText(String text) {
		if(!StringUtils.isBlank(text)){
			TextBox tb = buildTextBox();
			tb.setText(text);
			tb.setTextColor(Color.BLACK);
			tb.setBackgroundColor(Color.RED);
			addView(tb);
		}
	}
	
	public void addTextList(List<String> list){
	}
	
	private TextBox buildTextBox(){
		TextBox ret = new TextBox(getContext());
		return ret;
	}
	
	private class TextBox extends TextView{

		public TextBox(Context context) {
			super(context);
		}
	}

	@Override
	public boolean shouldDelayChildPressedState() {
		return false;
	}
}
