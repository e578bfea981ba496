// Stands in for the update priorities; getValue() is what the server puts in updateInfo.pri.
package com.alibaba.android.update4mtl;

public enum UpdatePriority {
    PRI_NORMAL_TYPE("normal"),
    SILENT_TYPE("silent"),
    FORCE_TYPE("force"),
    FORCE_WHEN_WIFI_TYPE("force_wifi"),
    SILENT_A_TYPE("silent_a"),
    SILENT_B_TYPE("silent_b"),
    NOT_DISTURB_A_TYPE("not_disturb_a"),
    NOT_DISTURB_B_TYPE("not_disturb_b");

    private final String mValue;

    UpdatePriority(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
