/*
 * Thin wrappers that read and write strings and booleans in one private SharedPreferences file,
 * each call fetching the preferences again from the given context. Writes use apply, which updates
 * the in-memory values at once and saves to disk in the background without reporting failure.
 */
package com.milavan.android.zfb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sharedPreference工具类
 *
 */
public class SharedStoreUtil {


    /**
     * The file name is derived from the class name, so renaming the class would point every call
     * at a different, empty file.
     */
    private static final String FILE_NAME = SharedStoreUtil.class.getSimpleName();

    public static String getString(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
            Context.MODE_PRIVATE);
        // A missing key returns the empty string, not null.
        String json = preferences.getString(key, "");
        return json;
    }

    public static void setString(Context context, String key, String content) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
            Context.MODE_PRIVATE);
        preferences.edit().putString(key, content).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultVal) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
            Context.MODE_PRIVATE);
        boolean json = preferences.getBoolean(key, defaultVal);
        return json;
    }

    public static void setBoolean(Context context, String key, boolean content) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
            Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, content).apply();
    }

    public static boolean containKey(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
            Context.MODE_PRIVATE);
        return preferences.contains(key);
    }

}
