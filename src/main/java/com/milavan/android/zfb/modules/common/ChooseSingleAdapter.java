/*
 * A RecyclerView adapter that shows each ChooseItem's name in item_zfb_choose_single rows. The row
 * at the base adapter's current position gets the warn rounded background, and all others get the
 * success background.
 */
package com.milavan.android.zfb.modules.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;

/**
 * 通用单选adapter
 */
public class ChooseSingleAdapter extends FrameGridRecyclerAdapter {

    @Override
    protected int getSpanSize(int position) {
        return 1;
    }

    public ChooseSingleAdapter(Context context) {
        super(context, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_zfb_choose_single, parent, false);
        ChooseViewHolder viewHolder = new ChooseViewHolder(v);
        // Hooks the holder into the base adapter's click handling as it is created.
        bindViewHolderToClick(viewHolder);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Items must be ChooseItem instances, or this cast throws ClassCastException.
        ChooseItem item = (ChooseItem) getItem(position);
        ChooseViewHolder viewHolder = (ChooseViewHolder) holder;
        viewHolder.getNameView().setText(item.getName());
        // Both branches set a background so a recycled holder never keeps the previous row's look.
        // With current position 0, row 0 is warn and every other row is success.
        if (position != getCurrentPosition()){
            viewHolder.getParentView().setBackgroundResource(R.drawable.app_zfb_bg_corner_success);
        }else{
            viewHolder.getParentView().setBackgroundResource(R.drawable.app_zfb_bg_corner_warn);
        }
    }
}
