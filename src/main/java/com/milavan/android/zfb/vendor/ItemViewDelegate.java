/*
 * Contract for one item view type: its layout, matching test and binding.
 */
package com.milavan.android.zfb.vendor;

public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(RCViewHolder holder, T t, int position);
}
