/*
 * Request holder for querying depart tasks, filtered by disSiteId, status and shipper code on top
 * of the inherited BaseRequest fields.
 */
package com.milavan.android.zfb.mtop.request;

public class DepartTaskRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.tms.trans.deliver.querydeparttask";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;
    /**
     * disSiteId starts at 0 and status at null; shipperCode has no initializer, so it also starts
     * null.
     */
    private long disSiteId = 0l;
    /**
     * status is free text here: this class defines no set of allowed values and does not check
     * what the setter receives.
     */
    private String status = null;
    private String shipperCode;

    /**
     * Returns the stored field, so the API name can be swapped per instance with setAPI_NAME.
     */
    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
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

    public void setDisSiteId(long disSiteId) {
        this.disSiteId = disSiteId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
