/*
 * Shows load orders, load batches and load details from three allot handover responses in one
 * single-column list, and every row uses the same waybill item layout. Rows are told apart by the
 * class of their item. The base adapter's getItemViewType maps each class to a view type, and
 * onCreateViewHolder inflates a WaybillItemViewHolder for each of the three types.
 * onBindViewHolder fills in a name, a scanned/total box count and a row state. The name shows a
 * label and the last four characters of the code. When the key set through searchKey appears in
 * the code, HTML colors the label and also the matching characters within the shown part.
 */
package com.milavan.android.zfb.modules.allothandover.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.holder.WaybillItemViewHolder;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverDetailResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadBatchResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadOrderResponse;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.middleware.common.utils.StringUtils;

public class AllotHandoverAdapter extends FrameGridRecyclerAdapter {
    /**
     * This holds the text set by searchKey, and a null or blank value turns all highlighting off.
     */
    private String mSearchKey;

    public AllotHandoverAdapter(Context context) {
        super(context, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        // A view type that matches none of the three item classes leaves viewHolder null, and that
        // null is what the method returns.
        WaybillItemViewHolder viewHolder = null;
        if (getItemViewType(DoAllotHandoverLoadOrderResponse.LoadOrderItem.class, null) == pos) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zfb_allot_waybill, parent, false);
            viewHolder = new WaybillItemViewHolder(v);
            bindViewHolderToClick(viewHolder);
        } else if (getItemViewType(DoAllotHandoverLoadBatchResponse.LoadBatchItem.class, null) == pos) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zfb_allot_waybill, parent, false);
            viewHolder = new WaybillItemViewHolder(v);
            bindViewHolderToClick(viewHolder);
        } else if (getItemViewType(DoAllotHandoverDetailResponse.LoadDetailItem.class, null) == pos) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zfb_allot_waybill, parent, false);
            viewHolder = new WaybillItemViewHolder(v);
            bindViewHolderToClick(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WaybillItemViewHolder viewHolder;
        // The row's view type is compared with the type that each item class maps to, so only the
        // block for that row's class casts and fills the holder.
        if (getItemViewType(DoAllotHandoverLoadOrderResponse.LoadOrderItem.class, null) == getItemViewType(position)) {
            viewHolder = (WaybillItemViewHolder) holder;
            DoAllotHandoverLoadOrderResponse.LoadOrderItem item = (DoAllotHandoverLoadOrderResponse.LoadOrderItem) getItem(position);
            viewHolder.getContentView().getNameView().setText(getLoadOrderText(item));
            viewHolder.getContentView().getRightTitleView().setText("已扫/总箱数");
            viewHolder.getContentView().getRightInfoView().setText(String.valueOf(item.getScannedBox()) + "/" +String.valueOf(item.getTotalBox()));
            // A row with any box already scanned is shown in the Warn state, and a row with none
            // scanned is shown as Success. For example, 3 scanned out of 10 reads 3/10 in Warn,
            // while 0/10 is shown as Success.
            if (item.getScannedBox() > 0) {
                viewHolder.getContentView().setViewState(EnumViewState.Warn);
            } else {
                viewHolder.getContentView().setViewState(EnumViewState.Success);
            }
        }

        // This block handles batch rows in the same way as order rows, with the same count text
        // and state rule.
        if (getItemViewType(DoAllotHandoverLoadBatchResponse.LoadBatchItem.class, null) == getItemViewType(position)) {
            viewHolder = (WaybillItemViewHolder) holder;
            DoAllotHandoverLoadBatchResponse.LoadBatchItem item = (DoAllotHandoverLoadBatchResponse.LoadBatchItem) getItem(position);
            viewHolder.getContentView().getNameView().setText(getLoadBatchText(item));
            viewHolder.getContentView().getRightTitleView().setText("已扫/总箱数");
            viewHolder.getContentView().getRightInfoView().setText(String.valueOf(item.getScannedBox()) + "/" + String.valueOf(item.getTotalBox()));
            if (item.getScannedBox() > 0) {
                viewHolder.getContentView().setViewState(EnumViewState.Warn);
            } else {
                viewHolder.getContentView().setViewState(EnumViewState.Success);
            }
        }

        // This block handles detail rows in the same way, again with the same count and state
        // rule.
        if (getItemViewType(DoAllotHandoverDetailResponse.LoadDetailItem.class, null) == getItemViewType(position)) {
            viewHolder = (WaybillItemViewHolder) holder;
            DoAllotHandoverDetailResponse.LoadDetailItem item = (DoAllotHandoverDetailResponse.LoadDetailItem) getItem(position);
            viewHolder.getContentView().getNameView().setText(getLoadDetailText(item));
            viewHolder.getContentView().getRightTitleView().setText("已扫/总箱数");
            viewHolder.getContentView().getRightInfoView().setText(String.valueOf(item.getScannedBox()) + "/" + String.valueOf(item.getTotalBox()));
            if (item.getScannedBox() > 0) {
                viewHolder.getContentView().setViewState(EnumViewState.Warn);
            } else {
                viewHolder.getContentView().setViewState(EnumViewState.Success);
            }
        }

    }



    @Override
    protected int getSpanSize(int pos) {
        // Every row spans a single column, whatever its type.
        return 1;
    }

    /**
     * Builds the pallet-number text for a detail row from its batch code. The highlighting branch
     * runs only when isContainsKey holds, which also guarantees that the code is not blank before
     * it is shortened.
     */
    private CharSequence getLoadDetailText(DoAllotHandoverDetailResponse.LoadDetailItem item) {
        CharSequence sequence;
        if (isContainsKey(item.getBatchCode())) {
            // convertHighText wraps the label in a font tag, and the markup renders because this
            // branch always reaches Html.fromHtml in convertSearchResult, since the key and the
            // shortened code are both non-blank.
            String retStr =convertHighText("托盘号") + "***";
            String requestCode = item.getBatchCode();
            // Only the last four characters are kept, so a code such as P00012345 is shown as
            // 2345, and a code of four characters or fewer is shown whole.
            if (requestCode.length() > 4) {
                requestCode = requestCode.substring(requestCode.length() - 4);
            }
            // The key is looked for again only in the shortened code. With code ABC12345 and key
            // 34, the shown 2345 gets 34 colored. With key 123, the full code matches but 2345
            // does not, so only the label is colored.
            sequence = convertSearchResult(requestCode, retStr, "");
        } else {
            String retStr = "托盘号" + "***";
            String requestCode = item.getBatchCode();
            // A blank code shows the label and *** followed by 空 in place of digits, as plain text
            // with no markup.
            if (StringUtils.isBlank(requestCode)) {
                sequence = retStr + "空";
            } else {
                if (requestCode.length() > 4) {
                    requestCode = requestCode.substring(requestCode.length() - 4);
                }
                retStr = retStr + requestCode;
                sequence = retStr;
            }
        }
        return sequence;
    }

    /**
     * This works the same as getLoadDetailText, using the batch code of a batch item.
     */
    private CharSequence getLoadBatchText(DoAllotHandoverLoadBatchResponse.LoadBatchItem item) {
        CharSequence sequence;
        if (isContainsKey(item.getBatchCode())) {
            String retStr =convertHighText("托盘号") + "***";
            String requestCode = item.getBatchCode();
            if (requestCode.length() > 4) {
                requestCode = requestCode.substring(requestCode.length() - 4);
            }
            sequence = convertSearchResult(requestCode, retStr, "");
        } else {
            String retStr = "托盘号" + "***";
            String requestCode = item.getBatchCode();
            if (StringUtils.isBlank(requestCode)) {
                sequence = retStr + "空";
            } else {
                if (requestCode.length() > 4) {
                    requestCode = requestCode.substring(requestCode.length() - 4);
                }
                retStr = retStr + requestCode;
                sequence = retStr;
            }
        }
        return sequence;
    }

    /**
     * This follows the same steps with a different label, using the item's load order code in
     * place of a batch code.
     */
    private CharSequence getLoadOrderText(DoAllotHandoverLoadOrderResponse.LoadOrderItem item) {
        CharSequence sequence;
        if (isContainsKey(item.getLoadOrderCode())) {
            String retStr =convertHighText("派车单") + "***";
            String requestCode = item.getLoadOrderCode();
            if (requestCode.length() > 4) {
                requestCode = requestCode.substring(requestCode.length() - 4);
            }
            sequence = convertSearchResult(requestCode, retStr, "");
        } else {
            String retStr = "派车单" + "***";
            String requestCode = item.getLoadOrderCode();
            if (StringUtils.isBlank(requestCode)) {
                sequence = retStr + "空";
            } else {
                if (requestCode.length() > 4) {
                    requestCode = requestCode.substring(requestCode.length() - 4);
                }
                retStr = retStr + requestCode;
                sequence = retStr;
            }
        }
        return sequence;
    }

    /**
     * Only the key is stored here, so rows already on screen keep their old text until they are
     * bound again.
     */
    public void searchKey(String requestCode) {
        mSearchKey = requestCode;
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    /**
     * This is true only when both the key and the code are non-blank and the full code contains
     * the key, with case taken into account. The match may lie outside the last four characters
     * that are shown.
     */
    private boolean isContainsKey(String waybill) {
        return !StringUtils.isBlank(getSearchKey()) && !StringUtils.isBlank(waybill) && waybill.contains(getSearchKey());
    }

    // Highlights the first occurrence of the search key inside requestCode as HTML
    private CharSequence convertSearchResult(String requestCode, String begin, String end) {
        CharSequence sequence;
        // With no key or a blank code the text is joined as it is and no HTML is parsed, so any
        // font tag inside begin stays as literal text.
        if (StringUtils.isBlank(getSearchKey())) {
            sequence = begin + requestCode + end;
        } else {
            if (StringUtils.isBlank(requestCode)) {
                sequence = begin + requestCode + end;
            } else {
                String content;
                if (!requestCode.contains(getSearchKey())) {
                    content = "<html>" + begin + requestCode + end + "</html>";
                } else {
                    // With requestCode 2345 and key 34, index is 1 and length is 2, so the text
                    // becomes 2, then 34 inside a font tag, then 5. Only the first occurrence is
                    // wrapped.
                    int index = requestCode.indexOf(getSearchKey());
                    int length = getSearchKey().length();
                    content = "<html>" + begin + requestCode.substring(0, index) + "<font color='#e87400'>" + requestCode.substring(index, index + length) + "</font>" + requestCode.substring(index + length) + end + "</html>";
                }
                // On API 24 and later the flagged form of Html.fromHtml is used, because the
                // one-argument form is deprecated there, and FROM_HTML_MODE_LEGACY keeps the older
                // line-break behaviour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sequence = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    sequence = Html.fromHtml(content);
                }
            }
        }
        return sequence;
    }

    /**
     * Returns the text wrapped in the same font color used for key matches, as raw markup that
     * shows up as color only after it is parsed by Html.fromHtml.
     */
    private String convertHighText(String text) {
        return "<font color='#e87400'>"+ text + "</font>";
    }

}
