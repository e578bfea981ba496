/*
 * Request holder for the dooperate API whose whole payload is one String field, data. It sits next
 * to the inherited BaseRequest context and the usual API name, version and flags.
 */
package com.milavan.android.zfb.mtop.request;

public class DmsOperateMtopParamRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.dooperate";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * Has no initializer, so data is null until setData runs; this class imposes no format on the
     * string.
     */
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
