/*
 * Holds the two values for checking a loading bill number at unloading time, the shipper code and
 * the loading bill code, plus a fixed endpoint name, version and flags.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 卸车：校验装车单号
 */
public class UnLoadCheckLoadIdRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.tms.trans.unload.checkloadorder";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String shipperOutCode;
    private String loadOrderCode;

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

    public String getShipperOutCode() {
        return shipperOutCode;
    }

    public void setShipperOutCode(String shipperOutCode) {
        this.shipperOutCode = shipperOutCode;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    /**
     * The setter makes no check, so a null or blank code is stored as given. Both fields start
     * null.
     */
    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }
}
