/*
 * Carries shipper and load order codes for the call named in its @MtopApi annotation, which pairs
 * it with DoAllotHandoverDetailResponse. @MtopProject places it under the module's shared project
 * value.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverDetailResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.handover.queryHandoverDetail", clazz = DoAllotHandoverDetailResponse.class)
@MtopProject(project = AllotHandoverDataManager.PRODUCT_TAG)
public class DoAllotHandoverDetailRequest extends BaseMtopRequest {

    /**
     * Plain mutable fields with no validation; a code that is never set remains null.
     */
    private String shipperCode;
    private String loadOrderCode;

    /**
     * pCode is handed through to BaseMtopRequest without change.
     */
    public DoAllotHandoverDetailRequest(String pCode) {
        super(pCode);
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }
}
