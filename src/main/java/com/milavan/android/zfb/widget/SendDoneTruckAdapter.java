/*
 * Shows departed-truck tasks through the multi-type adapter, with SendDoneItemViewDelegate as its
 * one registered row type.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;

import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.vendor.MultiItemTypeAdapter;

import java.util.List;

public class SendDoneTruckAdapter extends MultiItemTypeAdapter<DepartTaskResponse.DepartTask>{

    public SendDoneTruckAdapter(Context context, List<DepartTaskResponse.DepartTask> datas) {
        super(context, datas);
        addItemViewDelegate(new SendDoneItemViewDelegate());
    }
	
	
}
