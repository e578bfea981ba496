/*
 * A view holder that caches a name TextView, a parent View and an ImageView from its item view.
 * Both choose adapters share it, and each reads only the views it styles.
 */
package com.milavan.android.zfb.modules.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder;

public class ChooseViewHolder extends FrameViewHolder {

    private TextView mNameView;
    private View mParentView;
    private ImageView mLeftImageView;

    public ChooseViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onInitVariables() {
        // findViewById returns null for an id the inflated layout lacks, so the matching getter
        // then returns null.
        mParentView = getItemView().findViewById(R.id.item_zfb_choose_name_parent);
        mNameView = (TextView) getItemView().findViewById(R.id.item_zfb_choose_name);
        mLeftImageView = (ImageView) getItemView().findViewById(R.id.item_zfb_choose_image);
    }

    public TextView getNameView() {
        return mNameView;
    }

    public View getParentView() {
        return mParentView;
    }

    public ImageView getLeftImageView() {
        return mLeftImageView;
    }
}
