/*
 * Returns true only when the string is non-null and contains at least one non-whitespace
 * character.
 */
package com.milavan.android.moblieyun.dss.utils;

public class StringUtils {

    public static boolean isEmptry(String str) {
        if (str != null && !"".equals(str.trim())) {
            return true;
        }
        return false;
    }
}
