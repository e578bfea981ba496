/*
 * Carries the inputs for a driver exception report: the cause as both text and code, the vehicle
 * licence and driver id, a longitude and latitude pair, and a load order code. All payload fields
 * start as null and are set independently through setters. The API name, version and two flags
 * have fixed defaults that setters can still override. Nothing ties the fields together, so a
 * caller can set a cause code without text, or one coordinate without the other.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 异常上报
 *
 */
public class DoUnusualReportRequest extends BaseRequest {



    private String API_NAME = "mtop.milavan.tms.trans.driver.doexception";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String exceptionCauseText;
    private String exceptionCauseCode;

    private String license;
    private String driverId;

    /**
     * These are boxed Doubles, so an absent position stays null instead of reading as 0.0, which
     * is itself a valid coordinate.
     */
    private Double lng;
    private Double lat;

    private String loadOrderCode;

    /**
     * Returns the field, which setAPI_NAME may have replaced after construction.
     */
    @Override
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

    public String getExceptionCauseText() {
        return exceptionCauseText;
    }

    public void setExceptionCauseText(String exceptionCauseText) {
        this.exceptionCauseText = exceptionCauseText;
    }

    public String getExceptionCauseCode() {
        return exceptionCauseCode;
    }

    public void setExceptionCauseCode(String exceptionCauseCode) {
        this.exceptionCauseCode = exceptionCauseCode;
    }


    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }
}
