/*
 * Takes only a shipper code, unlike the sibling requests that also need a load order code.
 * @MtopApi pairs it with DoAllotHandoverLoadOrderResponse, and @MtopProject adds the module's
 * shared project tag.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadOrderResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.handover.queryLoadList", clazz = DoAllotHandoverLoadOrderResponse.class)
@MtopProject(project = AllotHandoverDataManager.PRODUCT_TAG)
public class DoAllotHandoverLoadOrderRequest extends BaseMtopRequest {

    /**
     * Null until setShipperCode is called; no validation is applied.
     */
    private String shipperCode;

    /**
     * pCode is passed unchanged to BaseMtopRequest.
     */
    public DoAllotHandoverLoadOrderRequest(String pCode) {
        super(pCode);
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }
}
