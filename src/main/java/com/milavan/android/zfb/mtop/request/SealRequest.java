/*
 * Holds what a departure needs after a seal number is entered: the distribution site, the shipper
 * code, the seal number and the loading bill. Its fields match UnlockSealRequest one for one, and
 * only the fixed endpoint name differs, so the same values can fill either request.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 录入封铅号并发车
 */
public class SealRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.tms.trans.deliver.dodepart";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private long disSiteId;
    private String shipperCode;
    // 封铅号
    private String sealOrder;
    // 装车单号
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

    public long getDisSiteId() {
        return disSiteId;
    }

    /**
     * disSiteId is a primitive long and stays 0 if never set, while the three String fields stay
     * null.
     */
    public void setDisSiteId(long disSiteId) {
        this.disSiteId = disSiteId;
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    public String getSealOrder() {
        return sealOrder;
    }

    public void setSealOrder(String sealOrder) {
        this.sealOrder = sealOrder;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }
}
