/*
 * Shows strings in a RecyclerView. Tapping a row looks up a class by the row's title and posts it
 * on the default EventBus, and a long press starts a drag. Unlike MenuAdapter, listeners are set
 * on every bind and capture the bound position, and the drag carries PREFIX plus that position
 * rather than the row's text.
 */
package com.milavan.android.zfb.widget;

import android.content.ClipData;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.CApplication;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OftenUsedAdapter extends RecyclerView.Adapter<OftenUsedAdapter.ViewHolder> {

    private List<String> mData;

    private int mScreenWidth = 0;

    public static final String PREFIX = "@";

    public OftenUsedAdapter(List<String> datas) {
        // A null list becomes an empty one; a given list is shared by reference, not copied.
        if(datas == null) {
            mData = new ArrayList<String>();
        } else {
            mData = datas;
        }

        Resources resources = CApplication.getInstance().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The minimum height below comes from the parent's measured height: a parent of 800px
        // gives each row at least 200px, and an unmeasured parent (0) sets no minimum.
        View view = LayoutInflater.from(CApplication.getInstance()).inflate(R.layout.layout_often_item, parent, false);
        // four rows fill the parent's height
        view.setMinimumHeight(parent.getMeasuredHeight() / 4);
        final ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String classname = mData.get(position);
        holder.content.setText(classname);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is looked up again at click time; a null result posts nothing.
                Class<?> aClass = PermissionManager.getClassByTitle(mData.get(position));
                if (aClass != null) {
                    EventBus.getDefault().post(aClass);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                // The position is the one captured at bind, so rows must be rebound after items
                // move for the payload to match the row.
                ClipData data = ClipData.newPlainText("text", PREFIX + position);
                v.startDrag(data, shadowBuilder, v, 0);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView content;

        public ViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

}
