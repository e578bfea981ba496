/*
 * ListView with pull-to-refresh and load-more. The header row is resized by drag gestures in
 * onTouchEvent and becomes a refresh when released tall enough. The footer triggers load-more when
 * scrolled into view at rest or when tapped. The view registers itself as its own scroll listener
 * and forwards events to the app's listener. The mRefreshing and mLoadingMore flags block repeat
 * triggers until stopRefresh or stopLoadMore clears them.
 */
package com.milavan.ntms.lib.widget.SmoothListView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. The refresh header is always row 0 (so item
 * positions start at 1); the load-more footer is the last row. Refresh is started by pulling
 * the top of the list down past the threshold; load-more by scrolling to the end or tapping the
 * footer. stopRefresh/stopLoadMore end the busy states.
 */
public class SmoothListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Each callback fires once per start; no new refresh or load-more can begin until the app
     * calls the matching stop method.
     */
    public interface ISmoothListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Header height grows by half the finger movement, so a 40 px drag adds 20 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private ISmoothListViewListener mListener;
    /**
     * The app's own scroll listener; the real one set on ListView is always this view, and events
     * are forwarded here.
     */
    private OnScrollListener mScrollListener;

    private LinearLayout mHeaderView;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private TextView mFooterView;
    /**
     * Pull threshold of 60 dp: a header at least this tall on release starts a refresh, and a
     * refresh shows the header at exactly this height.
     */
    private int mRefreshHeight;

    private boolean mRefreshEnable = true;
    private boolean mLoadMoreEnable = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    /**
     * -1 means no gesture is being tracked.
     */
    private float mLastY = -1;

    public SmoothListView(Context context) {
        this(context, null);
    }

    public SmoothListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SmoothListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeight = dp(60);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setGravity(Gravity.CENTER);
        mHeaderTime = new TextView(context);
        mHeaderTime.setGravity(Gravity.CENTER);
        mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeaderTime.setVisibility(GONE);
        mHeaderView.addView(mHeaderHint);
        mHeaderView.addView(mHeaderTime);
        // The header starts hidden with zero height.
        setHeaderHeight(0);
        // Added with isSelectable false, so taps on the header never register as item clicks.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, dp(12), 0, dp(12));
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Sets the footer's text and visibility now, although the footer joins the list only in
        // setAdapter.
        updateFooter();

        // Must call the superclass, because the overridden setOnScrollListener only stores the
        // app's listener.
        super.setOnScrollListener(this);
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, before the adapter, so it stays the last row.
        if (getFooterViewsCount() == 0) {
            // The count check keeps a second setAdapter call from adding the footer twice.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setSmoothListViewListener(ISmoothListViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    public void setRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
        if (!enable) {
            // Drops an ongoing refresh without telling the listener, and collapses the header.
            mRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (!enable) {
            // Clears a pending load so re-enabling shows the idle footer text.
            mLoadingMore = false;
        }
        updateFooter();
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
        }
        // Collapses the header even when no refresh is running, which also cancels a half-pulled
        // header.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoadingMore = false;
        updateFooter();
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
        // A null or empty time hides the line so it takes no space.
        mHeaderTime.setVisibility(time == null || time.length() == 0 ? GONE : VISIBLE);
    }

    private void setHeaderHeight(int height) {
        // Clamps at zero, because an upward drag can push the computed height below 0.
        if (height < 0) {
            height = 0;
        }
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height);
        mHeaderView.setLayoutParams(lp);
        // GONE at zero height, so the empty header takes no space.
        mHeaderView.setVisibility(height == 0 ? GONE : VISIBLE);
        if (mRefreshing) {
            mHeaderHint.setText("正在刷新...");
        } else {
            // The hint depends on the threshold: with mRefreshHeight at 120 px (60 dp at density
            // 2), 100 px shows the pull text and 130 px shows the release text.
            mHeaderHint.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
        }
    }

    private int getHeaderHeight() {
        // Returns 0 before any layout params are set.
        return mHeaderView.getLayoutParams() == null ? 0 : mHeaderView.getLayoutParams().height;
    }

    private void updateFooter() {
        if (!mLoadMoreEnable) {
            mFooterView.setVisibility(GONE);
            mFooterView.setText("");
        } else {
            mFooterView.setVisibility(VISIBLE);
            mFooterView.setText(mLoadingMore ? "正在加载..." : "查看更多");
        }
    }

    private void startRefresh() {
        if (mRefreshing || !mRefreshEnable) {
            return;
        }
        mRefreshing = true;
        setHeaderHeight(mRefreshHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Load-more is refused while a refresh is running, so the two callbacks never overlap.
        if (mLoadingMore || !mLoadMoreEnable || mRefreshing) {
            return;
        }
        mLoadingMore = true;
        updateFooter();
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE that arrives without a tracked DOWN starts tracking here with a delta of
                // 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Resizes only when the header row is at the top. Pulling down opens it; once it
                // is open, moving up shrinks it, and the height is clamped at 0.
                if (mRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
                        && (deltaY > 0 || getHeaderHeight() > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY * DRAG_RATE));
                    // Consuming the event keeps the list from scrolling while the header follows
                    // the finger.
                    return true;
                }
                break;
            default:
                // UP, CANCEL and every other action end the gesture.
                mLastY = -1;
                if (mRefreshEnable && !mRefreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() >= mRefreshHeight) {
                        // With a 120 px threshold, releasing at 130 px refreshes, and releasing at
                        // 80 px collapses the header to 0 without a callback.
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getAdapter() returns the wrapper that includes the header and footer, so count-1 is the
        // footer row. With 10 data rows, the count is 12, and the footer sits at position 11. The
        // last condition requires at least one data row, so an empty list never loads more.
        if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
                && getLastVisiblePosition() == getAdapter().getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            // The app's listener sees every state change, whether or not load-more was started.
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
