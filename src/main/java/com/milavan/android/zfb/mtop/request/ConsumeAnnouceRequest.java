/*
 * Request holder for the consume-announcement API that identifies the announcement by one id
 * string, on top of the inherited BaseRequest context.
 */
package com.milavan.android.zfb.mtop.request;

public class ConsumeAnnouceRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.portal.api.consumeannouce";

    private String VERSION = "1.0";

    /**
     * Both flags default to false and are per-instance fields, so changing one affects only this
     * request object.
     */
    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;
    /**
     * Kept as a String rather than a number, so any id text is accepted; it stays null until
     * setAnnouceId is called.
     */
    private String annouceId = null;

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

    public String getAnnouceId() {
        return annouceId;
    }

    public void setAnnouceId(String annouceId) {
        this.annouceId = annouceId;
    }
}
