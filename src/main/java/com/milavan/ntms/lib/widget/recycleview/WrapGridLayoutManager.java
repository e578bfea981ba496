/*
 * Lets a grid RecyclerView size itself to its content by measuring every adapter item inside
 * onMeasure; the constructor turns automatic measurement off. Width is the sum of the first row's
 * item widths, and height is the sum of each row's tallest item. Each item is fetched from the
 * recycler, bound, measured with its margins and decoration insets, then handed back. Two
 * reflective helpers reach the private RecyclerView and its inset method; when either fails,
 * measuring goes on without it.
 */
package com.milavan.ntms.lib.widget.recycleview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 按子项内容测量自身尺寸的GridLayoutManager
 */
public class WrapGridLayoutManager extends GridLayoutManager {
    /**
     * Scratch output of measureScrapChild: index 0 is width and index 1 is height, both including
     * margins and insets. It is overwritten for each item and keeps the previous values if an item
     * yields no view.
     */
    private int[] mMeasuredDimension = new int[2];

    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(false);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int tmpHeight;
        int width = 0;
        int height = 0;
        RecyclerView recyclerView = getRecyclerView();

        tmpHeight = 0;
        final int spanCount = getSpanCount();

        // Example: with spanCount 3 and seven items of heights 10, 30, 20 / 15, 15, 15 / 40, rows
        // close at i = 2 and i = 5 and add 30 and 15. Item 6 leaves 40 pending, which is added
        // after the loop, for a height of 85.
        for (int i = 0; i < getItemCount(); i++) {
            measureScrapChild(recyclerView, recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);

            tmpHeight = Math.max(tmpHeight, mMeasuredDimension[1]);

            if (spanCount - 1 == i % spanCount) {
                height += tmpHeight;
                tmpHeight = 0;
            }

            // Only items 0 to spanCount - 1 add to the width, so the width is that of the first
            // row alone.
            if (i < getSpanCount()) {
                width += mMeasuredDimension[0];
            }
        }

        if (tmpHeight != 0) {
            height += tmpHeight;
        }

        // EXACTLY falls through into AT_MOST and ends at widthSize. AT_MOST caps the summed size,
        // and UNSPECIFIED keeps it. With no items, the summed size is 0.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
                width = Math.min(width, widthSize);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
            default:
                break;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
                height = Math.min(height, heightSize);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
            default:
                break;
        }
        setMeasuredDimension(width, height);
    }

    private void measureScrapChild(RecyclerView recyclerView, RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        // Exceptions from fetching or binding are printed and swallowed. A view fetched before the
        // failure is still measured.
        View view = null;
        try {
            //是因为在measue时adapter的onBindViewHolder还没执行
            view = recycler.getViewForPosition(position);
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (vh != null && adapter != null) {
                recyclerView.getAdapter().onBindViewHolder(vh, position);//强制执行
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (view != null) {
            final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Child specs come from the parent spec minus this manager's padding, combined with
            // the child's own layout width and height.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);

            // Get decorated measurements
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;


            Rect decorInsets = getItemDecorInsetsForChild(recyclerView, view);
            if (decorInsets != null) {
                // Left, top, right and bottom insets are added for every item.
                measuredDimension[0] = measuredDimension[0] + decorInsets.left + decorInsets.right;
                measuredDimension[1] = measuredDimension[1] + decorInsets.top + decorInsets.bottom;
            }

            // Hands the measured view back to the recycler so it can be reused.
            recycler.recycleView(view);
        }
    }


    /**
     * Reads the private mRecyclerView field of RecyclerView.LayoutManager by reflection. On any
     * failure it prints the error and returns null; a null result makes the forced binding throw
     * and be swallowed, and the decoration insets are skipped.
     */
    private RecyclerView getRecyclerView() {
        RecyclerView ret = null;
        try {
            Field field = RecyclerView.LayoutManager.class.getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            ret = (RecyclerView) field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Calls RecyclerView's non-public getItemDecorInsetsForChild by reflection. It returns null
     * for null input or on any failure, and then no insets are added.
     */
    private Rect getItemDecorInsetsForChild(RecyclerView recyclerView, View childView) {

        Rect rect = null;

        if (recyclerView == null || childView == null) {
            return rect;
        }

        try {
            Method method = RecyclerView.class.getDeclaredMethod("getItemDecorInsetsForChild", View.class);
            method.setAccessible(true);
            rect = (Rect) method.invoke(recyclerView, childView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rect;

    }


}
