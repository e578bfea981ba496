/*
 * Carries the parameters for a load-order detail query. A caller builds it with a permission
 * string, then sets the load order code and shipper code. The annotations name the detail API at
 * version 1.0 and HandoverGetDetailResponse as its reply type.
 */
package com.milavan.android.zfb.modules.handover.mtop.request;

import com.milavan.android.zfb.modules.handover.mtop.HandoverDataManager;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverGetDetailResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * @Description: 大包详情信息查询
 */
@MtopApi(api = "mtop.milavan.tms.trans.delivery.getloadorderdetail", VERSION = "1.0",
        clazz = HandoverGetDetailResponse.class)
@MtopProject(project = HandoverDataManager.PRODUCT_TAG)
public class HandoverGetDetailRequest extends BaseMtopRequest {

    private String loadOrderCode;
    private String shipperCode;

    /**
     * The permission string is handed unchanged to BaseMtopRequest, which decides what it means.
     */
    public HandoverGetDetailRequest(String permissionType) {
        super(permissionType);
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }
}
