// Compile-only stand-in for the speech SDK's internals used by the (dead) ad-config code in com/iflytek/cloud/a: random index in [from, to).
package com.iflytek.cloud.b.e;

import java.util.Random;

public class b {
    private static final Random RANDOM = new Random();

    public static int a(int from, int to) {
        return to <= from ? from : from + RANDOM.nextInt(to - from);
    }
}
