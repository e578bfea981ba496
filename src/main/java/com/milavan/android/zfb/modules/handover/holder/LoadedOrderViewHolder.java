/*
 * Wraps a loaded-order row for HandoverLoadedOrderAdapter, caching its ScanLoadedOrderLayout child
 * (id app_zfb_item_content_id) in onInitVariables; getContentView returns null before that hook
 * runs.
 */
package com.milavan.android.zfb.modules.handover.holder;

import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.handover.view.ScanLoadedOrderLayout;
import com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder;

public class LoadedOrderViewHolder extends FrameViewHolder {

    private ScanLoadedOrderLayout mContentView;

    public LoadedOrderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onInitVariables() {
        mContentView = (ScanLoadedOrderLayout) getItemView().findViewById(R.id.app_zfb_item_content_id);
    }

    public ScanLoadedOrderLayout getContentView() {
        return mContentView;
    }

}
