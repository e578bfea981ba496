/*
 * Draws cell borders for a RecyclerView laid out by a GridLayoutManager. getItemOffsets reserves
 * the border width on the right and bottom of each cell, plus the top of the first row and the
 * left of the first column. onDraw then paints lines into that space from the attached children's
 * bounds. Both methods treat child index as grid position, with spanCount children per row.
 */
package com.milavan.android.zfb.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Desc: 画在表格上的线
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    public static final int BORDER_WIDTH = 1;
    public static final int BORDER_COLOR = Color.BLACK;

    /**
     * Width in pixels; the constructor keeps the default of 1 unless given a positive value.
     */
    private int mBorderWidth = BORDER_WIDTH;
    private int mBorderColor = BORDER_COLOR;
    private Paint mPaint;

    public GridItemDecoration(@ColorInt int borderColor, int borderWidth) {
        if (borderWidth > 0) {
            mBorderWidth = borderWidth;
        }
        mBorderColor = borderColor;

        mPaint = new Paint();
        mPaint.setColor(mBorderColor);
    }

    public GridItemDecoration() {
        this(BORDER_COLOR, BORDER_WIDTH);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            int itemCount = parent.getChildCount();
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // Rows among the attached children; for example, 7 children in 3 columns give
            // ceil(7/3) = 3 rows.
            int rowCount = (int) Math.ceil(1.0 * itemCount / spanCount);

            int recyclerViewPaddingLeft, recyclerViewWidth, recyclerViewRight, recyclerViewPaddingTop;

            recyclerViewPaddingLeft = parent.getPaddingLeft();
            recyclerViewWidth = parent.getWidth();
            recyclerViewRight = recyclerViewWidth - parent.getPaddingRight();
            recyclerViewPaddingTop = parent.getPaddingTop();

            int bottom;
            try {
                // Vertical lines end at the bottom of the first child in the last row, which is
                // child 6 in the 7-child example. If the lookup fails, for example with no
                // children, they end at the parent's bottom padding edge.
                int latestRowChildStartIndex = spanCount * (rowCount - 1);
                latestRowChildStartIndex = Math.min(itemCount, latestRowChildStartIndex); // 最后一行可能不是满格

                View latestRowChild = parent.getChildAt(latestRowChildStartIndex);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) latestRowChild.getLayoutParams();
                bottom = latestRowChild.getBottom() + layoutParams.bottomMargin;
            } catch (Exception e) {
                bottom = parent.getHeight() - parent.getPaddingBottom();
                e.printStackTrace();
            }

            // 竖线：每列右侧一条，第一列额外画左侧
            int colIndex = 0;
            // Only the first row's children are used for columns: each gets a line just past its
            // right margin, and column 0 also gets one just before its left margin, all running
            // from the top padding down to bottom.
            for (int childCount = Math.min(spanCount, itemCount); colIndex >= 0 && colIndex < childCount; colIndex++) {
                View child = parent.getChildAt(colIndex);
                RecyclerView.LayoutParams childLayoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

                int childRight, left, right, top;

                childRight = child.getRight();
                left = childRight + childLayoutParams.rightMargin;

                right = left + mBorderWidth;
                top = recyclerViewPaddingTop;

                Rect postSibling = new Rect(left, top, right, bottom);
                c.drawRect(postSibling, mPaint);

                if (colIndex == 0) {
                    childRight = child.getLeft();
                    right = childRight - childLayoutParams.leftMargin;
                    left = right - mBorderWidth;

                    Rect rect = new Rect(left, top, right, bottom);
                    c.drawRect(rect, mPaint);
                }

            }

            // 横线：每行底部一条，第一行额外画顶部
            int rowIndex = 0;
            for (; rowIndex < rowCount; rowIndex++) {
                // The first child of each row gives that row's bottom; the line spans between the
                // parent's horizontal paddings.
                View child = parent.getChildAt(rowIndex * spanCount);
                RecyclerView.LayoutParams childLayoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top, rowBottom;

                top = child.getBottom() + childLayoutParams.bottomMargin;
                rowBottom = top + mBorderWidth;

                Rect preSibling = new Rect(recyclerViewPaddingLeft, top, recyclerViewRight, rowBottom);
                c.drawRect(preSibling, mPaint);

                if (rowIndex == 0) {
                    rowBottom = child.getTop() - childLayoutParams.topMargin;
                    top = rowBottom - mBorderWidth;

                    Rect rect = new Rect(recyclerViewPaddingLeft, top, recyclerViewRight, rowBottom);
                    c.drawRect(rect, mPaint);
                }
            }

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int left = 0, top = 0;

        int itemCount = parent.getChildCount();
        // The layout manager must be a GridLayoutManager, or this cast throws.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int rowCount = (int) Math.ceil(1.0 * itemCount / spanCount);

        int pos = parent.getChildLayoutPosition(view);

        // 第一行留出顶部边线
        if (pos < spanCount) {
            top = mBorderWidth;
        }
        // 第一列留出左侧边线
        if (pos % spanCount == 0) {
            left = mBorderWidth;
        }

        outRect.set(left, top, mBorderWidth, mBorderWidth);
    }

}
