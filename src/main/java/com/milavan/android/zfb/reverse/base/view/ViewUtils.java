/*
 * Static helpers that do nothing when the view is null; the string setter shows text that is null
 * or only whitespace as empty.
 */
package com.milavan.android.zfb.reverse.base.view;

import android.view.View;
import android.widget.TextView;

/**
 * Null-safe view setters; resource ids of 0 or below are ignored.
 */
public class ViewUtils {

    public static void setViewText(TextView view, String text) {
        if (view != null) {
            // Example: "  " is shown as empty, while " A " keeps its spaces, since trim is used
            // only for the test.
            view.setText(text == null || text.trim().length() == 0 ? "" : text);
        }
    }

    public static void setViewText(TextView view, int resId) {
        if (view != null && resId > 0) {
            view.setText(resId);
        }
    }

    public static void setTextColor(TextView view, int colorResId) {
        if (view != null && colorResId > 0) {
            // The id is turned into a colour value first, so a raw colour passed here would be
            // read as a resource id.
            view.setTextColor(view.getResources().getColor(colorResId));
        }
    }

    public static void setViewBackgroundResource(View view, int resId) {
        if (view != null && resId > 0) {
            view.setBackgroundResource(resId);
        }
    }
}
