/*
 * Wraps a row whose child with id app_zfb_item_content_id is a ScanSealLayout, cached in
 * onInitVariables and returned by getContentView, which gives null before that hook runs.
 */
package com.milavan.android.zfb.modules.handover.holder;

import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.handover.view.ScanSealLayout;
import com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder;

public class SealViewHolder extends FrameViewHolder {

    private ScanSealLayout mContentView;

    public SealViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onInitVariables() {
        mContentView = (ScanSealLayout) getItemView().findViewById(R.id.app_zfb_item_content_id);
    }

    public ScanSealLayout getContentView() {
        return mContentView;
    }

}
