/*
 * A vertical LinearLayoutManager that sizes its RecyclerView to the summed height of its items, up
 * to a maximum item count and the height the parent allows. It measures each item itself rather
 * than relying on RecyclerView's measuring. Auto-measure is turned off so RecyclerView hands
 * measuring to this onMeasure, which binds and measures each counted item through
 * measureScrapChild and reports how many fit. Two reflective helpers reach RecyclerView internals:
 * one gets the owning RecyclerView and the other gets an item's decoration insets. Scrolling is
 * off by default and can be switched on.
 */
package com.milavan.ntms.lib.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FullItemLayoutManager extends LinearLayoutManager {
    /**
     * Scratch buffer reused across items: index 0 holds width and index 1 holds height, each
     * including margins and decoration insets.
     */
    private final int[] mMeasuredDimension;
    private int mMaxLine = Integer.MAX_VALUE;
    /**
     * Number of items that fit during the last onMeasure.
     */
    private int mVisiableItemNum = 0;
    private boolean mIsScrollEnabled = true;
    private OnVisiableItemNumChangeListener mOnVisiableItemNumChangeListener;

    public interface OnVisiableItemNumChangeListener {
        void onChange(int visiableItemNum);
    }

    public FullItemLayoutManager(Context context) {
        super(context);
        mMeasuredDimension = new int[2];
        setScrollEnabled(false);  //默认不可滚动
        // With auto-measure off, RecyclerView calls this class's onMeasure to get its size.
        setAutoMeasureEnabled(false);   //默认不自动测量
    }

    public FullItemLayoutManager setMaxLine(int maxLine) {
        if (maxLine > 0) {
            mMaxLine = maxLine;
        }
        return this;
    }

    @Deprecated
    @Override
    public void setOrientation(int orientation) {
        // Any requested orientation is replaced by VERTICAL, since onMeasure stacks item heights.
        super.setOrientation(VERTICAL);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
            int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // AT_MOST and EXACTLY both cap the summed height at the given size; UNSPECIFIED leaves it
        // uncapped.
        int maxHeight = (View.MeasureSpec.AT_MOST == heightMode || View.MeasureSpec.EXACTLY == heightMode) ? heightSize : Integer.MAX_VALUE;

        RecyclerView recyclerView = getRecyclerView();
        int itemCount = Math.min(getItemCount(), mMaxLine);

        mVisiableItemNum = 0;
        // Items are measured with an unspecified height so each reports its natural height.
        // Measuring stops at the first item that would push the total over maxHeight, unless
        // nothing has been counted yet: with maxHeight 300 and 120 px items two fit, for a total
        // of 240, while a single 400 px first item counts and is later clamped to 300.
        for (int i = 0; i < itemCount; i++) {
            measureScrapChild(recyclerView, recycler,
                    i,
                    widthSpec,
                    View.MeasureSpec.makeMeasureSpec(
                            0,
                            View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);
            if(0 != height && (height + mMeasuredDimension[1]) > maxHeight) {
                break;
            }
            height = height + mMeasuredDimension[1];
            if (i == 0) {
                // Width comes from the first item only.
                width = mMeasuredDimension[0];
            }
            mVisiableItemNum = i + 1;
        }

        // The listener is called on every measure pass, even when the count has not changed.
        if (mOnVisiableItemNumChangeListener != null) {
            mOnVisiableItemNumChangeListener.onChange(mVisiableItemNum);
        }
        // The cases fall through: EXACTLY sets the width to the spec size, AT_MOST limits the
        // first item's width to it, and UNSPECIFIED keeps that width.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
                width = Math.min(width, widthSize);
            case View.MeasureSpec.UNSPECIFIED:
        }

        height = Math.min(height, maxHeight);
        setMeasuredDimension(width, height);
    }

    private void measureScrapChild(RecyclerView recyclerView, RecyclerView.Recycler recycler,
            int position, int widthSpec,
            int heightSpec, int[] measuredDimension) {
        View view = null;
        try {
            // Getting and binding the view happen inside the try, so a failure only prints the
            // trace; if no view was obtained, measuredDimension keeps the values from the previous
            // call.
            view = recycler.getViewForPosition(position);
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (vh != null && adapter != null) {
                recyclerView.getAdapter().onBindViewHolder(vh, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The child's specs combine the given specs minus this manager's padding with the
            // child's own layout params.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(
                    widthSpec,
                    getPaddingLeft() + getPaddingRight(),
                    p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(
                    heightSpec,
                    getPaddingTop() + getPaddingBottom(),
                    p.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

            Rect decorRect = getItemDecorInsetsForChild(recyclerView, view);
            if (decorRect != null) {
                measuredDimension[0] = measuredDimension[0] + decorRect.left + decorRect.right;
                measuredDimension[1] = measuredDimension[1] + decorRect.top + decorRect.bottom;
            }
            // The view goes back to the recycler after measuring, so later layout can reuse it.
            recycler.recycleView(view);
        }
    }

    private RecyclerView getRecyclerView() {
        RecyclerView recyclerView = null;
        try {
            // Reads LayoutManager's private mRecyclerView field by reflection; on any failure this
            // returns null, and decoration insets are then skipped.
            Field field = RecyclerView.LayoutManager.class
                    .getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            recyclerView = (RecyclerView) field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recyclerView;
    }

    private Rect getItemDecorInsetsForChild(RecyclerView recyclerView, View childView) {
        Rect insets = null;
        if (null != recyclerView && null != childView) {
            try {
                // Calls RecyclerView's non-public getItemDecorInsetsForChild by reflection; a null
                // result leaves the item's size without decoration insets.
                Method method = RecyclerView.class.getDeclaredMethod(
                        "getItemDecorInsetsForChild", View.class);
                method.setAccessible(true);
                insets = (Rect) method.invoke(recyclerView, childView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return insets;
    }

    public int getVisiableItemNum() {
        return mVisiableItemNum;
    }

    public void setScrollEnabled(boolean flag) {
        mIsScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Scrolling needs both this flag and the vertical scrolling allowed by
        // LinearLayoutManager.
        return mIsScrollEnabled && super.canScrollVertically();
    }

    public void setOnVisiableItemNumChangeListener(OnVisiableItemNumChangeListener listener) {
        mOnVisiableItemNumChangeListener = listener;
    }
}
