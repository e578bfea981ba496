/*
 * Binds a list of strings to a RecyclerView in which each row shows the text, a one-based index in
 * brackets and a background tint chosen by position from a fixed color table. If a row's root view
 * implements IShortcutKey, it also gets a key code derived from its position. Clicks are passed,
 * with the row's current layout position, to an optional OnItemClickListener that is set after
 * construction.
 */
package com.milavan.android.zfb.widget;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.android.zfb.CApplication;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import java.util.ArrayList;
import java.util.List;

public class TransitionMenuAdapter extends RecyclerView.Adapter<TransitionMenuAdapter.ViewHolder> {

    /**
     * Tints are indexed by adapter position. Positions past the last entry use the fallback in
     * onBindViewHolder, which is the same value as the first entry.
     */
    private static final String[] itemBackgroundColor = {
            "#F57C00",
            "#46AE4B",
            "#996954",
            "#00ACC1",
            "#F57C00",
            "#996954",
            "#46AE4B",
            "#00ACC1",
            "#996954",
            "#46AE4B",
    };

    private List<String> mData;
    public OnItemClickListener mOnItemClickListener;

    /**
     * A null list is replaced by an empty one, so getItemCount returns 0 instead of throwing. A
     * non-null list is kept by reference, so later changes to it appear once the adapter is
     * notified.
     */
    public TransitionMenuAdapter(List<String> datas) {
        if (datas == null) {
            mData = new ArrayList<>();
        } else {
            mData = datas;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(CApplication.getInstance()).inflate(R.layout.layout_transition_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int pos) {
        String data = mData.get(pos);
        viewHolder.content.setText(data);
        // Example: position 0 shows "[1]" and position 9 shows "[10]".
        viewHolder.index.setText("[" + String.valueOf(pos + 1) + "]");
        // The cast requires grid_item_background in the item layout to have a GradientDrawable
        // background. Its color is then set on that drawable directly.
        GradientDrawable backgroundGrad = (GradientDrawable) viewHolder.backgroundLayout.getBackground();
        if (pos < itemBackgroundColor.length) {
            int color = Color.parseColor(itemBackgroundColor[pos]);
            backgroundGrad.setColor(color);
        } else {
            backgroundGrad.setColor(Color.parseColor("#F57C00"));
        }

        if (viewHolder.itemView instanceof IShortcutKey) {
            ((IShortcutKey) viewHolder.itemView).setShortcutKeyCode(getShortcutKeyCode(pos));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * onItemClickListener
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView content;
        TextView index;
        LinearLayout backgroundLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            index = (TextView) itemView.findViewById(R.id.tv_index);
            backgroundLayout = (LinearLayout) itemView.findViewById(R.id.grid_item_background);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The position is read when the click happens, so it matches where the row
                        // sits now, not where it was when bound.
                        mOnItemClickListener.onClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Position plus 8, so position 0 gets 8 and position 2 gets 10.
     */
    private int getShortcutKeyCode(int pos) {
        return pos + 8;

    }
}
