/*
 * Holds the shipper and load order codes for the call named in @MtopApi, whose reply class is
 * DoAllotHandoverLoadBatchResponse. @MtopProject tags it with the same project value as the other
 * request classes here.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadBatchResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.handover.queryBatchList", clazz = DoAllotHandoverLoadBatchResponse.class)
@MtopProject(project = AllotHandoverDataManager.PRODUCT_TAG)
public class DoAllotHandoverLoadBatchRequest extends BaseMtopRequest {

    /**
     * Neither field is checked or defaulted, so an unset code stays null.
     */
    private String shipperCode;
    private String loadOrderCode;

    /**
     * pCode is forwarded as is to BaseMtopRequest.
     */
    public DoAllotHandoverLoadBatchRequest(String pCode) {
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
