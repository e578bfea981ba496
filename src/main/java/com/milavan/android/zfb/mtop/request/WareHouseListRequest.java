/*
 * Requests the warehouses (shippers) the current user may choose. It has no payload fields beyond
 * the endpoint name, version and flags fixed on each instance.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 用户可选的仓库（发货方）列表
 */
public class WareHouseListRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.warehouse.querylist";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    @Override
    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }
}
