// Stands in for the object-storage client's log switch.
package com.alibaba.sdk.android.oss.common;

public class OSSLog {
    /**
     * Nothing reads this flag; the SDK's switch controls its logcat output.
     */
    private static boolean sEnabled;

    public static void enableLog() {
        sEnabled = true;
    }

    public static void disableLog() {
        sEnabled = false;
    }
}
