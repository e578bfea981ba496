/*
 * Base holder that runs the subclass's view lookup from its constructor, right after the item view
 * is stored.
 */
package com.milavan.android.zfb.reverse.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder that looks up its views once, in onInitVariables.
 */
public abstract class FrameViewHolder extends RecyclerView.ViewHolder {

    public FrameViewHolder(View itemView) {
        super(itemView);
        // Runs before the subclass's field initialisers, so a field with its own initialiser is
        // set again afterwards, replacing what onInitVariables stored.
        onInitVariables();
    }

    protected abstract void onInitVariables();

    public View getItemView() {
        return itemView;
    }
}
