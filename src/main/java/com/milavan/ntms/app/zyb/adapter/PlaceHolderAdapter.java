/*
 * Base adapter for list rows that act as spacers: each PlaceHolderItem becomes a content view plus
 * a splitter view whose backgrounds and heights come from the item. getResId picks the layout,
 * createHolder looks up the two views, and bindView applies the item's settings. A colour set on
 * the item wins over a drawable resource set on it. Heights pass through DensityUtil.dip2px before
 * being written as pixel heights. The class is abstract, so it is used through subclasses.
 */
package com.milavan.ntms.app.zyb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.middleware.common.frame.FrameCompositeAdapter;
import com.milavan.ntms.app.zyb.R;
import com.milavan.umbra.common.util.DensityUtil;

public abstract class PlaceHolderAdapter extends FrameCompositeAdapter {

    public PlaceHolderAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getResId(int position, Object item) {
        // Every item gets the placeholder layout, whatever its type.
        return item instanceof PlaceHolderItem ? R.layout.layout_item_placeholder : R.layout.layout_item_placeholder;
    }

    @Override
    protected FrameAdapter.BaseViewHolder createHolder(int position, View view, Object item) {
        FrameAdapter.BaseViewHolder retHolder = null;
        if (item instanceof PlaceHolderItem) {
            PlaceHolderView holder = new PlaceHolderView();
            retHolder = holder;
            holder.ContentView = view.findViewById(R.id.placeholder_content_id);
            holder.SlipterView = view.findViewById(R.id.placeholder_slipter_id);
        } else {
            PlaceHolderView holder = new PlaceHolderView();
            retHolder = holder;
        }
        return retHolder;
    }

    @Override
    protected boolean bindView(int position, FrameAdapter.BaseViewHolder baseHolder, Object obj) {
        boolean retValue = false;
        // The result is true only when both the item and the holder are placeholder types.
        if (obj instanceof PlaceHolderItem && baseHolder instanceof PlaceHolderView) {
            PlaceHolderItem item = (PlaceHolderItem) obj;
            PlaceHolderView holder = (PlaceHolderView) baseHolder;
            retValue = true;
            // Colour is checked first, so when both a colour and a resource id were set, the
            // resource id is ignored. With neither set, the view keeps whatever background it
            // already had, including one left by an earlier item.
            if (item.hasBackgroupColor) {
                holder.ContentView.setBackgroundColor(item.getBackgroupColor());
            } else if (item.hasBackgroupResId) {
                holder.ContentView.setBackgroundResource(item.getBackgroupResId());
            }

            if (item.hasSlipterColor) {
                holder.SlipterView.setBackgroundColor(item.getSlipterColor());
            } else if (item.hasSlipterResId) {
                holder.SlipterView.setBackgroundResource(item.getSlipterResId());
            }

            // A height of 0 or below leaves the content view's current height untouched.
            if (item.getHeight() > 0 && item.getHeight() != holder.ContentView.getHeight()) {
                ViewGroup.LayoutParams params = holder.ContentView.getLayoutParams();
                // A view with no layout params yet gets full-width LinearLayout params before the
                // height is written. requestLayout then makes the new height take effect.
                if (params == null) {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.ContentView.setLayoutParams(params);
                }
                params.height = DensityUtil.dip2px(getContext(), item.getHeight());
                holder.ContentView.requestLayout();
            }

            // The splitter is sized the same way as the content view.
            if (item.getSlipterHeight() > 0 && item.getSlipterHeight() != holder.SlipterView.getHeight()) {
                ViewGroup.LayoutParams params = holder.SlipterView.getLayoutParams();

                if (params == null) {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.SlipterView.setLayoutParams(params);
                }
                params.height = DensityUtil.dip2px(getContext(), item.getSlipterHeight());
                holder.SlipterView.requestLayout();
            }
        }
        return retValue;
    }


    public static class PlaceHolderView extends FrameAdapter.BaseViewHolder {
        public View ContentView;
        public View SlipterView;
    }


    public static class PlaceHolderItem {

        public int getSlipterColor() {
            return slipterColor;
        }

        /**
         * Each colour or resource setter also raises its has-flag, so a value of 0 can still be
         * applied; the flags are never cleared once set.
         */
        public void setSlipterColor(int slipterColor) {
            this.slipterColor = slipterColor;
            this.hasSlipterColor = true;
        }

        public int getBackgroupResId() {
            return backgroupResId;
        }

        public void setBackgroupResId(int backgroupResId) {
            this.backgroupResId = backgroupResId;
            this.hasBackgroupResId = true;
        }

        public int getBackgroupColor() {
            return backgroupColor;
        }

        public void setBackgroupColor(int backgroupColor) {
            this.backgroupColor = backgroupColor;
            this.hasBackgroupColor = true;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Height and splitter height have no flag; 0, the default, means the view is not resized.
         */
        public void setHeight(int height) {
            this.height = height;
        }

        public int getSlipterHeight() {
            return slipterHeight;
        }

        public void setSlipterHeight(int slipterHeight) {
            this.slipterHeight = slipterHeight;
        }

        public int getSlipterResId() {
            return slipterResId;
        }

        public void setSlipterResId(int slipterResId) {
            this.slipterResId = slipterResId;
            this.hasSlipterResId = true;
        }

        private boolean hasBackgroupResId = false;
        private boolean hasBackgroupColor = false;
        private boolean hasSlipterResId = false;
        private boolean hasSlipterColor = false;

        private int slipterColor = 0;

        private int slipterResId = 0;

        private int backgroupColor = 0;

        private int backgroupResId = 0;

        private int height;

        private int slipterHeight;
    }

}
