/*
 * Request for the storage operation API named in @MtopApi, answered as DoStorageResponse. It
 * declares no fields of its own and only forwards its scene string.
 */
package com.milavan.android.zfb.reverse.mtop.request;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.mtop.response.DoStorageResponse;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.com.milavan.dms.platform.operation.opt.inland.storage", clazz = DoStorageResponse.class)
public class DoStorageRequest extends BaseMtopRequest {

    public DoStorageRequest(String scene) {
        super(scene);
    }
}
