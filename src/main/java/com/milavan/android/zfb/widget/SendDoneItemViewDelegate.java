/*
 * Binds one departed-truck task to a row of the sent list: licence, loading order code, waybill
 * count, seal code, departure time and status text, with label prefixes written into the bound
 * strings.
 */
package com.milavan.android.zfb.widget;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.vendor.ItemViewDelegate;
import com.milavan.android.zfb.vendor.RCViewHolder;

public class SendDoneItemViewDelegate implements ItemViewDelegate<DepartTaskResponse.DepartTask> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_send_done_list_item;
    }

    @Override
    public boolean isForViewType(DepartTaskResponse.DepartTask item, int position) {
        // Claims every item, so it is the sole row type wherever it is the only delegate
        // registered, as in SendDoneTruckAdapter.
        return true;
    }

    @Override
    public void convert(RCViewHolder holder, DepartTaskResponse.DepartTask t, int position) {
        holder.setText(R.id.send_done_item_licence, t.getDriverLicense());
        // Only the loading order code goes through CodeFormatUtils.formatString; the other fields
        // are shown as returned.
        holder.setText(R.id.send_done_item_load_number, "装车单号：" + CodeFormatUtils.formatString(t.getLoadOrderCode()));
        holder.setText(R.id.send_done_item_package_count, t.getWaybillSum());
        holder.setText(R.id.send_done_seal_code, "封铅号：" + t.getSealCode());
        holder.setText(R.id.send_done_seal_time, "发车时间：" + t.getDepartTime());
        holder.setText(R.id.send_done_item_status,t.getStatusString());
    }

}
