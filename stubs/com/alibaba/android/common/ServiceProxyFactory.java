// Stands in for the update library's proxy registry: holds the one registered proxy.
package com.alibaba.android.common;

public class ServiceProxyFactory {
    private static ServiceProxy sProxy;

    public static void registerProxy(ServiceProxy proxy) {
        sProxy = proxy;
    }

    public static ServiceProxy getProxy() {
        return sProxy;
    }
}
