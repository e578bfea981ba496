/*
 * Collects OS, build and CPU details into one DeviceInfo built on the first getDeviceInfo call and
 * reused after that; printDeviceInfo writes each value through Dlog.D.
 */
package com.milavan.middleware.utils;

import android.os.Build;
import com.milavan.middleware.common.utils.DeviceInfo;

public class DeviceUtil
{
    private static final String TAG = "DeviceUtil";
    private static DeviceInfo mDeviceInfo = null;
    private static boolean bInitialized = false;
    /**
     * 输出设备信息
     */
    public static void printDeviceInfo()
    {
        DeviceInfo info = DeviceUtil.getDeviceInfo();
        // Dlog.D prints only while its debug flag is on, so all eight lines are skipped together
        // when that flag is off.
        Dlog.D(TAG, "osType: " + info.getOsType());
        Dlog.D(TAG, "buildManufacturer: " + info.getBuildManufacturer());
        Dlog.D(TAG, "buildBrand: " + info.getBuildBrand());
        Dlog.D(TAG, "buildHardware: " + info.getBuildHardware());
        Dlog.D(TAG, "buildModel: " + info.getBuildModel());
        Dlog.D(TAG, "osVersion: " + info.getOsVersion());
        Dlog.D(TAG, "cpuFreq: " + info.getCpuFreq());
        Dlog.D(TAG, "cpuNum: " + info.getCpuNum());
    }

    /**
     * 获取设备信息
     * @return
     */
    public static DeviceInfo getDeviceInfo()
    {
        // Build and SystemInfo values are read once; later calls return the same object, so any
        // setter a caller invokes on it changes what every later caller sees.
        if(bInitialized == false){
            mDeviceInfo = new DeviceInfo();
            mDeviceInfo.setOsType("android");
            mDeviceInfo.setOsVersion(SystemInfo.getOSVersion());
            mDeviceInfo.setBuildBrand(Build.BRAND);
            mDeviceInfo.setBuildManufacturer(Build.MANUFACTURER);
            mDeviceInfo.setBuildHardware(Build.HARDWARE);
            mDeviceInfo.setBuildModel(Build.MODEL);
            mDeviceInfo.setCpuNum(SystemInfo.getCPUNum());
            mDeviceInfo.setCpuFreq(SystemInfo.GetCPUFreq());

            bInitialized = true;
        }

        return mDeviceInfo;
    }

}
