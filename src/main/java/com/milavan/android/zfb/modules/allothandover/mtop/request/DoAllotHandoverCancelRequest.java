/*
 * Parameter holder for the call named in its @MtopApi annotation, which pairs it with
 * DoAllotHandoverCancelResponse; @MtopProject groups it under the module's shared project tag.
 * Callers fill in shipper, load order, batch and box codes and a handover type through plain
 * setters before sending it.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverCancelResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.handover.doCancelHandover", clazz = DoAllotHandoverCancelResponse.class)
@MtopProject(project = AllotHandoverDataManager.PRODUCT_TAG)
public class DoAllotHandoverCancelRequest extends BaseMtopRequest {

    /**
     * These are the two values defined for handoverType, but setHandoverType does not check them
     * and keeps any int as given.
     */
    public static final int TYPE_HANDOVER_BATCH = 1;
    public static final int TYPE_HANDOVER_BOX = 2;
    private String shipperCode;
    private String loadOrderCode;
    private String batchCode;
    private String boxCode;
    /**
     * Starts at 0, which matches neither type constant until setHandoverType is called.
     */
    private int handoverType;

    /**
     * pCode is passed unchanged to BaseMtopRequest.
     */
    public DoAllotHandoverCancelRequest(String pCode) {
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

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getBoxCode() {
        return boxCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public int getHandoverType() {
        return handoverType;
    }

    public void setHandoverType(int handoverType) {
        this.handoverType = handoverType;
    }
}
