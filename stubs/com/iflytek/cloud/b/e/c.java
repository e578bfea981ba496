// Compile-only stand-in for the speech SDK's internals used by the (dead) ad-config code in com/iflytek/cloud/a: payload decoder (passes the bytes through).
package com.iflytek.cloud.b.e;

public class c {

    public static byte[] b(byte[] data) {
        return data;
    }
}
