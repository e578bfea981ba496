// Compile-only stand-in for the page-script container library (dead code in this app): remembers the page URL for crash reports.
package com.alibaba.aliweex;

public class AliWXSDKEngine {
    private static String sCurCrashUrl;

    public static void setCurCrashUrl(String url) {
        sCurCrashUrl = url;
    }
}
