/*
 * Each method forwards to the matching android.util.Log call with the same tag and message, but
 * only while DEBUG is true. The flag is public and static, so flipping it enables or silences
 * every instance at once.
 */
package com.milavan.update.logger;

import android.util.Log;

import com.alibaba.android.common.ILogger;

/**
 * ILogger of the update library routed to android.util.Log; silent unless DEBUG.
 */
public class Logger implements ILogger {

    public static boolean DEBUG = false;

    @Override
    public void logd(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void logi(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    @Override
    public void logw(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    @Override
    public void loge(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    @Override
    public void loge(String tag, String msg, Exception e) {
        if (DEBUG) {
            Log.e(tag, msg, e);
        }
    }
}
