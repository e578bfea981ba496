/*
 * Adds a screen-width lookup to the inherited dp-to-px helper.
 */
package com.milavan.middleware.common.utils;

import android.content.Context;

/** middleware.utils.ScreenUtils plus the screen width. */
public class ScreenUtils extends com.milavan.middleware.utils.ScreenUtils {

    /** Screen width in px. */
    public static int getW(Context context) {
        // Width in pixels taken from the display metrics of the context's resources.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
