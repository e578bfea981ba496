/*
 * Holds one waybill number for the pickup-interception call, plus the fixed API name, version and
 * two flags. Each field has a plain getter and setter with no checks.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 取件拦截
 */
public class DotakeRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.receive.dotake";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Null until setWayBillNum is called; the value is stored exactly as passed.
     */
    private String wayBillNum = null;

    /**
     * Returns the current API_NAME field. Because the field is not static, setAPI_NAME replaces it
     * on this instance only.
     */
    @Override
    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String aPI_NAME) {
        API_NAME = aPI_NAME;
    }

    public String getVERSION() {
        return VERSION;

    }

    public void setVERSION(String vERSION) {
        VERSION = vERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean nEED_ECODE) {
        NEED_ECODE = nEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean nEED_SESSION) {
        NEED_SESSION = nEED_SESSION;
    }


    public String getWayBillNum() {
        return wayBillNum;
    }

    public void setWayBillNum(String wayBillNum) {
        this.wayBillNum = wayBillNum;
    }
}
