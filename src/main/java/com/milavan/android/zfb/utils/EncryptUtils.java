/*
 * Wraps the SecurityGuard dynamic data store behind static string put, get and remove calls.
 * getStore fetches the component from the application instance on first use and caches it in a
 * static field; each public method delegates to it and turns a SecException into a printed stack
 * trace plus a false or null result.
 */
package com.milavan.android.zfb.utils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.milavan.android.zfb.CApplication;

/**
 * 加密工具.
 */
public class EncryptUtils {

    private static IDynamicDataStoreComponent mStore;

    /**
     * 获取加密组件.
     */
    private static IDynamicDataStoreComponent getStore() throws SecException{
        // If fetching throws, mStore stays null and the next call tries again.
        if (mStore == null){
            mStore = SecurityGuardManager.getInstance(CApplication.getInstance()).getDynamicDataStoreComp();
        }
        return mStore;
    }

    /**
     * 保存字符串（加密）.
     * @param key key
     * @param value value
     * @return is success.
     */
    public static boolean putString(String key, String value){
        boolean isSuccess = false;
        try {
            IDynamicDataStoreComponent store = getStore();
            store.putString(key, value);
            // Reached only when putString returned without a SecException.
            isSuccess = true;
        } catch (SecException e){
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 读取字符串（加密）.
     * @param key key
     * @return value
     */
    public static String getString(String key){
        // Stays null when getting the store or reading throws.
        String result = null;
        try {
            IDynamicDataStoreComponent store = getStore();
            result = store.getString(key);
        } catch (SecException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除字符串.
     * @param key key
     * @return is success.
     */
    public static boolean removeString(String key){
        boolean isSuccess = false;
        try {
            IDynamicDataStoreComponent store = getStore();
            store.removeString(key);
            // Reached only when removeString returned without a SecException.
            isSuccess = true;
        } catch (SecException e){
            e.printStackTrace();
        }
        return isSuccess;
    }
}
