/*
 * Holds the reply to the seal or unseal command; Data has no fields, and getData returns whatever
 * was set, which may be null.
 */
package com.milavan.android.zfb.modules.handover.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class HandoverSealOperationResponse extends BaseMtopResponse{
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data {

    }

}
