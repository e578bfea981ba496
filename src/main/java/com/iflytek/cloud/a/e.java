/*
 * Serves as the download callback for owner d. On a non-null payload it transforms the bytes and
 * decodes them as UTF-8. Unless g.a(text) returns true, it hands the text to the owner's c_3 and
 * calls the owner's c(), then passes the current time under "ad_last_update". Both completion
 * paths end by nulling the owner's field b.
 */
package com.iflytek.cloud.a;

import android.content.Context;

import com.iflytek.cloud.b.e.g;

import org.apache.http.util.EncodingUtils;

final class e
        implements g.a {
    final d b;
    final Context a_3;

    e(d paramOwner, Context paramContext) {
        this.b = paramOwner;
        this.a_3 = paramContext;
    }

    public void a(byte[] paramArrayOfByte)
    {
    }

    public void a(g paramDownloader, byte[] paramArrayOfByte) {
        if (paramArrayOfByte != null) {
            try {
                byte[] data = com.iflytek.cloud.b.e.c.b(paramArrayOfByte);
                String adConfig = EncodingUtils.getString(data, "utf-8");
                if (!g.a(adConfig)) {
                    this.b.c_3.a(adConfig);
                    this.b.c();
                }

                // This is reached only if decoding and applying did not throw, so a failed payload
                // leaves the stored time alone.
                long current = System.currentTimeMillis();
                a.a(this.a_3).a("ad_last_update", current);
            }
            catch (Exception localException) {
            }
        }
        this.b.b = null;
    }

    public void a(Exception localException) {
        if (localException != null) {
            localException.printStackTrace();
        }
        this.b.b = null;
    }
}
