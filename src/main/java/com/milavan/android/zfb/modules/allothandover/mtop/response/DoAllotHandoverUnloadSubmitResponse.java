/*
 * getData returns the untyped data field as it stands; it may be null and must be cast before use.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

/**
 * Answer of the unload submit; success is all that is read.
 */
public class DoAllotHandoverUnloadSubmitResponse extends BaseMtopResponse {

    private Object data;

    @Override
    public Object getData() {
        return data;
    }
}
