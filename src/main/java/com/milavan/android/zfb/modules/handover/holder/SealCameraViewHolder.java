/*
 * Wraps a row whose child with id app_zfb_item_content_id is a ScanSealCameraLayout, cached in
 * onInitVariables and returned by getContentView; the field stays null until that hook runs.
 */
package com.milavan.android.zfb.modules.handover.holder;

import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.handover.view.ScanSealCameraLayout;
import com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder;

public class SealCameraViewHolder extends FrameViewHolder {

    private ScanSealCameraLayout mContentView;

    public SealCameraViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onInitVariables() {
        mContentView = (ScanSealCameraLayout) getItemView().findViewById(R.id.app_zfb_item_content_id);
    }

    public ScanSealCameraLayout getContentView() {
        return mContentView;
    }

}
