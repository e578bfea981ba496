// Compile-only stand-in for the speech SDK's internals used by the (dead) ad-config code in com/iflytek/cloud/a: downloader and its listener; a(String) tells a blank text.
package com.iflytek.cloud.b.e;

public class g {

    public static boolean a(String s) {
        return s == null || s.trim().length() == 0;
    }

    public interface a {
        void a(byte[] data);

        void a(g downloader, byte[] data);

        void a(Exception e);
    }
}
