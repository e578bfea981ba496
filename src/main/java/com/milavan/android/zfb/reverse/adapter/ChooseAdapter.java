/*
 * Shows StorageItem rows in a one-column grid, each row a ChooseViewHolder showing the store area
 * name. Taps go through the base adapter's click wiring to its listener, and the row whose
 * position equals getCurrentPosition gets a different background; the caller must set that
 * position and refresh the list for the mark to move.
 */
package com.milavan.android.zfb.reverse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.common.ChooseViewHolder;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.mtop.response.StorageItem;

/**
 * Single-choice list of storage areas; the current one is marked.
 */
public class ChooseAdapter extends FrameGridRecyclerAdapter {

    public ChooseAdapter(Context context) {
        super(context, 1);
    }

    @Override
    protected int getSpanSize(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zfb_choose_single, parent, false);
        ChooseViewHolder viewHolder = new ChooseViewHolder(v);
        bindViewHolderToClick(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes only StorageItem objects were added; any other item type throws
        // ClassCastException while binding.
        StorageItem item = (StorageItem) getItem(position);
        ChooseViewHolder viewHolder = (ChooseViewHolder) holder;
        viewHolder.getNameView().setText(item.getStoreAreaName());
        // With the default current position of -1 no row matches, so every row gets the success
        // background.
        if (position != getCurrentPosition()) {
            viewHolder.getParentView().setBackgroundResource(R.drawable.app_zfb_bg_corner_success);
        } else {
            viewHolder.getParentView().setBackgroundResource(R.drawable.app_zfb_bg_corner_warn);
        }
    }
}
