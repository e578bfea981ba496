// Compile-only stand-in for the page-script engine (its pages are dead code in this app): JS callbacks go nowhere.
package com.taobao.weex.bridge;

public class WXBridgeManager {
    private static final WXBridgeManager INSTANCE = new WXBridgeManager();

    public static WXBridgeManager getInstance() {
        return INSTANCE;
    }

    public void callback(String instanceId, String callbackId, String data) {
    }
}
