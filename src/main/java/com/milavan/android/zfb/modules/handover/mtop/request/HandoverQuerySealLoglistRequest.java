/*
 * Requests the seal log for one load order, identified by loadOrderCode; the reply type is
 * HandoverQuerySealLoglistResponse, which lists each seal code with a status.
 */
package com.milavan.android.zfb.modules.handover.mtop.request;

import com.milavan.android.zfb.modules.handover.mtop.HandoverDataManager;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQuerySealLoglistResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.trunk.querysealloglist", VERSION = "1.0",
        clazz = HandoverQuerySealLoglistResponse.class)
@MtopProject(project = HandoverDataManager.PRODUCT_TAG)
public class HandoverQuerySealLoglistRequest extends BaseMtopRequest {

    /**
     * This is the only query parameter, and it stays null until setLoadOrderCode is called.
     */
    private String loadOrderCode;

    public String getLoadOrderCode() {
        return loadOrderCode;
    }
    /**
     * The permission string is passed unchanged to BaseMtopRequest.
     */
    public HandoverQuerySealLoglistRequest(String permissionType) {
        super(permissionType);
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }
}
