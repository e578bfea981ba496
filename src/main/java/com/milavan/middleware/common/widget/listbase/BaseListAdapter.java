/*
 * Adapts a list of items to a ListView-style widget. getView makes a holder through
 * onCreateViewHolder for a new row, or takes it back from a recycled view's tag. It then binds the
 * item at that position with setData and returns the holder's root view. The listener passed to
 * the constructor is kept for subclasses to hand to the holders they create.
 */
package com.milavan.middleware.common.widget.listbase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, H extends BaseItemViewHolder<T>> extends BaseAdapter {
    private List<T> list;

    protected BaseItemViewHolder.OnItemChildViewClickListener<T> itemChildViewClickListener;

    public BaseListAdapter(BaseItemViewHolder.OnItemChildViewClickListener<T> itemChildViewClickListener) {
        list = new ArrayList<>();
        this.itemChildViewClickListener = itemChildViewClickListener;
    }

    public abstract BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Clears the adapter's own list and copies the new items into it, so later changes to the
     * caller's list are not seen. The caller's object is adopted only when the list is null.
     */
    public void setList(List<T> data) {
        if (list == null) {
            list = data;
        } else {
            list.clear();
            addList(data);
        }
        super.notifyDataSetChanged();
    }

    public void addList(List<T> data) {
        list.addAll(data);
        super.notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemViewHolder<T> holder = null;
        if (convertView == null) {
            holder = onCreateViewHolder(parent, position);
        } else {
            // Relies on BaseItemViewHolder tagging its root view with itself.
            holder = (BaseItemViewHolder<T>) convertView.getTag();
        }
        holder.setData(list.get(position));
        return holder.getRootView();
    }
}
