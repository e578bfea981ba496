/*
 * Base for grid-shaped RecyclerView adapters: items sit in one list, the view type of a position
 * is the index of its class in a list filled on first use, and each cell's span comes from the
 * subclass through the layout manager built here. Subclasses create and bind holders and call
 * bindViewHolderToClick so taps reach the item listener with the adapter position. The current
 * position is plain state that subclasses read while binding; changing items or the current
 * position sends no notify, so callers must refresh the view themselves.
 */
package com.milavan.android.zfb.reverse.base.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Grid adapter over a list of mixed items; the view type of an item is given by its class and the
 * span of a position by getSpanSize.
 */
public abstract class FrameGridRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private int mSpanCount;
    /**
     * A LinkedList, so getItem walks the list: get(position) costs time in proportion to the
     * position.
     */
    protected List<Object> mList = new LinkedList<Object>();
    /** Item classes in order of first use; the index is the view type. */
    private List<Class<?>> mViewTypes = new ArrayList<Class<?>>();
    /**
     * -1 means no current item; nothing here keeps the value within the list after clear or other
     * changes.
     */
    private int mCurrentPosition = -1;
    private OnItemClickListener mOnItemClickListener;

    public FrameGridRecyclerAdapter(Context context, int spanCount) {
        mContext = context;
        // The span count is only stored; it takes effect when getLayoutManager builds the grid.
        mSpanCount = spanCount;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Return a value from 1 to the span count; with a span count of 4, returning 4 makes a cell
     * full-width and returning 1 puts four cells in a row.
     */
    protected abstract int getSpanSize(int position);

    /**
     * A new GridLayoutManager for each RecyclerView the adapter is set on.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, mSpanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Delegates each lookup to the subclass at layout time, so spans follow the list
                // as it is then.
                return FrameGridRecyclerAdapter.this.getSpanSize(position);
            }
        });
        return layoutManager;
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // addItem and addItems never store null, so the Object.class branch is reached only if a
        // subclass puts null into mList directly.
        return getItemViewType(item == null ? Object.class : item.getClass(), item);
    }

    /**
     * Depends only on the class, so callers may pass a null item.
     */
    public int getItemViewType(Class<?> cls, Object item) {
        // Example: a String item first gives type 0, then an Integer gives 1, and a later String
        // gets 0 again; types are never removed, so each class keeps its number for the adapter's
        // life.
        int index = mViewTypes.indexOf(cls);
        if (index < 0) {
            mViewTypes.add(cls);
            index = mViewTypes.size() - 1;
        }
        return index;
    }

    public void addItem(Object item) {
        if (item != null) {
            mList.add(item);
        }
    }

    public void addItems(List<?> list) {
        // A null list is ignored, and null entries inside a list are skipped one by one.
        if (list == null) {
            return;
        }
        for (Object item : list) {
            if (item != null) {
                mList.add(item);
            }
        }
    }

    public void clear() {
        // Clearing keeps mViewTypes and mCurrentPosition, so an old current position can point
        // past the new list.
        mList.clear();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * A tap on the holder's row goes to the item click listener with the row's adapter position.
     */
    protected void bindViewHolderToClick(final RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, not bind time, so a row that moved since binding reports where
                // it is now; NO_POSITION appears while the holder is being removed or the data
                // awaits layout, and such taps are dropped.
                int position = viewHolder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(FrameGridRecyclerAdapter.this, v, position, getItemId(position));
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(FrameGridRecyclerAdapter adapter, View view, int position, long id);
    }
}
