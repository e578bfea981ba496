/*
 * Request bound to the checkLoadOrderExist API and to QueryAllotHandoverOrderResponse, so the
 * class name and the API name differ; search by the API string when tracing calls. It sends a
 * shipper code and a load order code that are set after construction.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.response.QueryAllotHandoverOrderResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopProject(project = "20180403-aone2-join-rulecenter")
@MtopApi(
        api = "mtop.milavan.tms.trans.handover.checkLoadOrderExist",
        clazz = QueryAllotHandoverOrderResponse.class
)
public class QueryAllotHandoverOrderRequest extends BaseMtopRequest {
    private String shipperCode;
    private String loadOrderCode;

    /**
     * The permission code goes to BaseMtopRequest.
     */
    public QueryAllotHandoverOrderRequest(String permissionCode) {
        super(permissionCode);
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }
}
