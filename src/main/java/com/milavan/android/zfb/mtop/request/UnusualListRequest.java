/*
 * Requests the list of exception-report reasons. It sends no payload fields, only the endpoint
 * name, version and two flags fixed on each instance.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 异常上报原因列表
 */
public class UnusualListRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.tms.trans.driver.getexceptionreason";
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
