/*
 * Shows a list of strings as numbered rows in a RecyclerView and reports taps to a single
 * OnItemClickListener by position. Binding fills each row's text and one-based index. Row views
 * that implement IShortcutKey also get a key code derived from the position. Click and long-press
 * handlers are attached once, when a ViewHolder is created, so they read the holder's current
 * layout position when the event fires. A long press starts a drag whose clip text is the row's
 * string.
 */
package com.milavan.android.zfb.widget;

import android.content.ClipData;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.CApplication;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.HomeFragment;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    /**
     * The list is held by reference, not copied, so later changes the caller makes to it show up
     * once this adapter is notified.
     */
    private List<String> mData;

    public OnItemClickListener mOnItemClickListener;

    public MenuAdapter(List<String> datas) {
        // A null list becomes an empty one, so getItemCount and binding never see null.
        if(datas == null) {
            mData = new ArrayList<String>();
        } else {
            mData = datas;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(CApplication.getInstance()).inflate(R.layout.layout_menu_item, parent, false);
        final ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String classname = mData.get(position);
        holder.content.setText(classname);
        // The shown index is one-based: position 0 shows "1".
        holder.index.setText(String.valueOf(position + 1));

        if (holder.itemView instanceof IShortcutKey) {
            ((IShortcutKey) holder.itemView).setShortcutKeyCode(getShortcutKeyCode(position));
        }
    }

    /**
     * 获取快捷键的keycode
     */
    private int getShortcutKeyCode(int pos) {
        // The key code is the position offset by 8: position 0 gets 8 and position 3 gets 11.
        return pos + 8;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView content;
        TextView index;

        public ViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            index = (TextView) itemView.findViewById(R.id.tv_index);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(getLayoutPosition());
                    }
                }
            });

            // The flag is read only when the holder is built, so changing sCanDrag later does not
            // affect holders that already exist and are being recycled.
            if(HomeFragment.sCanDrag) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                        ClipData data = ClipData.newPlainText("text", mData.get(getLayoutPosition()));
                        v.startDrag(data, shadowBuilder, v, 0);
                        return true;
                    }
                });
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public static interface OnItemClickListener {
        void onClick(int position);
    }

    public static class LongClickEvent {
        public final View view;
        public final int position;

        public LongClickEvent(View view, int position) {
            this.view = view;
            this.position = position;
        }
    }
}
