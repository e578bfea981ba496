// Stands in for the update library's decoder: the check's JSON body -> ResponseData (Gson).
package com.alibaba.android.update4mtl;

import com.alibaba.android.update4mtl.data.ResponseData;
import com.google.gson.Gson;

public class Utils {

    /** An empty or unreadable body gives a ResponseData without an update. */
    public static ResponseData byte2Object(byte[] body) {
        ResponseData data = null;
        try {
            if (body != null) {
                data = new Gson().fromJson(new String(body, "UTF-8"), ResponseData.class);
            }
        } catch (Exception ignored) {
        }
        return data != null ? data : new ResponseData();
    }
}
