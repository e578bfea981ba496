/*
 * Wraps a row whose child with id app_zfb_item_content_id is a ScanLoadOrderLayout, looked up in
 * onInitVariables and returned by getContentView; the field stays null until that hook runs.
 */
package com.milavan.android.zfb.modules.handover.holder;

import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.handover.view.ScanLoadOrderLayout;
import com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder;

public class LoadOrderViewHolder extends FrameViewHolder {

    private ScanLoadOrderLayout mContentView;

    public LoadOrderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onInitVariables() {
        // The cast requires the wrapped layout to hold a ScanLoadOrderLayout at that id.
        mContentView = (ScanLoadOrderLayout) getItemView().findViewById(R.id.app_zfb_item_content_id);
    }

    public ScanLoadOrderLayout getContentView() {
        return mContentView;
    }

}
