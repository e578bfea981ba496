// Stands in for the newer security SDK's entry point: its store is a SharedPreferences file.
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;

public class SecurityGuardManager {
    private static SecurityGuardManager sInstance;
    private final Context mContext;

    private SecurityGuardManager(Context context) {
        mContext = context;
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (context != null && (sInstance == null || sInstance.mContext != context.getApplicationContext())) {
            sInstance = new SecurityGuardManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() throws SecException {
        // Values sit as plain text in a private SharedPreferences file in this stub, whereas the
        // real Security Guard store is encrypted.
        final SharedPreferences sp = mContext.getSharedPreferences("security_open_dynamic", Context.MODE_PRIVATE);
        return new IDynamicDataStoreComponent() {
            @Override
            public boolean putString(String key, String value) throws SecException {
                return sp.edit().putString(key, value).commit();
            }

            @Override
            public String getString(String key) throws SecException {
                return sp.getString(key, null);
            }

            @Override
            public void removeString(String key) throws SecException {
                sp.edit().remove(key).commit();
            }
        };
    }
}
