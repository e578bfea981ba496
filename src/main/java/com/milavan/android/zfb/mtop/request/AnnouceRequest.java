/*
 * Request holder for the announcement API that adds no parameters of its own. Beyond the inherited
 * BaseRequest fields it keeps only the API name, the version and two flags, each with a getter and
 * setter.
 */
package com.milavan.android.zfb.mtop.request;

public class AnnouceRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.portal.api.annouce";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;


    /**
     * Implements BaseRequest's abstract method. API_NAME is a plain instance field, so this
     * returns whatever setAPI_NAME last stored.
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
}
