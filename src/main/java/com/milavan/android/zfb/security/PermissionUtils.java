/*
 * Static helpers for Android runtime permissions. They tell whether the device or the app's target
 * SDK is at API 23 or above, whether a permission is granted, and they send a request for one
 * permission. A null context or a blank permission name makes the check and request methods return
 * false.
 */
package com.milavan.android.zfb.security;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.milavan.middleware.common.utils.StringUtils;

public class PermissionUtils {

    // 安卓权限检测版本号，如果小于23，则认为不需要动态请求权限
    private static final int NEED_PERMISSION_MIN_VERSION = 23;

    /**
     * 是否需要动态请求权限
     */
    public static boolean isNeedCheckPermissions(){
        // Uses the device's SDK_INT, so API 22 gives false and API 23 gives true.
        boolean result = false;

        if (Build.VERSION.SDK_INT >= NEED_PERMISSION_MIN_VERSION){
            result = true;
        }else{
            result = false;
        }

        return result;
    }

    /**
     * 根据目标SDK的版本号来决定是否需要动态申请权限
     */
    public static boolean isNeedCheckPermissionsByBuildSdk(Context context){
        boolean result = false;

        // Uses the app's targetSdkVersion instead of the device level, and a null context gives
        // false.
        if (context != null && context.getApplicationInfo().targetSdkVersion >= NEED_PERMISSION_MIN_VERSION){
            result = true;
        }else{
            result = false;
        }

        return result;
    }

    /**
     * 检测权限
     */
    public static boolean isPermissionAllowed(Context context, String needPermissions){
        boolean result = false;

        if (context == null || StringUtils.isBlank(needPermissions)){
            return result;
        }

        int checkPermRet = ContextCompat.checkSelfPermission(context, needPermissions);
        if (checkPermRet == PackageManager.PERMISSION_GRANTED){
            result = true;
        }else{
            result = false;
        }

        return result;
    }

    /**
     * 权限申请
     */
    public static boolean requestPermissions(Activity context, String needPermissions, int requestCode){
        // True means the request was handed to ActivityCompat, not that the permission was
        // granted. The answer comes back to the activity later under requestCode.
        boolean result = false;

        if (context == null || StringUtils.isBlank(needPermissions)){
            return result;
        }

        ActivityCompat.requestPermissions(context, new String[]{needPermissions}, requestCode);
        result = true;

        return result;
    }
}
