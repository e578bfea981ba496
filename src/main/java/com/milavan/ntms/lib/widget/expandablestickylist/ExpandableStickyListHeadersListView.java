/*
 * Wraps a plain ListView so that every adapter item becomes one row made of its section header
 * plus the item view, with a separate pinned header laid over the list's top edge. The scroll
 * listener and every change to the adapter or to the collapsed set feed updateStickyHeader, which
 * rebuilds the pinned header only when the first visible position's header id differs from the
 * cached one. Collapse state is a set of header ids shared by the row adapter, the pinned header
 * and the click handlers, and every change to it goes through refresh so that rows and pinned
 * header are redrawn together.
 */
package com.milavan.ntms.lib.widget.expandablestickylist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

/**
 * List with section headers from a StickyListHeadersAdapter. Each row shows the section header
 * above the first item of its section; the header of the topmost visible section stays pinned at
 * the top. Tapping a header collapses or expands its section. Item positions passed to the
 * OnItemClickListener are the adapter's own positions.
 */
public class ExpandableStickyListHeadersListView extends FrameLayout {

    private final ListView mList;
    private final FrameLayout mStickyContainer;
    private StickyListHeadersAdapter mAdapter;
    private WrapperAdapter mWrapper;
    private View mStickyHeader;
    /**
     * Cached id of the pinned header; Long.MIN_VALUE is the "nothing cached" marker that forces
     * the next update to ask the adapter for a new header view.
     */
    private long mStickyHeaderId = Long.MIN_VALUE;
    /**
     * Header ids whose sections are collapsed; cleared whenever a new adapter is set, because ids
     * only mean something for the adapter that produced them.
     */
    private final Set<Long> mCollapsed = new HashSet<>();

    public ExpandableStickyListHeadersListView(Context context) {
        this(context, null);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mList = new ListView(context);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStickyContainer = new FrameLayout(context);
        // Added after the list so it is drawn on top of it; WRAP_CONTENT keeps it to the header's
        // own height.
        addView(mStickyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateStickyHeader(firstVisibleItem);
            }
        });
    }

    public ListView getWrappedList() {
        return mList;
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
        mCollapsed.clear();
        mWrapper = adapter == null ? null : new WrapperAdapter(adapter);
        mList.setAdapter(mWrapper);
        updateStickyHeader(mList.getFirstVisiblePosition());
    }

    public StickyListHeadersAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    public boolean isHeaderCollapsed(long headerId) {
        return mCollapsed.contains(headerId);
    }

    public void collapse(long headerId) {
        mCollapsed.add(headerId);
        refresh();
    }

    public void expand(long headerId) {
        mCollapsed.remove(headerId);
        refresh();
    }

    private void toggle(long headerId) {
        // remove() returns false when the id was absent, so one call both expands a collapsed
        // section and collapses an open one.
        if (!mCollapsed.remove(headerId)) {
            mCollapsed.add(headerId);
        }
        refresh();
    }

    private void refresh() {
        if (mWrapper != null) {
            mWrapper.notifyDataSetChanged();
        }
        // Reset so that updateStickyHeader fetches the header view again even when the top section
        // did not change, letting it reflect the new collapsed state.
        mStickyHeaderId = Long.MIN_VALUE;
        updateStickyHeader(mList.getFirstVisiblePosition());
    }

    private boolean isSectionStart(int position) {
        // Sections are runs of equal header ids between neighbours, e.g. ids 1,1,2 start sections
        // at positions 0 and 2; two separate runs with the same id share one collapse state.
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    private void updateStickyHeader(int firstVisible) {
        if (mAdapter == null || mAdapter.getCount() == 0 || firstVisible < 0 || firstVisible >= mAdapter.getCount()) {
            mStickyContainer.removeAllViews();
            mStickyHeader = null;
            mStickyHeaderId = Long.MIN_VALUE;
            return;
        }
        final long id = mAdapter.getHeaderId(firstVisible);
        if (id != mStickyHeaderId || mStickyHeader == null) {
            // The current pinned view is offered back as the convert view; when the adapter
            // returns that same view it stays attached and only its contents change.
            View header = mAdapter.getHeaderView(firstVisible, mStickyHeader, mStickyContainer);
            if (header != mStickyHeader) {
                mStickyContainer.removeAllViews();
                // A view can have only one parent, so a header the adapter returned still attached
                // elsewhere is pulled out first.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                mStickyContainer.addView(header);
            }
            mStickyHeader = header;
            mStickyHeaderId = id;
            // The listener captures this section's id, so it is set again each time the pinned
            // header switches sections.
            header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(id);
                }
            });
        }
        // Hidden while the first row itself shows its header at the very top.
        View first = mList.getChildAt(0);
        // Example: when the first row starts section 2 and its top is at 0, the row's own header
        // is already at the top and the pinned copy would double it; once that row scrolls up (top
        // below 0) the pinned header shows.
        boolean rowShowsHeader = isSectionStart(firstVisible) && (first == null || first.getTop() >= 0);
        mStickyContainer.setVisibility(rowShowsHeader ? INVISIBLE : VISIBLE);
    }

    /** Row = optional section header + the item (gone when the section is collapsed). */
    private class WrapperAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter mDelegate;

        WrapperAdapter(StickyListHeadersAdapter delegate) {
            mDelegate = delegate;
            // Changes in the wrapped adapter are passed on to the ListView and force the pinned
            // header to be rebuilt, since the item at the top may now belong to another section.
            mDelegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                    mStickyHeaderId = Long.MIN_VALUE;
                    updateStickyHeader(mList.getFirstVisiblePosition());
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mDelegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mDelegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegate.getItemId(position);
        }

        @Override
        public boolean isEnabled(int position) {
            // Items of a collapsed section are disabled, so the ListView delivers no item click
            // for them even though their rows still exist.
            return mDelegate.isEnabled(position) && !mCollapsed.contains(mDelegate.getHeaderId(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            View oldHeader = null;
            View oldItem = null;
            // Only a recycled row of this adapter's own shape (two children) is reused; its header
            // and item are handed back to the delegate as its convert views.
            if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 2) {
                row = (LinearLayout) convertView;
                oldHeader = row.getChildAt(0);
                oldItem = row.getChildAt(1);
                // Children are removed before the delegate runs, so the views it may reuse are
                // free to be added again.
                row.removeAllViews();
            } else {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
            }
            final long headerId = mDelegate.getHeaderId(position);
            View header = mDelegate.getHeaderView(position, oldHeader, row);
            View item = mDelegate.getView(position, oldItem, row);
            detach(header);
            detach(item);
            row.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            row.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Every row carries a header view, but only the first row of a section shows it; in
            // other rows it is GONE and takes no space.
            header.setVisibility(isSectionStart(position) ? VISIBLE : GONE);
            header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(headerId);
                }
            });
            // A collapsed section keeps one row per item, so positions stay equal to adapter
            // positions; its first row shows just the header and the other rows shrink to nothing.
            item.setVisibility(mCollapsed.contains(headerId) ? GONE : VISIBLE);
            return row;
        }

        private void detach(View v) {
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
    }
}
