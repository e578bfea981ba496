/*
 * Base adapter for RecyclerView. Subclasses give a layout per view type, and the data list backs
 * item count and lookup. Each created holder gets a click listener that resolves the holder's
 * position when the click happens. onBindViewHolder stores the item in the holder and sets its
 * enabled state. All items share view type 0 unless getItemViewType is overridden.
 */
package com.milavan.umbra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.umbra.adapter.helper.RVItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of E: item layout per view type from getLayoutId, the item is
 * put into the holder's mData, clicks on enabled items go to the OnItemClickListener.
 */
public abstract class RVUmbraAdapter<E> extends RecyclerView.Adapter<RVItemHolder> {

    protected Context mContext;
    /**
     * Never null: setData swaps a null argument for an empty list, so getItemCount and getItem
     * need no null checks.
     */
    protected List<E> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public RVUmbraAdapter(Context context) {
        mContext = context;
    }

    public abstract int getLayoutId(int viewType);

    public void setData(List<E> data) {
        // The caller's list is kept by reference, not copied.
        mData = data == null ? new ArrayList<E>() : data;
        notifyDataSetChanged();
    }

    public List<E> getData() {
        return mData;
    }

    public E getItem(int position) {
        // Out-of-range positions, such as -1 or size(), give null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    protected boolean isItemEnabled(int position) {
        return true;
    }

    @Override
    public RVItemHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        final RVItemHolder holder = new RVItemHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the position at click time rather than at creation keeps it right after
                // items move or the holder is reused.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION && isItemEnabled(position)) {
                    mOnItemClickListener.onItemClick(parent, v, position, getItemId(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RVItemHolder holder, int position) {
        holder.mData = getItem(position);
        // Disabled items are still bound, and the click handler checks isItemEnabled again, so a
        // disabled row never reaches the listener.
        holder.itemView.setEnabled(isItemEnabled(position));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position, long id);
    }
}
