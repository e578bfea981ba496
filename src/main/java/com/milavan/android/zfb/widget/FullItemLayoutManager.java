/*
 * Vertical LinearLayoutManager that makes its RecyclerView as tall as the items it shows.
 * onMeasure binds and measures items in order through measureScrapChild until it reaches the
 * height limit or the line cap, then reports the count to the listener and sets the size. Private
 * RecyclerView members are reached by reflection; when that fails, item decoration insets are left
 * out.
 */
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
 * 根据子item的大小，来决定自身大小
 * 当前不支持横向
 */
public class FullItemLayoutManager extends LinearLayoutManager {

    /**
     * Cap on the number of items measured; setMaxLine changes it only when given a positive value.
     */
    private int mMaxLine = Integer.MAX_VALUE;
    /**
     * Number of items that fitted in the last measure pass.
     */
    private int mVisiableItemNum = 0;

    private boolean mIsScrollEnabled = true;
    /**
     * Reused output of measureScrapChild: width, then height, with margins and insets included.
     */
    private int[] mMeasuredDimension = new int[2];

    private OnVisiableItemNumChangeListener mOnVisiableItemNumChangeListener;

    public FullItemLayoutManager(Context context) {
        super(context);

        // Auto-measure is turned off so that RecyclerView uses the onMeasure below; scrolling
        // starts disabled.
        setScrollEnabled(false);
        setAutoMeasureEnabled(false);
    }

    public FullItemLayoutManager setMaxLine(int maxLineNum) {
        if (maxLineNum > 0) {
            mMaxLine = maxLineNum;
        }
        return this;
    }

    @Deprecated
    @Override
    public void setOrientation(int orientation) {
        // Any requested orientation is replaced by VERTICAL.
        super.setOrientation(VERTICAL);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int measuredWidth = 0, measuredHeight = 0, maxHeight;

        // Only an UNSPECIFIED height leaves the height unbounded.
        if (View.MeasureSpec.EXACTLY != heightMode && View.MeasureSpec.AT_MOST != heightMode) {
            maxHeight = Integer.MAX_VALUE;
        } else {
            maxHeight = heightSize;
        }

        RecyclerView recyclerView = getRecyclerView();
        int visiableItemNum = 0, minItemCount = Math.min(getItemCount(), mMaxLine);

        mVisiableItemNum = 0;
        for (int i = 0; i < minItemCount; i++) {
            measureScrapChild(recyclerView, recycler,
                    i, widthSpec,
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);

            // The first item is always counted, even when it is taller than the limit, because
            // measuredHeight is still zero; later items count only while the running total fits.
            // Example: a limit of 300 with items of 120 px gives 120, then 240, then 360 breaks
            // the loop, so two items are visible and the height is 240.
            if (0 == measuredHeight || (measuredHeight + mMeasuredDimension[1] <= maxHeight)) {
                measuredHeight += mMeasuredDimension[1];
                if (0 == i) {
                    // Width is taken from the first item only.
                    measuredWidth = mMeasuredDimension[0];
                }

                visiableItemNum++;
            } else {
                // 已经无法再往下面绘制了
                break;
            }
        }
        mVisiableItemNum = visiableItemNum;
        // The listener is called on every measure pass, even when the count has not changed.
        if (null != mOnVisiableItemNumChangeListener) {
            mOnVisiableItemNumChangeListener.onChange(mVisiableItemNum);
        }

        // 处理宽度上的问题
        switch (widthMode) {
            // EXACTLY uses the given width, AT_MOST caps the first item's width, and UNSPECIFIED
            // keeps that width.
            case View.MeasureSpec.EXACTLY:
                measuredWidth = widthSize;
                break;
            case View.MeasureSpec.AT_MOST:
                measuredWidth = Math.min(measuredWidth, widthSize);
                break;
            default:
                break;
        }

        // 处理在高度上的问题
        measuredHeight = Math.min(measuredHeight, maxHeight);

        // A single item taller than the limit was cut to the limit just above; for example, a 400
        // px item under a 300 px limit gives 300.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Gets the view for the position from the recycler, binds it through the adapter, measures it
     * against the parent width spec less padding, writes the size with margins and decoration
     * insets into measuredDimension, and then returns the view to the recycler.
     */
    private void measureScrapChild(RecyclerView recyclerView, RecyclerView.Recycler recycler, int position, int parentWidthSpec, int parentHeightSpec, int[] measuredDimension) {
        View view = null;
        try {
            view = recycler.getViewForPosition(position);

            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (null != vh && null != adapter) {
                recyclerView.getAdapter().onBindViewHolder(vh, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If no view was obtained, measuredDimension keeps the values from the previous call.
        if (null == view) {
            return;
        }

        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        int childWidthSpec = ViewGroup.getChildMeasureSpec(parentWidthSpec, getPaddingLeft() + getPaddingRight(), p.width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(parentHeightSpec, getPaddingTop() + getPaddingBottom(), p.height);
        view.measure(childWidthSpec, childHeightSpec);

        measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
        measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

        Rect recyclerViewItemInsets = getItemDecorInsetsForChild(recyclerView, view);
        if (null != recyclerViewItemInsets) {
            measuredDimension[0] += recyclerViewItemInsets.left + recyclerViewItemInsets.right;
            measuredDimension[1] += recyclerViewItemInsets.top + recyclerViewItemInsets.bottom;
        }

        recycler.recycleView(view);
    }


    private RecyclerView getRecyclerView() {
        RecyclerView ret = null;
        try {
            // Reads LayoutManager's private mRecyclerView field; returns null if reflection fails.
            Field field = RecyclerView.LayoutManager.class.getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            ret = (RecyclerView) field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    private Rect getItemDecorInsetsForChild(RecyclerView recyclerView, View childView) {
        if (null == recyclerView || null == childView) {
            return null;
        }

        Rect ret = null;
        try {
            // Calls RecyclerView's non-public getItemDecorInsetsForChild so that divider offsets
            // count toward the item size.
            Method method = RecyclerView.class.getDeclaredMethod("getItemDecorInsetsForChild", View.class);
            method.setAccessible(true);
            ret = (Rect) method.invoke(recyclerView, childView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }


    public int getVisiableItemNum() {
        return mVisiableItemNum;
    }

    public void setScrollEnabled(boolean flag) {
        this.mIsScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Scrolls only when enabled here and when the base manager allows vertical scrolling.
        return mIsScrollEnabled && super.canScrollVertically();
    }

    public void setOnVisiableItemNumChangeListener(OnVisiableItemNumChangeListener listener) {
        this.mOnVisiableItemNumChangeListener = listener;
    }

    public interface OnVisiableItemNumChangeListener {
        void onChange(int visiableNum);
    }

}
