/*
 * Carries shipper and load order codes for the call named in @MtopApi, which is answered by
 * DoAllotHandoverUnloadCancelOrderResponse. @MtopProject attaches the module's shared project tag,
 * as on every request class here.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverUnloadCancelOrderResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.handover.getLoadForCancelUnload", clazz = DoAllotHandoverUnloadCancelOrderResponse.class)
@MtopProject(project = AllotHandoverDataManager.PRODUCT_TAG)
public class DoAllotHandoverUnloadCancelOrderRequest extends BaseMtopRequest {

    /**
     * Plain fields with no validation; each stays null until its setter runs.
     */
    private String shipperCode;
    private String loadOrderCode;

    /**
     * pCode is passed unchanged to BaseMtopRequest.
     */
    public DoAllotHandoverUnloadCancelOrderRequest(String pCode) {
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
}
