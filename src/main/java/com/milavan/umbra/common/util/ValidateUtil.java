/*
 * Blank-string check built on trim, which strips only characters up to U+0020.
 */
package com.milavan.umbra.common.util;

public class ValidateUtil {

    /** true for null, "" or whitespace only. */
    public static boolean validateEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
