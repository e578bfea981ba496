/*
 * Holds one list row and caches its ScanItemLayout child, found by id in onInitVariables, so
 * getContentView hands it out without a new lookup; the value stays null until onInitVariables has
 * run.
 */
package com.milavan.android.zfb.modules.allothandover.holder;

import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.common.ScanItemLayout;
import com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder;

public class WaybillItemViewHolder extends FrameViewHolder {

    private ScanItemLayout mContentView;

    public WaybillItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onInitVariables() {
        mContentView = (ScanItemLayout) getItemView().findViewById(R.id.app_zfb_item_content_id);
    }

    public ScanItemLayout getContentView() {
        return mContentView;
    }
}
