/*
 * Bundles a shipper code, a load order code and a box code for the call named in @MtopApi, which
 * pairs it with DoAllotHandoverUnloadBoxResponse. @MtopProject places it under the same project
 * tag as the other requests in this module.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverUnloadBoxResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.handover.doUnload", clazz = DoAllotHandoverUnloadBoxResponse.class)
@MtopProject(project = AllotHandoverDataManager.PRODUCT_TAG)
public class DoAllotHandoverUnloadBoxRequest extends BaseMtopRequest {

    /**
     * All three codes begin as null and the setters store whatever they receive, so it is up to
     * the caller to fill each one.
     */
    private String shipperCode;
    private String loadOrderCode;
    private String boxCode;

    /**
     * pCode is handed unchanged to BaseMtopRequest.
     */
    public DoAllotHandoverUnloadBoxRequest(String pCode) {
        super(pCode);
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

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public String getBoxCode() {
        return boxCode;
    }
}
