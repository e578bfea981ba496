/*
 * Short-hand toasts through ToastHelper that do nothing on a null context or null text.
 */
package com.milavan.middleware.utils;

import android.content.Context;
import android.widget.Toast;

import com.milavan.ntms.lib.widget.ToastHelper;

public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        if (context != null && text != null) {
            ToastHelper.showShort(context, text);
        }
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            ToastHelper.showShort(context, resId);
        }
    }

    /** seconds: how long the caller wants it shown; more than 2 s uses the long duration. */
    public static void show(Context context, String text, int seconds) {
        if (context != null && text != null) {
            // Only two durations exist: 3 seconds or more gives the long toast, and 1 or 2 seconds
            // gives the short one.
            ToastHelper.show(context, text, seconds > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        }
    }
}
