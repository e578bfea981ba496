// Compile-only stand-in for the page-script engine (its pages are dead code in this app): base of native modules.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
