/*
 * Request with a fixed API name and version; the payload goes in the public data field, which
 * callers assign directly because it has no setter.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 跨境操作：data 为 JSON 串，服务端按 operateAction 分派
 */
public class DoAdapterRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.doadapter";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    public String data;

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
