// Compile-only stand-in for the page-script engine (its pages are dead code in this app): one rendered page.
package com.taobao.weex;

public class WXSDKInstance {
    private final String mInstanceId;

    /**
     * Takes an id here, whereas Weex builds a WXSDKInstance from a Context and gives it its own
     * id.
     */
    public WXSDKInstance(String instanceId) {
        mInstanceId = instanceId;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public interface NestedInstanceInterceptor {
    }
}
