/*
 * Separates the items of a linear RecyclerView with a solid line and skips the last adapter item.
 * getItemOffsets reserves the width below or to the right of each other item, and onDraw paints
 * exactly those strips. Both decide by comparing the adapter position with the adapter's item
 * count, so the two must keep the same rule.
 */
package com.milavan.android.zfb.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider line of the given colour and width after every item but the last of a linear list.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private int mOrientation;
    private int mDividerWidth;
    private Paint mPaint;

    public LinearItemDecoration(int orientation, @ColorInt int color, int dividerWidth) {
        mOrientation = orientation;
        // A width of 0 or less becomes 1, so the line never vanishes.
        mDividerWidth = dividerWidth > 0 ? dividerWidth : 1;
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: with 3 items, positions 0 and 1 get a gap and position 2, the last, gets none.
        // A child being removed reports -1 and gets none. With no adapter the count is 0, so no
        // child gets a gap.
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (position < 0 || position >= count - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDividerWidth);
        } else {
            outRect.set(0, 0, mDividerWidth, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Skipping the same positions as getItemOffsets keeps lines only where space was
            // reserved.
            if (position < 0 || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Example: a child ending at y=100 with a 4 px bottom margin and a width of 1 gets
                // its line from y=104 to 105.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + mDividerWidth, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(),
                        left + mDividerWidth, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
