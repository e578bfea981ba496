/*
 * Binds one HandoverBatch to a list row: a background chosen by handover status, the formatted
 * batch number, the count not yet handed over, and weight and volume text. isForViewType always
 * returns true, so this delegate takes every item of any adapter it is registered with.
 */
package com.milavan.android.zfb.widget;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.mtop.response.BatchPackageResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.vendor.ItemViewDelegate;
import com.milavan.android.zfb.vendor.RCViewHolder;

public class TransitionItemViewDelegate implements ItemViewDelegate<BatchPackageResponse.HandoverBatch> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_trans_list_item;
    }

    @Override
    public boolean isForViewType(BatchPackageResponse.HandoverBatch item, int position) {
        return true;
    }

    @Override
    public void convert(RCViewHolder holder, BatchPackageResponse.HandoverBatch handoverBatch, int position) {

        // Rows with status "80" get a plain color background and all others the default list
        // drawable. Both branches set the background, because recycled holders keep the one they
        // had last.
        if (handoverBatch.getHandoverStatus().equals("80")) {
            holder.setBackgroundRes(R.id.trans_list_item_LL, R.color.color9);
        } else {
            holder.setBackgroundRes(R.id.trans_list_item_LL, R.drawable.bg_list_item);
        }

        holder.setText(R.id.trans_list_item_number, CodeFormatUtils.exFormatString(handoverBatch.getBpNo()));
        // Appending "" makes the count a string before it is set as text.
        holder.setText(R.id.trans_list_item_package_count, handoverBatch.getNoHandoverCount() + "");
        holder.setText(R.id.trans_list_item_weightvolume, "重量 " + handoverBatch.getWeight() + "   体积 " + handoverBatch.getVolume());
    }
}
