/*
 * Renders one departure-task row for WaitingSendTruckAdapter. The row shows the driver licence and
 * load order code with the current search key highlighted, plus a radio image that reflects the
 * task's selected flag. A click on the access view is sent to the adapter's right-arrow listener.
 * The search key is stored here through the adapter and only affects rows bound after it is set.
 */
package com.milavan.android.zfb.widget;

import android.os.Build;
import android.text.Html;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.vendor.ItemViewDelegate;
import com.milavan.android.zfb.vendor.RCViewHolder;
import com.milavan.middleware.common.utils.StringUtils;

public class WaitingSendItemViewDelegate implements ItemViewDelegate<DepartTaskResponse.DepartTask> {

    private WaitingSendTruckAdapter adapter;
    private String searchKey;

    public WaitingSendItemViewDelegate(WaitingSendTruckAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_waiting_send_list_item;
    }

    /**
     * Always true, so this delegate handles every item in the adapter.
     */
    @Override
    public boolean isForViewType(DepartTaskResponse.DepartTask orderData, int position) {
        return true;
    }

    @Override
    public void convert(final RCViewHolder holder, DepartTaskResponse.DepartTask task, final int position) {
        holder.setText(R.id.waiting_send_item_licence,
                convertSearchResult(task.getDriverLicense(), "", ""));
        holder.setText(R.id.waiting_send_item_load_number,
                convertSearchResult(task.getLoadOrderCode(), "装车单号：", ""));

        // Both branches set the image, so a reused holder never shows the previous row's
        // selection.
        if (task.isSelected()) {
            holder.setImageResource(R.id.waiting_radio_image, R.drawable.ico_radio_seleted);
        } else {
            holder.setImageResource(R.id.waiting_radio_image, R.drawable.ico_radio_normal);
        }
        // The listener and adapter are checked when the click happens, so a listener set after
        // binding still receives it. The position passed is the one captured at bind time.
        holder.setOnClickListener(R.id.waiting_send_item_access_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null && adapter.mOnItemRightArrowClickListener != null) {
                    adapter.mOnItemRightArrowClickListener.onItemRightArrowClick(view, holder, position);
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private CharSequence convertSearchResult(String src, String begin, String end) {
        CharSequence retSpan = null;

        if (StringUtils.isBlank(getSearchKey())) {
            return begin + src + end;
        }
        if (StringUtils.isBlank(src)) {
            return begin + src + end;
        } else if (!src.contains(getSearchKey())) {
            return begin + src + end;
        } else {
            int startIndex = src.indexOf(getSearchKey());
            int endIndex = startIndex + getSearchKey().length();
            String srcSplit = begin + src.substring(0, startIndex)
                    + "<font color='#e87400'>" + src.substring(startIndex, endIndex)
                    + "</font>" + src.substring(endIndex) + end;
            // The overload with flags exists from API 24 (N). Older devices use the one-argument
            // form, which is why deprecation warnings are suppressed.
            retSpan = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(srcSplit, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(srcSplit);
        }
        return retSpan;
    }

    public void searchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchKey() {
        return searchKey;
    }
}
