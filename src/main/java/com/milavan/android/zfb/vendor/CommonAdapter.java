/*
 * Specializes MultiItemTypeAdapter for lists with a single row layout by registering one delegate
 * in the constructor. That delegate accepts every item, so getItemViewType always returns 0, and
 * it forwards binding to the subclass's convert.
 */
package com.milavan.android.zfb.vendor;

import android.content.Context;

import java.util.List;

/**
 * Single-layout adapter: every item is drawn with layoutId and bound by convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        // Because this delegate accepts all items and delegates are tried in order, any delegate a
        // subclass adds later is never chosen.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(RCViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(RCViewHolder holder, T t, int position);
}
