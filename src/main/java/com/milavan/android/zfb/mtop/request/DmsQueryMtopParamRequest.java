/*
 * The fixed API name, version 1.0 and both false flags are instance fields exposed only through
 * getters; data is the one value a caller sets.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 逆向查询：data 为 DmsQueryParamRequest 的 JSON 串，服务端按 type 分派
 */
public class DmsQueryMtopParamRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.doquery";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
