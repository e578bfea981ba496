// Compile-only stand-in for the page-script engine (its pages are dead code in this app): environment flags.
package com.taobao.weex;

public class WXEnvironment {

    /**
     * Always false here; Weex reads the app's debuggable flag.
     */
    public static boolean isApkDebugable() {
        return false;
    }
}
