/*
 * Wraps android.util.Log so every call uses the tag zfb. d logs at debug level and e at error
 * level.
 */
package com.milavan.android.zfb.utils;

import android.util.Log;

/**
 * App-wide debug log under one tag; a null message is logged as "null" (android.util.Log rejects null).
 */
public class DebugLog {
    private static final String TAG = "zfb";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
