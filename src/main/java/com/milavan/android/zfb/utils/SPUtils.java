/*
 * Wraps one SharedPreferences file behind an eagerly created singleton. mSharedPreferences stays
 * null until init receives a non-null context, and each accessor checks for that. A later init
 * call fetches the handle for the same named file again.
 */
package com.milavan.android.zfb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App preferences (file "zfb_sp"); init must run once from the Application. Before init, reads
 * return the default and writes are dropped.
 */
public class SPUtils {
    private static final String FILE_NAME = "zfb_sp";
    private static final SPUtils sInstance = new SPUtils();
    private SharedPreferences mSharedPreferences;

    private SPUtils() {
    }

    public static SPUtils instance() {
        return sInstance;
    }

    public void init(Context context) {
        if (context != null) {
            mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSharedPreferences == null ? defValue : mSharedPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        if (mSharedPreferences != null) {
            // apply writes to disk in the background and reports no failure. The new value is
            // visible to getBoolean at once.
            mSharedPreferences.edit().putBoolean(key, value).apply();
        }
    }
}
