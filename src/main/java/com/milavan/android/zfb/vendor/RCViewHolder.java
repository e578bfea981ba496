/*
 * Caches a row's child views by id so that repeated binds skip findViewById. Each setter looks the
 * view up through getView, applies one property and returns the holder, so calls can be chained,
 * as in holder.setText(a, x).setTextColor(a, c).
 */
package com.milavan.android.zfb.vendor;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder that caches the row's child views by id and offers the setters the delegates use.
 */
public class RCViewHolder extends RecyclerView.ViewHolder {
    /**
     * SparseArray maps int ids to views without boxing the keys.
     */
    private SparseArray<View> mViews = new SparseArray<>();

    public RCViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A view that is not found is cached as null, so a missing id is looked up again on every
        // call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // at the caller's assignment.
        return (T) view;
    }

    public RCViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public RCViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public RCViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public RCViewHolder setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public RCViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
