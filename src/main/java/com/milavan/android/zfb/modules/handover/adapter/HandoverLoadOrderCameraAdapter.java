/*
 * List adapter for load-order rows and seal rows, where seal rows use the camera seal layout and
 * SealCameraViewHolder. onCreateViewHolder picks the layout from the view type, which comes from
 * the item class. Load-order rows get their right image tagged with the holder and wired to one
 * shared listener, which passes clicks to the OnSubItemClickListener. While binding,
 * convertSearchResult builds HTML that colours the first match of the stored search key orange,
 * and getSealCodeText masks seal codes down to their last four characters. Because the key is read
 * at bind time, changing it has no visible effect until rows are rebound.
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
import com.milavan.android.zfb.modules.handover.holder.SealCameraViewHolder;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2.LoadOrderItem;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQuerySealLoglistResponse;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQuerySealLoglistResponse.SealItem;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder;
import com.milavan.middleware.common.utils.StringUtils;

public class HandoverLoadOrderCameraAdapter extends FrameGridRecyclerAdapter {
    public interface OnSubItemClickListener {
        void onItemDetailClick(FrameGridRecyclerAdapter adapter, View view, int position, long id);
    }

    private OnSubItemClickListener mOnSubItemClickListener = null;
    private String mSearchKey;

    /**
     * The holder comes back from the view tag. Its adapter position is taken at click time, so it
     * reflects any moves that happened after binding.
     */
    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
            if (holder != null && getOnSubItemClickListener() != null) {
                getOnSubItemClickListener().onItemDetailClick(HandoverLoadOrderCameraAdapter.this,
                        v, holder.getAdapterPosition(), getItemId(holder.getAdapterPosition()));
            }
        }
    };

    public HandoverLoadOrderCameraAdapter(Context context) {
        super(context, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameViewHolder holder = null;
        // Each branch here pairs with the matching branch in onBindViewHolder, which depends on
        // the holder class created here.
        if (getItemViewType(LoadOrderItem.class, null) == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_zfb_handover_loadorder, parent, false);
            // The holder set as the right image's tag below is how the shared listener finds the
            // clicked row.
            holder = new LoadOrderViewHolder(view);
            // 将holder与容器绑定
            bindViewHolderToClick(holder);

            ((LoadOrderViewHolder) holder).getContentView().getRightImageView().setTag(holder);
            ((LoadOrderViewHolder) holder).getContentView().getRightImageView().setOnClickListener(mOnItemClickListener);
        } else if (getItemViewType(SealItem.class, null) == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_zfb_handover_seal_camera, parent, false);
            // Seal rows get the camera layout and holder. No sub-click listener is attached to
            // them.
            holder = new SealCameraViewHolder(view);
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
            // The highlight covers only the driver licence and the code itself, never the "装车单 "
            // prefix placed before the code.
            loadOrderViewHolder.getContentView().getNameView().setText(convertSearchResult(item.getDriverLicense(), "", ""));
            loadOrderViewHolder.getContentView().getInfoView().setText(convertSearchResult(item.getLoadOrderCode(), "装车单 ", ""));
        } else if (getItemViewType(SealItem.class, null) == getItemViewType(position)) {
            SealItem item = (SealItem) getItem(position);
            SealCameraViewHolder sealViewHolder = (SealCameraViewHolder) holder;
            sealViewHolder.getContentView().getNameView().setText(getSealCodeText(item));
            // The status decides the text and colour: STATUS_UNSEAL shows "已绑定" in colortext4, and
            // anything else shows "已解除" in colortext10.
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
     * A match anywhere in the full code colours the label, but the digits are highlighted only
     * when the key falls inside the last four characters. Example: "SEAL8821" with key "88" gives
     * tail "8821", so 88 is orange; with key "SE" the tail has no match and only the label is
     * coloured. Without a match the result is a plain string: "空" for a blank code, the whole code
     * if it has four characters or fewer, otherwise the last four.
     */
    private CharSequence getSealCodeText(SealItem item) {
        CharSequence name;
        if (isContainsKey(item.getSealCode())) {
            String retStr = convertHighText("封签号") + "***";
            String orderCode = item.getSealCode();
            // A blank code cannot reach this branch, because isContainsKey returns false for it.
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
     * Stores the key only. Rows pick it up on their next bind.
     */
    public void searchKey(String key) {
        this.mSearchKey = key;
    }

    public String getSearchKey() {
        return this.mSearchKey;
    }

    /**
     * Needs a non-blank key, non-blank content and the key found inside the content.
     */
    private boolean isContainsKey(String content) {
        return !(StringUtils.isBlank(getSearchKey()) || StringUtils.isBlank(content) || !content.contains(getSearchKey()));
    }

    /**
     * Blank key or blank content skips HTML and returns the concatenated plain text. Otherwise the
     * string is parsed as HTML, and the first occurrence is coloured: content "P7070" with key
     * "70" gives start 1 and end 3, so "P", then orange "70", then "70" uncoloured.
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
            // fromHtml with a mode flag exists from API 24 onward. Earlier releases take the
            // single-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                name = Html.fromHtml(mergeContent, Html.FROM_HTML_MODE_LEGACY);
            } else {
                name = Html.fromHtml(mergeContent);
            }
        }
        return name;
    }

    /**
     * Plain markup string that is coloured only once parsed as HTML in convertSearchResult.
     */
    private String convertHighText(String content) {
        return "<font color='#e87400'>" + content + "</font>";
    }

    public void setOnSubItemClickListener(OnSubItemClickListener listener) {
        // The listener is invoked only for taps on a load-order row's right image.
        mOnSubItemClickListener = listener;
    }

    public OnSubItemClickListener getOnSubItemClickListener() {
        return mOnSubItemClickListener;
    }
}
