/*
 * Builds RecyclerView rows by handing each step to a list of ItemViewDelegates. getItemViewType
 * returns the index of the first delegate that accepts the item. onCreateViewHolder uses that
 * index to pick the layout, and onBindViewHolder reads it back from the holder to pick the
 * delegate that fills the row. Delegates must be added before the list is shown and never
 * reordered, since a view type is only a position in mDelegates.
 */
package com.milavan.android.zfb.vendor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows are drawn by registered ItemViewDelegates; the view type of a row
 * is the index of the first delegate that accepts its item.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<RCViewHolder> {
    protected Context mContext;
    /**
     * The list is held by reference, so the caller's later changes appear once the adapter is
     * notified.
     */
    protected List<T> mDatas;
    private List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with delegates [header, text], where header accepts only position 0, position 0
        // maps to type 0 and position 5 to type 1. Order decides ties, so a catch-all delegate
        // must come last.
        T item = mDatas.get(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // An item that no delegate accepts stops the layout with this exception rather than
        // showing an empty row.
        throw new IllegalArgumentException("No ItemViewDelegate for item at position " + position);
    }

    @Override
    public RCViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(mDelegates.get(viewType).getItemViewLayoutId(), parent, false);
        final RCViewHolder holder = new RCViewHolder(itemView);
        // The holder is captured instead of the position because rows are recycled.
        // getAdapterPosition gives the row's position at click time, which is NO_POSITION (-1)
        // while the row is being removed.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when no listener is set leaves the long press unhandled.
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RCViewHolder holder, int position) {
        // holder.getItemViewType is the index that getItemViewType chose when this holder was
        // created.
        mDelegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing; with zero items RecyclerView never asks for a view type or a
        // bind.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
