/*
 * Lazily created singleton wrapping one private SharedPreferences file. Until init(Context) runs,
 * every getter returns its default, containsKey returns false, and every put is silently dropped.
 * String arrays are stored as the text of a JSON array under a single string key.
 */
package com.milavan.middleware.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

/**
 * App-wide preferences; init(Context) is called once from the Application.
 */
public class SPUtils {

    private static final String FILE_NAME = "middleware_sp";

    /**
     * Created on the first instance() call; the synchronized method keeps two threads from each
     * creating one.
     */
    private static SPUtils sInstance;

    private SharedPreferences mPreferences;

    public static synchronized SPUtils instance() {
        if (sInstance == null) {
            sInstance = new SPUtils();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Uses the application context, so the stored preferences never hold on to an Activity;
        // calling init again simply rebinds the same file.
        mPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences == null ? defValue : mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        if (mPreferences != null) {
            // apply() writes to disk asynchronously, but a later get from the same preferences
            // sees the new value at once.
            mPreferences.edit().putString(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences == null ? defValue : mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        if (mPreferences != null) {
            mPreferences.edit().putBoolean(key, value).apply();
        }
    }

    public boolean containsKey(String key) {
        return mPreferences != null && mPreferences.contains(key);
    }

    /** Never null: an absent or unreadable key gives an empty array. */
    public String[] getStringArray(String key) {
        // Goes through getString, so an uninitialised instance also ends up in the empty-array
        // branch.
        String str = getString(key, null);
        if (str == null) {
            return new String[0];
        }
        try {
            JSONArray array = new JSONArray(str);
            String[] result = new String[array.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = array.getString(i);
            }
            return result;
        } catch (Exception e) {
            return new String[0];
        }
    }

    public void putStringArray(String key, String[] values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (String v : values) {
                array.put(v);
            }
        }
        // For example, {"a","b"} is stored as ["a","b"], and a null array is stored as [], so it
        // reads back as an empty array.
        putString(key, array.toString());
    }
}
