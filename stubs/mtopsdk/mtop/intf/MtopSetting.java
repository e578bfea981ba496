// Stands in for the gateway SDK's global settings: the values are only kept.
package mtopsdk.mtop.intf;

public class MtopSetting {
    static int sOnlineIndex;
    static int sDailyIndex;
    static String sAppVersion;

    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        sOnlineIndex = onlineIndex;
        sDailyIndex = dailyIndex;
    }

    public static void setAppVersion(String appVersion) {
        sAppVersion = appVersion;
    }
}
