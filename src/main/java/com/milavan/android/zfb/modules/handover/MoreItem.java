/*
 * Footer item for a paged list whose type id holds the load state (uninitialised, loading,
 * loaded). It reports whether the loading image shows and picks the matching label; unknown ids
 * fall back to the pull-up label.
 */
package com.milavan.android.zfb.modules.handover;

import com.milavan.middleware.common.frame.FrameItem;

public class MoreItem extends FrameItem {
    public static final int STATUS_UNINIT = 0;
    public static final int STATUS_LOADDING = 1;
    public static final int STATUS_LOADED = 2;

    public boolean isLoadImageView() {
        return getTypeId() == STATUS_LOADDING;
    }

    public String getName() {
        return getTypeId() == STATUS_UNINIT ? "上拉加载" : (getTypeId() == STATUS_LOADDING ?
                "加载中..." : (getTypeId() == STATUS_LOADED ? "加载完成" : "上拉加载"));
    }
}
