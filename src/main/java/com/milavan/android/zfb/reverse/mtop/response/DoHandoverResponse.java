/*
 * Reply type for the handover request; its getData override always returns null.
 */
package com.milavan.android.zfb.reverse.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class DoHandoverResponse extends BaseMtopResponse {

    @Override
    public Object getData() {
        return null;
    }
}
