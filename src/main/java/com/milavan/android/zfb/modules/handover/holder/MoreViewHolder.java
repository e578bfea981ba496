/*
 * Caches the root, progress and label views of the more row, so HandoverLoadedOrderAdapter can set
 * the label, toggle the progress view and post its load callback on the root.
 */
package com.milavan.android.zfb.modules.handover.holder;

import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder;

public class MoreViewHolder extends FrameViewHolder {

    private View rootView;
    private View loadView;
    private TextView nameView;

    public MoreViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onInitVariables() {
        // The lookups are made in whatever layout the holder wraps; the adapter inflates
        // item_zfb_handover_more for it, so that layout must carry all three ids.
        rootView = getItemView().findViewById(R.id.app_zfb_handover_loadorder_root);
        loadView = getItemView().findViewById(R.id.app_zfb_handover_loadorder_vehicle_progress);
        // The cast to TextView is needed because the adapter sets the label's text.
        nameView = (TextView) getItemView().findViewById(R.id.app_zfb_handover_loadorder_vehicle_number);
    }

    public View getRootView() {
        return rootView;
    }

    public View getLoadView() {
        return loadView;
    }

    public TextView getNameView() {
        return nameView;
    }
}
