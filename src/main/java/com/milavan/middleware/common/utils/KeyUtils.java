/*
 * Logs a key event at error level through Dlog, under a tag built from the fixed prefix plus any
 * extra tags; a null event logs nothing.
 */
package com.milavan.middleware.common.utils;

import android.view.KeyEvent;

public class KeyUtils {
    private static String TAG = "KeyUtils";

    public static void printKeyEvent(KeyEvent event, String... tags) {
        if (event != null) {
            if (tags == null || tags.length < 1) {
                Dlog.e(TAG, event.toString());
            } else {
                StringBuilder tag = new StringBuilder(TAG);

                for (String s : tags) {
                    // Extra tags join with dashes, e.g. tags "a" and "b" give the tag
                    // "KeyUtils-a-b".
                    tag.append("-").append(s);
                }

                Dlog.e(tag.toString(), event.toString());
            }

        }
    }
}
