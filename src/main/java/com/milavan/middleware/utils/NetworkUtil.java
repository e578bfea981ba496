/*
 * Singleton bound to the application context that reads the active network from
 * ConnectivityManager. From that one NetworkInfo, getState maps the connection to the STATE_
 * codes, getCurrentNetworkType builds a type string, and the Wi-Fi MAC is read separately from
 * WifiManager. Every lookup failure is treated as no network or an empty value.
 */
package com.milavan.middleware.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {

    /** getState(): no connection (the login screen then offers offline login). */
    public static final int STATE_NONE = 1;
    public static final int STATE_WIFI = 2;
    public static final int STATE_MOBILE = 3;

    private static NetworkUtil sInstance;

    private Context mContext;

    private NetworkUtil(Context context) {
        // Falls back to the given context when getApplicationContext() returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NetworkUtil getInstance(Context context) {
        // The instance is rebuilt whenever the caller's application context differs from the
        // stored one.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new NetworkUtil(context);
        }
        return sInstance;
    }

    private NetworkInfo getActiveInfo() {
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service, or any exception such as a missing permission, yields null, which
            // callers treat as not connected.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = getActiveInfo();
        return info != null && info.isConnected();
    }

    public int getState() {
        NetworkInfo info = getActiveInfo();
        if (info == null || !info.isConnected()) {
            return STATE_NONE;
        }
        // Any connected network other than Wi-Fi, including Ethernet or Bluetooth, is reported as
        // mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? STATE_WIFI : STATE_MOBILE;
    }

    /** "wifi", "mobile" (with subtype name when known) or "none". */
    public String getCurrentNetworkType() {
        NetworkInfo info = getActiveInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String sub = info.getSubtypeName();
        // For example, subtype "LTE" gives "mobile-LTE", and a null or empty subtype gives plain
        // "mobile".
        return sub == null || sub.length() == 0 ? "mobile" : "mobile-" + sub;
    }

    public String getWifiMacAddress() {
        try {
            WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            // Any failure gives an empty string instead of an exception.
            return "";
        }
    }
}
