/*
 * Bundles shipper, load order and box codes for the call named in @MtopApi, which pairs it with
 * DoAllotHandoverUnloadCancelBoxResponse. @MtopProject groups it under the module's shared project
 * tag. Its fields are the same as those of DoAllotHandoverUnloadBoxRequest.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverUnloadCancelBoxResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.handover.doCancelUnload", clazz = DoAllotHandoverUnloadCancelBoxResponse.class)
@MtopProject(project = AllotHandoverDataManager.PRODUCT_TAG)
public class DoAllotHandoverUnloadCancelBoxRequest extends BaseMtopRequest{

    /**
     * These fields carry no defaults or checks; any code left unset stays null.
     */
    private String shipperCode;
    private String loadOrderCode;
    private String boxCode;

    /**
     * pCode is forwarded as is to BaseMtopRequest.
     */
    public DoAllotHandoverUnloadCancelBoxRequest(String pCode) {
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
