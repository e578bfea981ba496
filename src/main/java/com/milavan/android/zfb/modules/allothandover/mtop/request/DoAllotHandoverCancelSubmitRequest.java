/*
 * Carries a shipper code and a load order code for the call named in @MtopApi, which pairs this
 * request with DoAllotHandoverCancelSubmitResponse. @MtopProject ties it to the module's shared
 * project tag.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverCancelSubmitResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.handover.doCancelHandoverSubmit", clazz = DoAllotHandoverCancelSubmitResponse.class)
@MtopProject(project = AllotHandoverDataManager.PRODUCT_TAG)
public class DoAllotHandoverCancelSubmitRequest extends BaseMtopRequest {

    /**
     * Both codes start as null and stay null unless set; the class adds no checks of its own.
     */
    private String shipperCode;
    private String loadOrderCode;

    /**
     * pCode goes unchanged to BaseMtopRequest.
     */
    public DoAllotHandoverCancelSubmitRequest(String pCode) {
        super(pCode);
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
