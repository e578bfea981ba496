// Stands in for a decompiler leftover (dex2jar marker class): both calls do nothing.
package com.pnf;

public class dex2jar0 {
    public static boolean a() {
        return false;
    }

    public static void b(int i) {
    }
}
