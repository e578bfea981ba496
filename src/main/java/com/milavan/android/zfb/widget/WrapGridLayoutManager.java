/*
 * A grid layout manager that measures its own content so the RecyclerView can wrap it. For each
 * item, onMeasure fetches the view from the recycler, measures it including margins and decoration
 * insets, and returns it to the recycler. The height is the sum of the tallest child in each row,
 * and the width is the sum of the first row's children. The total is then fitted to the parent's
 * specs. The RecyclerView and its decoration insets are reached through reflection on
 * support-library members.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WrapGridLayoutManager extends GridLayoutManager {

    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * measured width and height of the last measured child
     */
    private int[] mMeasuredDimension = new int[2];

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
            int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        int heightForGroup = 0;
        // Every item is measured on each pass, so the cost grows with the item count.
        final int MAXCOUNT = getItemCount();
        final int SPANCOUNT = getSpanCount();
        RecyclerView mRecyclerView = getRecyclerView();

        for (int i = 0; i < MAXCOUNT; i++) {
            /*measure*/
            measureScrapChild(mRecyclerView, recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);
            heightForGroup = Math.max(heightForGroup, mMeasuredDimension[1]);
            /*group has finish, accumulate height*/
            if ((SPANCOUNT - 1) == (i % SPANCOUNT)) {
                height += heightForGroup;
                heightForGroup = 0;
            }

            // The width counts only the first row, so it sums at most spanCount children.
            if (i < getSpanCount()) {
                width += mMeasuredDimension[0];
            }
        }

        /*last group has not finished, but accumulate its height here*/
        if (heightForGroup != 0) {
            height += heightForGroup;
        }

        // Apply the measure spec modes to the measured width and height
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case View.MeasureSpec.AT_MOST:
                width = Math.min(width, widthSize);
                break;
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
                height = Math.min(height, heightSize);
                break;
        }

        setMeasuredDimension(width, height);
    }

    private void measureScrapChild(RecyclerView mRecyclerView, RecyclerView.Recycler recycler, int position, int widthSpec,
            int heightSpec, int[] measuredDimension) {

        View view = null;
        try {
            // Any exception while getting the view is swallowed, and that child is skipped without
            // changing the buffer.
            view = recycler.getViewForPosition(position);
        } catch (Exception e) {

        }
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            // getChildMeasureSpec combines the given spec, this layout manager's padding and the
            // child's layout-param size.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);

            view.measure(childWidthSpec, childHeightSpec);

            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

            /*if the child has item decorations, add their insets*/
            Rect itemDecorInsets = getItemDecorInsetsForChild(mRecyclerView, view);
            if (itemDecorInsets != null) {
                // Left, top, right and bottom insets count for every child.
                measuredDimension[0] += itemDecorInsets.left + itemDecorInsets.right;
                measuredDimension[1] += itemDecorInsets.top + itemDecorInsets.bottom;
            }
            // Returns the measured view to the recycler so the following layout pass can reuse it.
            recycler.recycleView(view);
        }
    }

    private RecyclerView getRecyclerView() {
        RecyclerView mRecyclerView = null;
        try {
            // Reads the private mRecyclerView field of RecyclerView.LayoutManager. On failure the
            // trace is printed and null is returned, and then no decoration insets are added.
            Field mRecyclerViewField = RecyclerView.LayoutManager.class.getDeclaredField("mRecyclerView");
            mRecyclerViewField.setAccessible(true);
            mRecyclerView = (RecyclerView) mRecyclerViewField.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRecyclerView;
    }

    private Rect getItemDecorInsetsForChild(RecyclerView mRecyclerView, View child) {
        Rect itemDecorInsets = null;
        if (mRecyclerView == null || child == null) return itemDecorInsets;


        try {
            // Calls RecyclerView's non-public getItemDecorInsetsForChild. On failure this returns
            // null, and the measured size then includes only margins.
            Method getItemDecorInsetsForChildMethod = RecyclerView.class.getDeclaredMethod("getItemDecorInsetsForChild", View.class);
            getItemDecorInsetsForChildMethod.setAccessible(true);
            itemDecorInsets = (Rect) getItemDecorInsetsForChildMethod.invoke(mRecyclerView, child);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemDecorInsets;
    }
}
