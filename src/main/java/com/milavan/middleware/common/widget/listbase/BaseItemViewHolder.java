/*
 * Holds one list row. A constructor inflates the layout named by getLayoutID, tags the root view
 * with the holder so an adapter can recover it from a recycled view, and calls initView. setData
 * stores the item and calls onRefreshView. Child views registered through setViewClickable share
 * one click handler, which reports the clicked view and the current item to an
 * OnItemChildViewClickListener.
 */
package com.milavan.middleware.common.widget.listbase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseItemViewHolder<D> {
    D mData;

    View mRootView;

    protected OnItemChildViewClickListener<D> itemChildViewClickListener;

    /**
     * Reads the listener and mData at click time. It therefore reports whichever item was bound
     * last and uses a listener set after construction. With no listener the click is dropped.
     */
    protected View.OnClickListener childViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemChildViewClickListener != null) {
                itemChildViewClickListener.onClick(v, mData);
            }
        }
    };

    /**
     * Inflates without a parent, unlike the two-argument constructor. initView runs here, before
     * subclass field initializers have run.
     */
    public BaseItemViewHolder(ViewGroup parent) {
        mRootView = View.inflate(parent.getContext(), getLayoutID(), null);
        mRootView.setTag(this);
        initView(mRootView);
    }

    public BaseItemViewHolder(ViewGroup parent, OnItemChildViewClickListener<D> itemChildViewClickListener) {
        mRootView = LayoutInflater.from(parent.getContext()).inflate(
                getLayoutID(), parent, false);
        mRootView.setTag(this);
        initView(mRootView);
        // Assigned after initView. This still takes effect because childViewClickListener reads
        // this field only when a click happens.
        this.itemChildViewClickListener = itemChildViewClickListener;
    }

    public abstract int getLayoutID();

    /**
     * 加载布局所需的初始化
     */
    public abstract void initView(View rootView);

    public void setData(D data) {
        mData = data;
        onRefreshView(mData);
    }


    public D getData() {
        return mData;
    }

    public Context getContext() {
        return mRootView.getContext();
    }

    public View getRootView() {
        return mRootView;
    }


    /**
     * 刷新View
     */
    public abstract void onRefreshView(D data);

    protected View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    protected void setViewClickable(View v) {
        v.setClickable(true);
        v.setOnClickListener(childViewClickListener);
    }

    public OnItemChildViewClickListener getItemChildViewClickListener() {
        return itemChildViewClickListener;
    }

    public void setItemChildViewClickListener(
            OnItemChildViewClickListener itemChildViewClickListener) {
        this.itemChildViewClickListener = itemChildViewClickListener;
    }

    public interface OnItemChildViewClickListener<D> {
        void onClick(View v, D data);
    }

}
