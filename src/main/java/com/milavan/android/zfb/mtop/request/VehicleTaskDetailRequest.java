/*
 * Asks for the detail of one loading bill, identified by the loading bill code together with the
 * shipper code and the distribution site id. The endpoint name, version and flags are fixed per
 * instance.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 装车单详情
 */
public class VehicleTaskDetailRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.tms.trans.delivery.getloadorderdetail";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String loadOrderCode;
    private String shipperCode;
    private long disSiteId;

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

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    public long getDisSiteId() {
        return disSiteId;
    }

    /**
     * disSiteId is a primitive long, so skipping this setter leaves 0 rather than raising an
     * error. The two codes start null.
     */
    public void setDisSiteId(long disSiteId) {
        this.disSiteId = disSiteId;
    }
}
