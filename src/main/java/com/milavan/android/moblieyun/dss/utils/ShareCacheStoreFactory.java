/*
 * Creates a new ShareCacheStore on each call. Stores built with the same name read and write one
 * preferences file.
 */
package com.milavan.android.moblieyun.dss.utils;

import android.content.Context;

/**
 * 获取SDK公共的Preference读取类
 * 
 */
public class ShareCacheStoreFactory {

    /**
     * 创建Preference读取器
     */
    public static ShareCacheStore createShareStore(Context context, String name) {

        ShareCacheStore shareStore = new ShareCacheStore(context, name);

        return shareStore;
    }
}
