// Stands in for the crash reporter: keeps its settings, installs no handler, reports nothing.
package com.alibaba.motu.crashreporter;

import android.app.Application;

public class MotuCrashReporter {
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();
    private String mAppKey;
    private String mUserNick;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public boolean enable(Application application, String appKey, String appVersion, String channel,
                          String userNick, ReporterConfigure configure) {
        mAppKey = appKey;
        mUserNick = userNick;
        return true;
    }

    public void setUserNick(String userNick) {
        mUserNick = userNick;
    }
}
