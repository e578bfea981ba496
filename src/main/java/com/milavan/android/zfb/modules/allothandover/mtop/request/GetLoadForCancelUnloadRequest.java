/*
 * Request for the getLoadForCancelUnload API, answered by GetLoadForCancelUnloadResponse. It holds
 * a load order code and a shipper code, both null until their setters run, plus the permission
 * code handed to BaseMtopRequest.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.response.GetLoadForCancelUnloadResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopProject(project = "20180403-aone2-join-rulecenter")
@MtopApi(
        api = "mtop.milavan.tms.trans.handover.getLoadForCancelUnload",
        clazz = GetLoadForCancelUnloadResponse.class
)
public class GetLoadForCancelUnloadRequest extends BaseMtopRequest {
    private String loadOrderCode;
    private String shipperCode;

    /**
     * Every instance is created with a permission code argument, which this constructor passes up
     * to BaseMtopRequest.
     */
    public GetLoadForCancelUnloadRequest(String permissionCode) {
        super(permissionCode);
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }
}
