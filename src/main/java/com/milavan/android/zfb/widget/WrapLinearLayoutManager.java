package com.milavan.android.zfb.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 按子项内容测量自身尺寸的LinearLayoutManager，可限制参与测量的最大行数
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

    /**
     * Upper bound on how many items take part in measuring.
     */
    private int mMaxLine = Integer.MAX_VALUE;

    public WrapLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Values of 0 or less are ignored, and the previous limit is kept.
     */
    public WrapLinearLayoutManager setMaxLine(int maxLine) {
        if (maxLine > 0) {
            mMaxLine = maxLine;
        }
        return this;
    }

    private int[] mMeasuredDimension = new int[2];

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        RecyclerView recyclerView = getRecyclerView();

        // Only the first mMaxLine items are measured. Example: 10 items with maxLine 3 makes the
        // main-axis size the sum of 3 items.
        final int itemCount = Math.min(getItemCount(), mMaxLine);

        for (int i = 0; i < itemCount; i++) {

            measureScrapChild(recyclerView, recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);
            // The main axis sums item sizes. The cross-axis size comes from the first item alone.
            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                width = width + mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }

            } else {
                height = height + mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }

            }
        }

        switch (widthMode) {
            // EXACTLY falls through to AT_MOST, ending as widthSize. AT_MOST caps the content
            // width.
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
                width = Math.min(width, widthSize);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }

        switch (heightMode) {
            // EXACTLY falls through to AT_MOST, ending as heightSize. AT_MOST caps the content
            // height.
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
                height = Math.min(height, heightSize);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }
        setMeasuredDimension(width, height);
    }


    private void measureScrapChild(RecyclerView recyclerView, RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        View view = null;

        try {
            view = recycler.getViewForPosition(position);
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (vh != null && adapter != null) {
                // Binds explicitly because the adapter may not have bound this view yet at measure
                // time.
                recyclerView.getAdapter().onBindViewHolder(vh, position);//强制执行
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (view != null) {
            final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);

            // Get decorated measurements
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;


            Rect decorInsets = getItemDecorInsetsForChild(recyclerView, view);
            if (decorInsets != null) {
                // Unlike the grid version, all four insets are added for every item.
                measuredDimension[0] = measuredDimension[0] + decorInsets.left + decorInsets.right;
                measuredDimension[1] = measuredDimension[1] + decorInsets.top + decorInsets.bottom;
            }
            recycler.recycleView(view);
        }
    }

    /**
     * Reflection on the non-public RecyclerView method. Returns null when the method cannot be
     * called, and insets are then skipped.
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

    /**
     * Reads the non-public field. Null on failure, which leaves items unbound and without
     * decoration insets during measuring.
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

}
