/*
 * getData hands back the untyped data field unchanged, and it may be null.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

/**
 * Success means the load order exists; nothing is read.
 */
public class QueryAllotHandoverOrderResponse extends BaseMtopResponse {

    private Object data;

    @Override
    public Object getData() {
        return data;
    }
}
