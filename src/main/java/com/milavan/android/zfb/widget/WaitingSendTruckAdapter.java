/*
 * A multi-type adapter for departure tasks that registers one WaitingSendItemViewDelegate. It
 * passes search keys to that delegate and holds the right-arrow click listener the delegate calls.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.vendor.MultiItemTypeAdapter;

import java.util.List;

public class WaitingSendTruckAdapter extends MultiItemTypeAdapter<DepartTaskResponse.DepartTask> {
    public WaitingSendTruckAdapter(Context context, List<DepartTaskResponse.DepartTask> datas) {
        super(context, datas);
        // Field initializers run after super returns but before this line, so the delegate
        // declared below already exists here.
        addItemViewDelegate(waitingSendItemViewDelegate);
    }

    /**
     * The delegate reads this directly on each click; while it is null, clicks do nothing.
     */
    protected WaitingSendTruckAdapter.OnItemRightArrowClickListener mOnItemRightArrowClickListener;

    public interface OnItemRightArrowClickListener {
        void onItemRightArrowClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public void setItemRightArrowClickListener(WaitingSendTruckAdapter.OnItemRightArrowClickListener onItemRightArrowClickListener) {
        this.mOnItemRightArrowClickListener = onItemRightArrowClickListener;
    }

    private WaitingSendItemViewDelegate waitingSendItemViewDelegate = new WaitingSendItemViewDelegate(this);

    /**
     * This only stores the key. Rows show the new highlight only when the adapter rebinds them.
     */
    public void searchKey(String searchKey) {
        if (waitingSendItemViewDelegate != null) {
            waitingSendItemViewDelegate.searchKey(searchKey);
        }
    }
}
