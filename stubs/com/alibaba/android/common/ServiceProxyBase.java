// Stands in for the update library's proxy base: getService creates each named service once
// through createServiceDelegate, asking the parent proxy for names it does not serve.
package com.alibaba.android.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class ServiceProxyBase implements ServiceProxy {
    private final ServiceProxy mParent;
    private final Map<String, Object> mServices = new HashMap<String, Object>();
    protected Context mContext;

    public ServiceProxyBase(ServiceProxy parent) {
        mParent = parent;
    }

    public void setApplicationContext(Context context) {
        mContext = context;
    }

    @Override
    public synchronized Object getService(String name) {
        Object service = mServices.get(name);
        if (service == null) {
            service = createServiceDelegate(name);
            if (service != null) {
                mServices.put(name, service);
            } else if (mParent != null) {
                service = mParent.getService(name);
            }
        }
        return service;
    }

    protected abstract Object createServiceDelegate(String name);
}
