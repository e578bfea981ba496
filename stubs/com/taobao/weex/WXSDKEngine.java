// Compile-only stand-in for the page-script engine (its pages are dead code in this app): keeps the navigation bar setter.
package com.taobao.weex;

import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;

public class WXSDKEngine {
    private static IActivityNavBarSetter sNavBarSetter;

    public static void setActivityNavBarSetter(IActivityNavBarSetter setter) {
        sNavBarSetter = setter;
    }
}
