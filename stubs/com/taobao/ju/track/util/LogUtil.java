// Stands in for the tracking library's log helper: android.util.Log.
package com.taobao.ju.track.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
