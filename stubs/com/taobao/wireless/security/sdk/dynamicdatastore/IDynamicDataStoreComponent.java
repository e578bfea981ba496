// Stands in for the security SDK's key/value store (persisted by SecurityGuardManager).
package com.taobao.wireless.security.sdk.dynamicdatastore;

public interface IDynamicDataStoreComponent {
    String getString(String key);

    boolean putString(String key, String value);

    void removeString(String key);

    long getLong(String key);

    boolean putLong(String key, long value);

    void removeLong(String key);

    int getInt(String key);

    boolean putInt(String key, int value);
}
