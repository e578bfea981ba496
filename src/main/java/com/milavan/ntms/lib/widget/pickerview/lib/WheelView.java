/*
 * Draws a vertical list of strings from a WheelAdapter around a fixed centre band and turns
 * vertical drags into index changes. mCurrentItem is the centre row and mOffset the pixel shift of
 * all rows during a drag. onTouchEvent moves whole rows from the offset into the index through
 * setCurrentItem, which is also the only place changing listeners are told. Scrolling listeners
 * only bracket the gesture: they start on touch down and finish on release.
 */
package com.milavan.ntms.lib.widget.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows VISIBLE_ITEMS rows of the adapter, the middle row is the current
 * item. Dragging moves the items; on release the wheel settles on the nearest row and reports the
 * change to the changing listeners.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    /**
     * Stays within 0..count-1 once set through setCurrentItem; setAdapter puts it back to 0.
     */
    private int mCurrentItem;
    private boolean mCyclic;
    /**
     * Pixel shift of the rows from their resting place, positive when dragged down; kept within
     * half a row while the wheel can still move, and reset to 0 on release.
     */
    private float mOffset;
    private float mLastY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        mLinePaint.setColor(Color.LTGRAY);
    }

    private int itemHeight() {
        // Row height follows the text size, e.g. 18 sp at scaled density 2 gives 36 px text and 79
        // px rows.
        return (int) (mPaint.getTextSize() * 2.2f);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // Wraps negative indexes too, e.g. -1 with 5 items gives ((-1 % 5) + 5) % 5 = 4.
            index = ((index % count) + count) % count;
        }
        // Listeners fire only for a real change, never for setting the same index again.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener l : mChangingListeners) {
                l.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.remove(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows, e.g. 5 × 79 = 395 px, and a width of six text sizes, within what the
        // parent allows.
        int h = resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
        int w = resolveSize((int) (mPaint.getTextSize() * 6), widthMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        int ih = itemHeight();
        float centerY = getHeight() / 2f;
        // Two lines mark a selection band one row high around the vertical centre; they are drawn
        // even when the wheel is empty.
        canvas.drawLine(0, centerY - ih / 2f, getWidth(), centerY - ih / 2f, mLinePaint);
        canvas.drawLine(0, centerY + ih / 2f, getWidth(), centerY + ih / 2f, mLinePaint);
        if (count == 0) {
            return;
        }
        // With five visible rows this draws from -3 to 3, one extra row above and below, so rows
        // sliding in during a drag are already painted.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = mAdapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * ih + mOffset;
            // Only the centre row at rest is black; all rows turn grey while the wheel is being
            // dragged.
            mPaint.setColor(i == 0 && mOffset == 0 ? Color.BLACK : Color.GRAY);
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // and centres the glyphs on y.
            canvas.drawText(text, getWidth() / 2f, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                for (OnWheelScrollListener l : mScrollingListeners) {
                    l.onScrollingStarted(this);
                }
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                int ih = itemHeight();
                // Whole rows dragged past the centre change the current item.
                while (mOffset > ih / 2f && (mCyclic || mCurrentItem > 0)) {
                    // Example with 79 px rows: a 50 px drag down gives offset 50 > 39.5, so the
                    // offset becomes -29 and the item before becomes current.
                    mOffset -= ih;
                    setCurrentItem(mCurrentItem - 1);
                }
                // At the ends of a non-cyclic list neither loop runs, so the rows just follow the
                // finger past the edge until release.
                while (mOffset < -ih / 2f && (mCyclic || mCurrentItem < count() - 1)) {
                    mOffset += ih;
                    setCurrentItem(mCurrentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the offset on release snaps to the current item, which the loops
                // already moved to the nearest row.
                mOffset = 0;
                invalidate();
                for (OnWheelScrollListener l : mScrollingListeners) {
                    l.onScrollingFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
