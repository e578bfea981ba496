// Compile-only stand-in for the speech SDK's internals used by the (dead) ad-config code in com/iflytek/cloud/a: owner of the ad config and its running download.
package com.iflytek.cloud.a;

import com.iflytek.cloud.b.e.g;

class d {
    final f c_3 = new f();
    g b;

    void c() {
    }
}
