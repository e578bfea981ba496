package com.milavan.middleware.common.utils;

public class StringUtils {

    /** null, "" or only whitespace. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNullOrEmptyOrSpace(String str) {
        return isBlank(str);
    }
}
