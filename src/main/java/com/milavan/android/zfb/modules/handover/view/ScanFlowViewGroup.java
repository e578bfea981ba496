/*
 * Arranges child views left to right in rows, starting a new row whenever the next child, margins
 * included, would pass the width offered by the parent. onMeasure measures every child, walks them
 * in index order and stores each child's final rectangle in map. onLayout only replays those
 * stored rectangles, so a measure pass must have run for the current set of children. The group's
 * own size is the widest row and the sum of the row heights, except that a dimension measured
 * EXACTLY takes the parent's size instead.
 */
package com.milavan.android.zfb.modules.handover.view;

import android.content.Context;
import android.os.Build;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class ScanFlowViewGroup extends ViewGroup {

    public ScanFlowViewGroup(Context context) {
        this(context, null);
    }

    public ScanFlowViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanFlowViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Defaults carry margins, so a child added without its own params still passes the
        // MarginLayoutParams check in onMeasure.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each child's rectangle in this group's coordinates, rebuilt on every measure pass and read
     * by onLayout.
     */
    private Map<View, ChildViewPosition> map;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Created on the first pass and cleared on later ones, so a child removed since the
        // previous pass has no stale entry left to lay out.
        if (map == null) {
            // android.util.ArrayMap exists only from API 19, hence the HashMap fallback on older
            // devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                map = new ArrayMap<>();
            } else {
                map = new HashMap<>();
            }
        } else {
            map.clear();
        }
        // Children are measured first so that getMeasuredWidth and getMeasuredHeight below hold
        // current values.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;


        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);

        int widthMeasureSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMeasureSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            LayoutParams layoutParams = child.getLayoutParams();
            MarginLayoutParams marginParams = null;
            if (layoutParams instanceof MarginLayoutParams) {
                marginParams = (MarginLayoutParams) child.getLayoutParams();
            } else {
                // Wrapping plain params keeps the width and height but gives zero margins, so such
                // a child is packed edge to edge.
                marginParams = new MarginLayoutParams(child.getLayoutParams());
            }
            int cWidth = child.getMeasuredWidth() + marginParams.leftMargin + marginParams.rightMargin;
            int cHeight = child.getMeasuredHeight() + marginParams.bottomMargin + marginParams.topMargin;
            // Example with selfWidth 300 and child sizes (margins included) 120x40, 150x50,
            // 100x30: the first two fit (0+120, then 120+150=270), giving a row 50 high. The third
            // gives 270+100=370 > 300, so width becomes 270, height 50, and it starts a row at top
            // 50. A child wider than selfWidth still gets a row of its own, and if the width
            // spec's size is 0 every child starts a new row.
            if (lineWidth + cWidth > selfWidth) {
                // start a new line with this child
                width = Math.max(width, lineWidth);
                lineWidth = cWidth;
                height += lineHeight;
                lineHeight = cHeight;

                // height already includes all finished rows, so it is the top of the new row. The
                // row's left edge is 0.
                map.put(child, new ChildViewPosition(
                        0 + marginParams.leftMargin,
                        height + marginParams.topMargin,
                        cWidth - marginParams.rightMargin,
                        height + cHeight - marginParams.bottomMargin));
            } else {
                // The child sits right after the previous one on the current row. The row's height
                // becomes that of its tallest child.
                map.put(child, new ChildViewPosition(
                        lineWidth + marginParams.leftMargin,
                        height + marginParams.topMargin,
                        lineWidth + cWidth - marginParams.rightMargin,
                        height + cHeight - marginParams.bottomMargin));
                lineWidth += cWidth;
                lineHeight = Math.max(lineHeight, cHeight);
            }
            // The last child closes the open row, which otherwise would never be added to width
            // and height. With no children the loop doesn't run and both stay 0.
            if (i == cCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }
        // In the example above, a non-EXACTLY spec measures this group as 270x80.
        setMeasuredDimension(widthMeasureSpecMode == MeasureSpec.EXACTLY ? selfWidth : width, heightMeasureSpecMode == MeasureSpec.EXACTLY ? selfHeight : height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The l, t, r, b bounds are not used. Stored coordinates are already relative to this
        // group, as layout expects, and each child's rectangle is independent of the map's
        // iteration order.
        for (View view : map.keySet()) {
            ChildViewPosition position = map.get(view);
            view.layout(position.left, position.top, position.right, position.bottom);
        }
    }


    /**
     * The constructor takes left, top, right, bottom, which is a different order from the field
     * declarations.
     */
    private class ChildViewPosition {
        int left;
        int right;
        int top;
        int bottom;

        public ChildViewPosition(int left, int top, int right, int bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }
    }
}
