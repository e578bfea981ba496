/*
 * Shows every item of a ListAdapter as a direct child of this LinearLayout and rebuilds all
 * children each time the adapter reports a change. setAdapter moves the DataSetObserver from the
 * old adapter to the new one. onChanged clears the children, moves every holder from the used list
 * to the idle list, then asks the adapter for each position's view, passing in an idle holder's
 * earlier view of the same view type for reuse. The used list maps each child back to its
 * position, and one shared click listener reads it to report item clicks.
 */
package com.milavan.ntms.lib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.LinkedList;
import java.util.List;

public class LinearListView extends LinearLayout {

    /**
     * Holders bound to the current children. getHolderByView searches this list.
     */
    private List<ItemViewHolder> mUsedList = new LinkedList<>();
    /**
     * Holders released by the last rebuild, waiting to be reused by view type.
     */
    private List<ItemViewHolder> mIdleList = new LinkedList<>();

    private ListAdapter mAdapter;
    /**
     * Kept so that setAdapter can unregister it from the old adapter before switching.
     */
    private DataSetObserver mDataSetObserver;

    private OnItemClickListener mOnItemClickListener;

    public LinearListView(Context context) {
        super(context);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearListView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops the old adapter's later changes from rebuilding this view.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }

        // Children are cleared here but not rebuilt. New children appear only when the adapter
        // notifies a change and onChanged runs.
        removeAllViews();

        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        requestLayout();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public class AdapterDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            // Clearing the views and recycling every holder means each rebuild starts from idle
            // holders. For example, 3 type-0 items and then 2 leaves one holder idle after the
            // second pass.
            removeAllViews();
            moveAllUsedToIdleView();
            if (mAdapter == null || mAdapter.getCount() == 0) {
                return;
            }

            int childCount = mAdapter.getCount();
            for (int i = 0; i < childCount; i++) {
                int viewType = mAdapter.getItemViewType(i);
                ItemViewHolder holder = getIdleView(viewType);
                // A reused holder hands its old view to the adapter as the convertView. A new
                // holder hands null. The parent argument is null.
                View childView = mAdapter.getView(i, holder.view, null);
                holder.position = i;
                holder.view = childView;
                // Every child shares one listener, which finds the clicked item by view identity.
                holder.view.setOnClickListener(mOnItemViewClick);
                if (null != childView) {
                    // Horizontal children get width 0 and weight 1, so each takes an equal share
                    // of the width. Vertical children fill the width and wrap their height.
                    if (getOrientation() == HORIZONTAL) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                        lp.weight = 1;
                        addView(childView, lp);
                    } else {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        addView(childView, lp);
                    }
                }
            }
        }
    }

    private View.OnClickListener mOnItemViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view with no holder in the used list is ignored. Otherwise the position is
            // recovered from the holder, and the id comes from the adapter at that position.
            ItemViewHolder holder = getHolderByView(v);
            if (holder == null) {
                return;
            }
            if (getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(LinearListView.this, v, holder.position, mAdapter.getItemId(holder.position));
            }
        }
    };

    /**
     * Scans the idle list from its end for the first holder of the matching view type. If none is
     * found, it creates a holder with no view. Either way the returned holder has been added to
     * mUsedList.
     */
    private ItemViewHolder getIdleView(int viewType) {
        synchronized (this) {
            int idleSize = mIdleList.size();
            for (int index = idleSize - 1; index > -1; index--) {
                ItemViewHolder holder = mIdleList.get(index);
                if (holder != null && holder.viewType == viewType) {
                    holder = mIdleList.remove(index);
                    pushUsedView(holder);
                    return holder;
                }
            }

            ItemViewHolder holder = new ItemViewHolder();
            holder.viewType = viewType;
            pushUsedView(holder);
            return holder;
        }
    }

    /**
     * Linear search by reference equality. Returns null for a view that belongs to no current
     * holder.
     */
    public ItemViewHolder getHolderByView(View view) {
        synchronized (this) {
            int usedSize = mUsedList.size();
            for (int index = 0; index < usedSize; index++) {
                ItemViewHolder holder = mUsedList.get(index);
                if (holder != null && holder.view == view) {
                    return holder;
                }
            }
            return null;
        }
    }

    private synchronized void pushIdleView(ItemViewHolder holder) {
        if (holder != null) {
            // A position of -1 marks a holder that is no longer bound to an item. It keeps its
            // view for reuse.
            holder.position = -1;
            mIdleList.add(holder);
        }
    }

    private synchronized void pushUsedView(ItemViewHolder holder) {
        if (holder != null) {
            mUsedList.add(holder);
        }
    }

    private void moveAllUsedToIdleView() {
        synchronized (this) {
            int usedSize = mUsedList.size();
            // Walking from the end keeps index-based removal from shifting the entries not yet
            // visited.
            for (int index = usedSize - 1; index > -1; index--) {
                ItemViewHolder holder = mUsedList.remove(index);
                if (holder != null) {
                    pushIdleView(holder);
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View child, int position, long id);
    }

    /**
     * Links one child view to its adapter position and its view type.
     */
    private static class ItemViewHolder {
        private int position;
        private View view;
        private int viewType;
    }
}
