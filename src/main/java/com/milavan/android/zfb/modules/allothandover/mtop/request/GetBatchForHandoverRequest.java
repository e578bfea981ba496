/*
 * Request object for the getBatchForHandover API. The MtopApi annotation names the API and its
 * response class, GetBatchForHandoverResponse, and MtopProject tags the project. A caller builds
 * it with a permission code, fills the shipper, load order and batch codes through the setters,
 * and then hands it to whatever sends BaseMtopRequest objects.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.response.GetBatchForHandoverResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopProject(project = "20180403-aone2-join-rulecenter")
@MtopApi(
        api = "mtop.milavan.tms.trans.handover.getBatchForHandover",
        clazz = GetBatchForHandoverResponse.class
)
public class GetBatchForHandoverRequest extends BaseMtopRequest {

    private String shipperCode;
    private String loadOrderCode;
    private String batchCode;

    /**
     * The permission code goes straight to the BaseMtopRequest constructor, and this class keeps
     * no field for it; the three codes stay null until their setters run.
     */
    public GetBatchForHandoverRequest(String permissionCode) {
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

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }
}
