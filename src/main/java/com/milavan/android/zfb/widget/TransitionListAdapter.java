/*
 * List adapter for handover batches. It registers the single TransitionItemViewDelegate for every
 * row, and appendDatas adds further batches to the shared mDatas list and then refreshes the list.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;

import com.milavan.android.zfb.base.BaseHandler;
import com.milavan.android.zfb.mtop.response.BatchPackageResponse;
import com.milavan.android.zfb.vendor.MultiItemTypeAdapter;

import java.util.List;

public class TransitionListAdapter extends MultiItemTypeAdapter<BatchPackageResponse.HandoverBatch> {

    public TransitionListAdapter(Context context, List<BatchPackageResponse.HandoverBatch> datas) {
        super(context, datas);
        addItemViewDelegate(new TransitionItemViewDelegate());
    }

    public void appendDatas(List<BatchPackageResponse.HandoverBatch> handoverBatches) {
        // A null or empty batch list is ignored, and no refresh happens.
        if(handoverBatches!=null && handoverBatches.size()>0){
            mDatas.addAll(handoverBatches);
            BaseHandler handler = new BaseHandler();
            // The refresh is posted through a new BaseHandler rather than called directly, so it
            // runs after the data has already been added.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });

        }
    }

}
