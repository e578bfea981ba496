// Stands in for the newer security SDK's key/value store (persisted by SecurityGuardManager).
package com.alibaba.wireless.security.open.dynamicdatastore;

import com.alibaba.wireless.security.open.SecException;

public interface IDynamicDataStoreComponent {
    boolean putString(String key, String value) throws SecException;

    String getString(String key) throws SecException;

    void removeString(String key) throws SecException;
}
