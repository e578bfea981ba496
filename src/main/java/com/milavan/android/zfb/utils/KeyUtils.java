/*
 * Logs a key event's text at error level through Dlog, under a tag built from "KeyUtils" and
 * optional extra tags.
 */
package com.milavan.android.zfb.utils;

import android.view.KeyEvent;

import com.milavan.middleware.utils.Dlog;

public class KeyUtils {

    private static String TAG = "KeyUtils";

    /**
     * A null event logs nothing; tags "a","b" give tag "KeyUtils-a-b", no tags give "KeyUtils".
     */
    public static void printKeyEvent(KeyEvent event, String... tags){
        if (event != null) {
            if (tags == null || tags.length < 1) {
                Dlog.e(TAG, event.toString());
            } else {
                StringBuilder sb = new StringBuilder(TAG);
                for (String tag : tags) {
                    sb.append("-").append(tag);
                }
                Dlog.e(sb.toString(), event.toString());
            }
        }
    }

}
