package com.milavan.middleware.common.utils;

import android.content.Context;

public class ScreenUtils {

    public static int dpToPxInt(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Screen width in px. */
    public static int getW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
