/*
 * Request for the getLoadForUnload API, paired with GetLoadForUnloadResponse. It carries the same
 * two parameters as the cancel-unload request, a shipper code and a load order code, and both stay
 * null until set.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.response.GetLoadForUnloadResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopProject(project = "20180403-aone2-join-rulecenter")
@MtopApi(
        api = "mtop.milavan.tms.trans.handover.getLoadForUnload",
        clazz = GetLoadForUnloadResponse.class
)
public class GetLoadForUnloadRequest extends BaseMtopRequest{

    private String shipperCode;
    private String loadOrderCode;

    /**
     * Passes the permission code up to BaseMtopRequest; the two codes are filled in afterwards
     * through the setters.
     */
    public GetLoadForUnloadRequest(String permissionCode) {
        super(permissionCode);
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }
}
