// Stands in for the update library's network type probe (ConnectivityManager).
package com.alibaba.android.update;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkInfo {

    public enum NetWorkType {
        NETWORK_TYPE_NONE,
        NETWORK_TYPE_WIFI,
        NETWORK_TYPE_MOBILE
    }

    public static NetWorkType getCurrentNetType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NetWorkType.NETWORK_TYPE_NONE;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI
                    ? NetWorkType.NETWORK_TYPE_WIFI : NetWorkType.NETWORK_TYPE_MOBILE;
        } catch (Exception e) {
            return NetWorkType.NETWORK_TYPE_NONE;
        }
    }
}
