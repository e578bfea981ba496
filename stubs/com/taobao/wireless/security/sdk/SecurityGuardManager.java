// Stands in for the security SDK's entry point: its stores are plain SharedPreferences files.
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.util.ArrayList;
import java.util.List;

public class SecurityGuardManager {
    private static SecurityGuardManager sInstance;
    private static Context sContext;
    private static final Initializer INITIALIZER = new Initializer();
    private final Context mContext;
    private final SharedPreferences mDynamic;
    private final SharedPreferences mStatic;

    private SecurityGuardManager(Context context) {
        mContext = context;
        mDynamic = context.getSharedPreferences("security_dynamic", Context.MODE_PRIVATE);
        mStatic = context.getSharedPreferences("security_static", Context.MODE_PRIVATE);
    }

    /** A null context keeps the last stores (or uses the initializer's); a new application gets new ones. */
    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (context == null && sInstance != null) {
            return sInstance;
        }
        Context app = (context != null ? context : sContext).getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new SecurityGuardManager(app);
        }
        return sInstance;
    }

    public static IInitializeComponent getInitializer() {
        return INITIALIZER;
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        // Values go into the preferences file exactly as written, with no encryption, whereas the
        // real dynamic data store keeps what it saves encrypted.
        return new IDynamicDataStoreComponent() {
            @Override
            public String getString(String key) {
                return mDynamic.getString(key, null);
            }

            @Override
            public boolean putString(String key, String value) {
                return mDynamic.edit().putString(key, value).commit();
            }

            @Override
            public void removeString(String key) {
                mDynamic.edit().remove(key).commit();
            }

            @Override
            public long getLong(String key) {
                return mDynamic.getLong(key, 0);
            }

            @Override
            public boolean putLong(String key, long value) {
                return mDynamic.edit().putLong(key, value).commit();
            }

            @Override
            public void removeLong(String key) {
                mDynamic.edit().remove(key).commit();
            }

            @Override
            public int getInt(String key) {
                return mDynamic.getInt(key, 0);
            }

            @Override
            public boolean putInt(String key, int value) {
                return mDynamic.edit().putInt(key, value).commit();
            }
        };
    }

    /** Read-only settings: "appkey_{index}" and the extra data keys; null while unset. */
    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index) {
                // App keys and extra data come only from the plain "security_static" preferences
                // file, whereas the real static data store reads them from encrypted data bundled
                // with the app.
                return mStatic.getString("appkey_" + index, null);
            }

            @Override
            public String getExtraData(String key) {
                return mStatic.getString(key, null);
            }
        };
    }

    private static class Initializer implements IInitializeComponent {
        private final List<IInitFinishListener> mListeners = new ArrayList<IInitFinishListener>();

        @Override
        public int initialize(Context context) {
            if (context != null) {
                sContext = context.getApplicationContext();
            }
            return 0;
        }

        @Override
        public void initializeAsync(Context context) {
            initialize(context);
            for (IInitFinishListener l : new ArrayList<IInitFinishListener>(mListeners)) {
                l.onSuccess();
            }
        }

        @Override
        public void registerInitFinishListener(IInitFinishListener listener) {
            mListeners.add(listener);
        }
    }
}
