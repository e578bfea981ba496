/*
 * Reports device and CPU details, with build fields returned directly and CPU data read lazily
 * from Linux pseudo-files into static fields. The CPU name, serial, features and core count come
 * from one parse of /proc/cpuinfo, run by the first of their getters that finds mHasQuery false.
 * The maximum frequency is read separately from the cpu0 sysfs file and is cached once it is
 * nonzero. Until a parse runs, the static fields hold their defaults, and a read that fails leaves
 * those defaults in place.
 */
package com.milavan.middleware.common.utils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SystemInfo {
    private static final String kCpuInfoMaxFreqFilePath =
            "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    /**
     * Set by the CPU getters after their first parse so later calls reuse the stored fields;
     * QerySystemInfo reads it but never sets it.
     */
    private static boolean mHasQuery = false;
    /**
     * Zero means not yet read, so GetCPUFreq reads it on demand; a failed read yields 1, which is
     * then kept like a real value.
     */
    private static int MaxCpuFreq = 0;
    /**
     * Counts lowercase "processor" lines; it is reset to 0 before each parse, and getCPUNum
     * reports 1 whenever it is still 0.
     */
    private static int MaxCpuNum = 1;
    private static String CPUName = "unknown";
    private static String CPUSerial = "unknown";
    private static String CPUFeatures = "swp half thumb fastmult neon";

    public static String getProductModel() {
        return android.os.Build.MODEL;
    }

    public static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getSDKVersion() {
        return android.os.Build.VERSION.SDK;
    }

    public static String getHW() {
        return android.os.Build.HARDWARE;
    }

    public static boolean isARM() {
        return android.os.Build.CPU_ABI.contains("arm");
    }

    public static boolean isAndroidV4() {
        // Compares only the first character of the release string: "4.4.2" gives '4' and true,
        // "2.3.6" gives '2' and false, and "10" starts with '1' and so also gives true.
        char ch = getOSVersion().charAt(0);
        return (ch != '2' && ch != '3');
    }

    public boolean isM3U8Supported() {
        return isAndroidV4();
    }

    /**
     * Logs build and CPU details; the CPU lines run the lazy frequency read and the cpuinfo parse
     * as a side effect.
     */
    public static void dump() {

        Dlog.d("DEBUG", "Product Model: " + getProductModel() + "," +
                getSDKVersion() + "," + getOSVersion());
        Dlog.d("DEBUG", "CPU_ABI: " + android.os.Build.CPU_ABI);
        Dlog.d("DEBUG", "CPU_ABI2: " + android.os.Build.CPU_ABI2);
        Dlog.d("DEBUG", "MANUFACTURER: " + android.os.Build.MANUFACTURER);
        Dlog.d("DEBUG", "BRAND: " + android.os.Build.BRAND);
        Dlog.d("DEBUG", "HARDWARE: " + getHW());
        Dlog.d("DEBUG", "TYPE: " + android.os.Build.TYPE);
        Dlog.d("DEBUG", "CPU FREQ: " + GetCPUFreq());
        Dlog.d("DEBUG", "CPU NUM: " + getCPUNum());
        Dlog.d("DEBUG", "CPUSerial: " + getCPUSerial());
        Dlog.d("DEBUG", "CPUFeatures: " + getCPUFeatures());
    }

    public static int GetCPUFreq() {
        if (0 == MaxCpuFreq) {
            MaxCpuFreq = getMaxCpuFreq();
        }

        return MaxCpuFreq;
    }

    public static String getCPUName() {
        if (!mHasQuery) {
            QerySystemInfo();
            mHasQuery = true;
        }

        return CPUName;

    }

    public static String getCPUSerial() {
        if (!mHasQuery) {
            QerySystemInfo();
            mHasQuery = true;
        }

        return CPUSerial;

    }

    public static String getCPUFeatures() {
        if (!mHasQuery) {
            QerySystemInfo();
            mHasQuery = true;
        }

        return CPUFeatures;
    }

    public static int getCPUNum() {
        if (!mHasQuery) {
            QerySystemInfo();
            mHasQuery = true;
        }

        return MaxCpuNum > 0 ? MaxCpuNum : 1;
    }

    public static void QerySystemInfo() {
        if (!mHasQuery) {
            QeryCPUInfo();
        }
    }

    private static int getMaxCpuFreq() {
        // Starts at 1, so a missing or unreadable file still gives a nonzero result, which
        // GetCPUFreq keeps instead of reading again.
        int result = 1;
        // Get the max cpu frequency.
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(kCpuInfoMaxFreqFilePath);
            br = new BufferedReader(fr);
            String text = br.readLine();
            result = Integer.parseInt(text.trim());
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private static void QeryCPUInfo() {

        // Defaults are restored first, so a file that cannot be opened leaves "unknown", the
        // default feature list and a core count of 0.
        CPUName = "unknown";
        CPUSerial = "unknown";
        CPUFeatures = "swp half thumb fastmult neon";
        MaxCpuNum = 0;
        // Parse name, core count, serial and features from /proc/cpuinfo.
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String aLine = null;
            String temp[];
            while ((aLine = br.readLine()) != null) {
                // Splits at the first colon with whitespace on both sides, so "processor\t: 0"
                // gives key "processor" and value "0"; lines without such a colon are skipped.
                temp = aLine.split("\\s:\\s", 2);
                if (temp.length >= 2) {
                    String key = temp[0].trim();
                    // Keys are case-sensitive: "Processor" holds the CPU name, while each
                    // lowercase "processor" entry counts one core, so entries 0 through 3 give 4.
                    if (key.equals("Processor")) {
                        CPUName = temp[1].trim();
                    } else if (key.equals("processor")) {
                        ++MaxCpuNum;
                    } else if (key.equals("Serial")) {
                        CPUSerial = temp[1].trim();
                    } else if (key.equals("Features")) {
                        CPUFeatures = temp[1].trim();
                    }
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
