/*
 * Reads this app's versionName from the package manager, looking up its own package name.
 */
package com.milavan.middleware.common.utils;

import android.content.Context;

public class PackageUtils {

    /** versionName of this app, "" when unknown. */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
