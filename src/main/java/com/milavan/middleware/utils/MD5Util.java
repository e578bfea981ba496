/*
 * Computes MD5 digests and renders them as lower-case hex text.
 */
package com.milavan.middleware.utils;

import java.security.MessageDigest;

public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** 32 lower-case hex chars of the MD5 of the UTF-8 bytes; null input gives null. */
    public static String get32MD5(String str) {
        if (str == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte becomes two chars, high nibble first. For the byte 0xA5 (-91), -91>>4
                // is -6, and masking with 0xf gives 10, so 'a'; then 0xA5&0xf gives 5, so "a5".
                out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(out);
        } catch (Exception e) {
            // The Java platform requires MD5 and UTF-8 support, so this branch is not expected in
            // practice.
            throw new IllegalStateException(e);
        }
    }
}
