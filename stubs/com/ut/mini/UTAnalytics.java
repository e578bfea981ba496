// Stands in for the analytics entry point: settings are kept, nothing is sent anywhere.
package com.ut.mini;

import android.app.Application;

import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker mTracker = new UTTracker();
    private String mUserNick;
    private String mUserId;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    /**
     * Empty here, as are the setters below; the real SDK acts on each of these settings.
     */
    public void turnOffCrashHandler() {
    }

    public void turnOnDebug() {
    }

    public void setContext(Application application) {
    }

    public void setAppApplicationInstance(Application application) {
    }

    public void setChannel(String channel) {
    }

    public void setRequestAuthentication(UTSecuritySDKRequestAuthentication authentication) {
    }

    public void setAppVersion(String appVersion) {
    }

    public void updateUserAccount(String nick, String userId) {
        mUserNick = nick;
        mUserId = userId;
    }

    public UTTracker getDefaultTracker() {
        return mTracker;
    }
}
