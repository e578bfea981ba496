/*
 * Recycler adapter with two kinds of row, load orders and seal records, laid out one column per
 * row in a grid, with the current search key highlighted in their text. onCreateViewHolder
 * inflates a layout by view type. For load-order rows it also tags the right image with its holder
 * and gives it a shared listener, which forwards the click, with position and id, to the
 * OnSubItemClickListener. onBindViewHolder fills the rows. convertSearchResult wraps the first
 * match of mSearchKey in an orange font tag and parses the result as HTML, while seal codes show
 * only their last four characters. searchKey only stores the key, so rows show a new key only once
 * they are bound again.
 */
package com.milavan.android.zfb.modules.handover.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.handover.holder.LoadOrderViewHolder;
import com.milavan.android.zfb.modules.handover.holder.SealViewHolder;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2.LoadOrderItem;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQuerySealLoglistResponse;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQuerySealLoglistResponse.SealItem;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder;
import com.milavan.middleware.common.utils.StringUtils;

public class HandoverLoadOrderAdapter extends FrameGridRecyclerAdapter {
    public interface OnSubItemClickListener {
        void onItemDetailClick(FrameGridRecyclerAdapter adapter, View view, int position, long id);
    }

    private OnSubItemClickListener mOnSubItemClickListener = null;
    private String mSearchKey;

