/*
 * Request holder for creating a load order. It carries driver licence, driver account, shipper
 * code and disSiteId, in addition to the inherited BaseRequest context and the usual API name,
 * version and flag fields.
 */
package com.milavan.android.zfb.mtop.request;

public class CreateLoadVehicleOrderRequest extends BaseRequest {

    /**
     * These four fields have no initializers, so the strings start null and disSiteId starts at 0
     * until their setters run.
     */
    private String driverLicence;
    /**
     * disSiteId is a primitive long, so 0 rather than null marks an unset value. The inherited
     * distCenterId is a separate field and is not touched by setDisSiteId.
     */
    private long disSiteId;
    private String shipperCode;
    private String driverAccount;

    private String API_NAME = "mtop.milavan.tms.trans.delivery.createloadorder";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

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

    public String getDriverLicence() {
        return driverLicence;
    }

    public void setDriverLicence(String driverLicence) {
        this.driverLicence = driverLicence;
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

    public String getDriverAccount() {
        return driverAccount;
    }

    public void setDriverAccount(String driverAccount) {
        this.driverAccount = driverAccount;
    }
}
