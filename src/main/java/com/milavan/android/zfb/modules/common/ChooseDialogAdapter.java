/*
 * A RecyclerView adapter that shows each ChooseItem's name in item_zfb_choose_dialog rows. The row
 * at the base adapter's current position gets a checked icon, and every other row an unchecked
 * one.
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
 * 通用选择dialog的adapter
 */
public class ChooseDialogAdapter extends FrameGridRecyclerAdapter {

    @Override
    protected int getSpanSize(int position) {
        return 1;
    }

    public ChooseDialogAdapter(Context context) {
        super(context, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_zfb_choose_dialog, parent, false);
        ChooseViewHolder viewHolder = new ChooseViewHolder(v);
        // Registers the new holder with the base adapter's click handling before handing it to
        // RecyclerView.
        bindViewHolderToClick(viewHolder);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every item must be a ChooseItem, or this cast throws ClassCastException.
        ChooseItem item = (ChooseItem) getItem(position);
        ChooseViewHolder viewHolder = (ChooseViewHolder) holder;
        viewHolder.getNameView().setText(item.getName());
        // The icon is set in both branches because holders are recycled. With current position 2,
        // row 2 shows checked, and a holder reused from row 2 for row 5 is reset to unchecked.
        if (position != getCurrentPosition()){
            viewHolder.getLeftImageView().setImageResource(R.drawable.app_zfb_icon_uncheck);
        }else{
            viewHolder.getLeftImageView().setImageResource(R.drawable.app_zfb_icon_checked);
        }
    }
}
