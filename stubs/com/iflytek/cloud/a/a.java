// Compile-only stand-in for the speech SDK's internals used by the (dead) ad-config code in com/iflytek/cloud/a: small persisted settings (SharedPreferences).
package com.iflytek.cloud.a;

import android.content.Context;
import android.content.SharedPreferences;

class a {
    private final SharedPreferences mPrefs;

    private a(Context context) {
        mPrefs = context.getSharedPreferences("iflytek_settings", Context.MODE_PRIVATE);
    }

    static a a(Context context) {
        return new a(context);
    }

    void a(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    long b(String key, long def) {
        return mPrefs.getLong(key, def);
    }
}
