/*
 * Feeds a grid RecyclerView with loaded-order rows, optionally followed by one trailing "more"
 * row. onCreateViewHolder inflates a layout for each of the two item types. onBindViewHolder fills
 * order rows, colouring the current search key in the license text, and posts a call to the
 * OnLoaddingListener each time the more row is bound. Every add or clear goes through
 * updateMorePosition, which keeps the single shared MoreItem as the last element of mList. A row
 * click is passed to OnSubItemClickListener with the holder's adapter position.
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
import com.milavan.android.zfb.modules.handover.MoreItem;
import com.milavan.android.zfb.modules.handover.holder.LoadedOrderViewHolder;
import com.milavan.android.zfb.modules.handover.holder.MoreViewHolder;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.adapter.FrameViewHolder;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.List;

public class HandoverLoadedOrderAdapter extends FrameGridRecyclerAdapter {

    /**
     * Search text used for highlighting; changing it through searchKey only affects rows bound
     * afterwards, since nothing here refreshes the list.
     */
    private String mSearchKey;

    private OnSubItemClickListener mOnSubItemClickListener = null;

    /**
     * One MoreItem is reused for the adapter's whole life, so updateMorePosition can find it in
     * mList, remove it and append it again.
     */
    private MoreItem mMoreItem = new MoreItem();
    /**
     * Decides whether updateMorePosition appends mMoreItem; it is set only by showMoreItem.
     */
    private boolean isShowMoreItem = false;

    public HandoverLoadedOrderAdapter(Context context) {
        super(context, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        FrameViewHolder viewHolder = null;
        // Compares the requested view type with the type the base class reports for each item
        // class; any other type falls through and null is returned.
        if (getItemViewType(HandoverQueryLoadtaskResponseV2.LoadOrderItem.class, null) == i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_zfb_handover_loadedorder, viewGroup, false);
            viewHolder = new LoadedOrderViewHolder(view);

            bindViewHolderToClick(viewHolder);
        } else if (getItemViewType(MoreItem.class, null) == i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_zfb_handover_more, viewGroup, false);
            viewHolder = new MoreViewHolder(view);

            bindViewHolderToClick(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The two type checks run independently; an item of neither class is left unbound.
        if (getItemViewType(HandoverQueryLoadtaskResponseV2.LoadOrderItem.class, null) == getItemViewType(i)) {
            HandoverQueryLoadtaskResponseV2.LoadOrderItem loadOrderItem = (HandoverQueryLoadtaskResponseV2.LoadOrderItem) getItem(i);
            LoadedOrderViewHolder orderViewHolder = (LoadedOrderViewHolder) viewHolder;
            // Empty prefix and suffix, so the text is the license itself, with the first match of
            // the search key coloured.
            orderViewHolder.getContentView().getVehicleNumberView().setText(convertSearchResult(loadOrderItem.getDriverLicense(), "", ""));
            // Renders as "共N个包裹", meaning N packages in total.
            orderViewHolder.getContentView().getBoxNumberView().setText("共" + loadOrderItem.getPackageSum() + "个包裹");
            orderViewHolder.getContentView().getLoadOrderView().setText(loadOrderItem.getLoadOrderCode());
            orderViewHolder.getContentView().getNameView().setText(loadOrderItem.getDriverName() + " " + loadOrderItem.getDriverPhone());
            orderViewHolder.getContentView().getStartTimeView().setText("发车时间 " + loadOrderItem.getOperateTime());
            // The seal list is handed straight to the layout, which decides how it is shown.
            orderViewHolder.getContentView().addSealList(loadOrderItem.getSealList());
        }

        if (getItemViewType(MoreItem.class, null) == getItemViewType(i)) {
            MoreViewHolder viewHolder1 = (MoreViewHolder) viewHolder;
            MoreItem moreItem = (MoreItem) getItem(i);
            viewHolder1.getNameView().setText(moreItem.getName());
            // The progress view is visible only while the MoreItem is flagged as loading.
            if (moreItem.isLoadImageView()) {
                viewHolder1.getLoadView().setVisibility(View.VISIBLE);
            } else {
                viewHolder1.getLoadView().setVisibility(View.GONE);
            }

            // Posting with a 1 ms delay moves the load callback out of the bind call, so the
            // listener runs after binding returns; it fires again every time the more row is
            // rebound.
            viewHolder1.getRootView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getOnLoaddingListener() != null) {
                        getOnLoaddingListener().onLoad(HandoverLoadedOrderAdapter.this);
                    }
                }
            }, 1);

        }

    }

    @Override
    protected int getSpanSize(int position) {
        // Each item takes exactly one span.
        return 1;
    }


    public void searchKey(String searchKey) {
        mSearchKey = searchKey;
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    private boolean isContainsKey(String string) {
        return !StringUtils.isBlank(getSearchKey()) && !StringUtils.isBlank(string) && string.contains(getSearchKey());
    }

    /**
     * Returns startText+value+endText as plain text when the key or the value is blank; otherwise
     * it is parsed as HTML with the first match of the key wrapped by convertHighText. For value
     * "AB123" and key "12", index is 2 and keyLength 2, giving "<html>AB<font
     * color='#e87400'>12</font>3</html>", so only "12" is coloured.
     */
    private CharSequence convertSearchResult(String value, String startText, String endText) {
        CharSequence charSequence;
        if (StringUtils.isBlank(getSearchKey())) {
            charSequence = (startText + value + endText);
        } else {
            if (StringUtils.isBlank(value)) {
                charSequence = (startText + value + endText);
            } else if (!value.contains(getSearchKey())) {
                value = "<html>" + startText + value + endText + "</html>";
                // A value without the key still goes through Html.fromHtml, so both non-blank
                // branches yield a Spanned.
                charSequence = Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(value, 0) : Html.fromHtml(value);
            } else {
                int index = value.indexOf(getSearchKey());
                int keyLength = getSearchKey().length();
                value = "<html>" + startText + value.substring(0, index) + convertHighText(value.substring(index, index + keyLength)) + value.substring(index + keyLength) + endText + "</html>";
                // The two-argument overload exists from API 24, where the one-argument form is
                // deprecated.
                charSequence = Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(value, 0) : Html.fromHtml(value);
            }
        }
        return charSequence;
    }

    /**
     * 高亮显示
     */
    private String convertHighText(String value) {
        String re = "<font color='#e87400'>" + value + "</font>";
        return re;
    }

    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects the clicked view's tag to hold its ViewHolder; with no tag or no listener
            // the click is dropped. getAdapterPosition can be RecyclerView.NO_POSITION (-1) when
            // the holder no longer has a position.
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) v.getTag();
            if (viewHolder != null && getOnSubItemClickListener() != null) {
                getOnSubItemClickListener().onItemDetailClick(HandoverLoadedOrderAdapter.this, v, viewHolder.getAdapterPosition(), getItemId(viewHolder.getAdapterPosition()));
            }
        }
    };

    public void setOnSubItemClickListener(OnSubItemClickListener l) {
        mOnSubItemClickListener = l;
    }

    public OnSubItemClickListener getOnSubItemClickListener() {
        return mOnSubItemClickListener;
    }

    public interface OnSubItemClickListener {
        public void onItemDetailClick(FrameGridRecyclerAdapter adapter, View view, int position, long id);
    }

    /**
     * 设置加载更多，MoreItem必须在末尾处
     */
    @Override
    public void addItem(Object object) {
        // The base class may place the new item after the more row; updateMorePosition then moves
        // the more row back to the end.
        super.addItem(object);
        updateMorePosition();
    }

    @Override
    public void addItems(List<?> list) {
        // The same repositioning is done after a batch add.
        super.addItems(list);
        updateMorePosition();
    }

    @Override
    public void clear() {
        // updateMorePosition appends the more row only to a non-empty list, so an emptied adapter
        // shows no more row.
        super.clear();
        updateMorePosition();
    }

    /**
     * Removes mMoreItem if present, then appends it only when showing is on and other items exist.
     * If the base class appends, [A, B, More] plus addItems([C]) gives [A, B, More, C] and then
     * [A, B, C, More]. No change notification is sent here.
     */
    public void updateMorePosition() {
        if (mList.contains(mMoreItem)) {
            mList.remove(mMoreItem);
        }

        // The size is taken after the removal, so the more row is never the only element.
        if (isShowMoreItem() && mList.size() > 0) {
            mList.add(mMoreItem);
        }
    }

    public void showMoreItem(int stauts, boolean isShowImageView) {

        // stauts is stored as the MoreItem's type id, while isShowImageView decides whether the
        // more row is shown at all.
        mMoreItem.setTypeId(stauts);
        isShowMoreItem = isShowImageView;

        updateMorePosition();
    }


    public boolean isShowMoreItem() {
        return isShowMoreItem;
    }


    private OnLoaddingListener mOnLoaddingListener = null;

    public void setOnLoaddingListener(OnLoaddingListener onLoaddingListener) {
        mOnLoaddingListener = onLoaddingListener;
    }

    public OnLoaddingListener getOnLoaddingListener() {
        return mOnLoaddingListener;
    }

    public interface OnLoaddingListener {
        public void onLoad(HandoverLoadedOrderAdapter adapter);
    }
}
