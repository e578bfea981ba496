/*
 * Request for the getLoadForCancelHandover API, answered by GetLoadForCancelHandoverResponse. It
 * carries a load order code, a shipper code and a numeric handover type. Each is set through its
 * setter after the request is built with a permission code.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.response.GetLoadForCancelHandoverResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopProject(project = "20180403-aone2-join-rulecenter")
@MtopApi(
        api = "mtop.milavan.tms.trans.handover.getLoadForCancelHandover",
        clazz = GetLoadForCancelHandoverResponse.class
)
public class GetLoadForCancelHandoverRequest extends BaseMtopRequest{
    private String loadOrderCode;
    private String shipperCode;
    /**
     * Because it is a primitive int, the handover type reads as 0 if setHandoverType is never
     * called, while the two codes stay null in that case.
     */
    private int handoverType;

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    public void setHandoverType(int handoverType) {
        this.handoverType = handoverType;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public int getHandoverType() {
        return handoverType;
    }

    public GetLoadForCancelHandoverRequest(String permissionCode) {
        super(permissionCode);
    }
}