    /**
     * One listener serves every load-order row. It recovers the row's holder from the view tag and
     * reads the position when the click happens, not when the row was bound.
     */
    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
            if (holder != null && getOnSubItemClickListener() != null) {
                getOnSubItemClickListener().onItemDetailClick(HandoverLoadOrderAdapter.this,
                        v, holder.getAdapterPosition(), getItemId(holder.getAdapterPosition()));
            }
        }
    };

    public HandoverLoadOrderAdapter(Context context) {
        super(context, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameViewHolder holder = null;
        // View types come from the item class, and onBindViewHolder makes the same comparison, so
        // each cast there matches the holder made here.
        if (getItemViewType(LoadOrderItem.class, null) == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_zfb_handover_loadorder, parent, false);
            // The right image is later tagged with this holder so the shared click listener can
            // find the row.
            holder = new LoadOrderViewHolder(view);
            // 将holder与容器绑定
            bindViewHolderToClick(holder);

            ((LoadOrderViewHolder) holder).getContentView().getRightImageView().setTag(holder);
            ((LoadOrderViewHolder) holder).getContentView().getRightImageView().setOnClickListener(mOnItemClickListener);
        } else if (getItemViewType(SealItem.class, null) == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_zfb_handover_seal, parent, false);
            holder = new SealViewHolder(view);
            // 将holder与容器绑定
            bindViewHolderToClick(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(LoadOrderItem.class, null) == getItemViewType(position)) {
            LoadOrderItem item = (LoadOrderItem) getItem(position);
            LoadOrderViewHolder loadOrderViewHolder = (LoadOrderViewHolder) holder;
            // The driver licence and the load-order code are highlighted on their own. The "装车单 "
            // prefix goes into the HTML but is never matched against the key.
            loadOrderViewHolder.getContentView().getNameView().setText(convertSearchResult(item.getDriverLicense(), "", ""));
            loadOrderViewHolder.getContentView().getInfoView().setText(convertSearchResult(item.getLoadOrderCode(), "装车单 ", ""));
        } else if (getItemViewType(SealItem.class, null) == getItemViewType(position)) {
            SealItem item = (SealItem) getItem(position);
            SealViewHolder sealViewHolder = (SealViewHolder) holder;
            sealViewHolder.getContentView().getNameView().setText(getSealCodeText(item));
            // STATUS_UNSEAL shows "已绑定" in colortext4. Every other status shows "已解除" in
            // colortext10.
            if (item.getStatus() == HandoverQuerySealLoglistResponse.STATUS_UNSEAL) {
                sealViewHolder.getContentView().getInfoView().setText("已绑定");
                sealViewHolder.getContentView().getInfoView().setTextColor(getContext().getResources().getColor(R.color.app_colortext4));
            } else {
                sealViewHolder.getContentView().getInfoView().setText("已解除");
                sealViewHolder.getContentView().getInfoView().setTextColor(getContext().getResources().getColor(R.color.app_colortext10));
            }
        }
    }

    /**
     * When the key appears anywhere in the code, the label is coloured and the last four
     * characters are passed on for highlighting. Example: code "AB12345" with key "34" gives tail
     * "2345", shown as label***2, then 34 in orange, then 5. With key "AB" the tail "2345" has no
     * match, so only the label is orange. With no match, the text is plain: "封签号***空" for a blank
     * code, or "XY9876543" gives "封签号***6543".
     */
    private CharSequence getSealCodeText(SealItem item) {
        CharSequence name;
        if (isContainsKey(item.getSealCode())) {
            String retStr = convertHighText("封签号") + "***";
            String orderCode = item.getSealCode();
            // isContainsKey has already ruled out a blank code, so length is read from a non-blank
            // string.
            if (orderCode.length() > 4) {
                orderCode = orderCode.substring(orderCode.length() - 4);
            }
            name = convertSearchResult(orderCode, retStr, "");
        } else {
            String retStr = "封签号***";
            String orderCode = item.getSealCode();
            if (StringUtils.isBlank(orderCode)) {
                retStr = retStr + "空";
            } else if (orderCode.length() <= 4) {
                retStr = retStr + orderCode;
            } else {
                retStr = retStr + orderCode.substring(orderCode.length() - 4);
            }
            name = retStr;
        }
        return name;
    }

    @Override
    protected int getSpanSize(int position) {
        return 1;
    }

    /**
     * Only stores the key. The adapter must be notified by the caller before the rows redraw with
     * it.
     */
    public void searchKey(String key) {
        this.mSearchKey = key;
    }

    public String getSearchKey() {
        return this.mSearchKey;
    }

    /**
     * True only when the key and the content are both non-blank and the content contains the key.
     */
    private boolean isContainsKey(String content) {
        return !(StringUtils.isBlank(getSearchKey()) || StringUtils.isBlank(content) || !content.contains(getSearchKey()));
    }

    /**
     * Returns plain text when the key or the content is blank, and otherwise a parsed HTML span.
     * Only the first match found by indexOf is coloured. Example: content "L2024" with key "20"
     * gives start 1 and end 3, so the result is "L", then "20" in orange, then "24".
     */
    private CharSequence convertSearchResult(String content, String beginContent, String endContent) {
        CharSequence name;
        if (StringUtils.isBlank(getSearchKey())) {
            name = beginContent + content + endContent;
        } else if (StringUtils.isBlank(content)) {
            name = beginContent + content + endContent;
        } else {
            String mergeContent = "";
            if (!content.contains(getSearchKey())) {
                mergeContent = "<html>" + beginContent + content + endContent + "</html>";
            } else {
                int searchStart = content.indexOf(getSearchKey());
                int searchEnd = searchStart + getSearchKey().length();
                mergeContent = "<html>" + beginContent
                        + content.substring(0, searchStart)
                        + "<font color='#e87400'>" + content.substring(searchStart, searchEnd) + "</font>"
                        + content.substring(searchEnd) + endContent
                        + "</html>";
            }
            // On API 24 and later the mode-taking fromHtml is used with legacy mode. Older devices
            // only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                name = Html.fromHtml(mergeContent, Html.FROM_HTML_MODE_LEGACY);
            } else {
                name = Html.fromHtml(mergeContent);
            }
        }
        return name;
    }

    /**
     * Returns raw font markup that only takes effect when it is parsed as HTML, as
     * convertSearchResult does with its begin text.
     */
    private String convertHighText(String content) {
        return "<font color='#e87400'>" + content + "</font>";
    }

    public void setOnSubItemClickListener(OnSubItemClickListener listener) {
        // This listener receives clicks on the right image of load-order rows only.
        mOnSubItemClickListener = listener;
    }

    public OnSubItemClickListener getOnSubItemClickListener() {
        return mOnSubItemClickListener;
    }
}
