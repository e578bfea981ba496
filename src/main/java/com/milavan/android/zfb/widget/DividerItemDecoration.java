/*
 * Reserves space after each child of a linear RecyclerView and paints it. The two-argument
 * constructor takes the theme's android:listDivider and its intrinsic size, falling back to 1 px;
 * the other takes an explicit size and an optional colour. getItemOffsets makes room below or to
 * the right of every child. onDraw fills a strip of that size with the drawable or the paint, or
 * leaves it blank when neither is set.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider under (vertical) or beside (horizontal) every item of a linear list: the theme's
 * listDivider, or a band of the given height in the given colour (no colour = empty gap).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private Drawable mDivider;
    private int mDividerHeight;
    private Paint mPaint;

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        // obtainStyledAttributes reads from the context's theme, and the TypedArray must be
        // recycled once the drawable has been taken.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        if (mDivider != null) {
            // Example: a drawable 2 px tall and 0 px wide gives 2 in a vertical list, but falls
            // back to 1 in a horizontal one.
            mDividerHeight = mOrientation == LinearLayoutManager.VERTICAL
                    ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        }
        if (mDividerHeight <= 0) {
            mDividerHeight = 1;
        }
    }

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, Integer dividerColor) {
        mOrientation = orientation;
        // The height is used as given: 0 reserves no space and nothing visible is drawn.
        mDividerHeight = dividerHeight;
        // With a null colour mPaint stays null and onDraw returns early, leaving a blank gap of
        // dividerHeight.
        if (dividerColor != null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(dividerColor);
            mPaint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Every child, the last one included, gets the gap after it.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null && mPaint == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left, top, right, bottom;
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                left = parent.getPaddingLeft();
                // The band spans the parent's width inside its left and right padding.
                right = parent.getWidth() - parent.getPaddingRight();
                // Example: a child ending at y=200 with bottomMargin 4 and a height of 2 gets the
                // band from y=204 to 206.
                top = child.getBottom() + params.bottomMargin;
                bottom = top + mDividerHeight;
            } else {
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
                left = child.getRight() + params.rightMargin;
                right = left + mDividerHeight;
            }
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            } else {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
}
