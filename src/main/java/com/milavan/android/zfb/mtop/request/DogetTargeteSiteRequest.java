/*
 * Holds one barcode for looking up a site for a waybill, with the usual fixed API name, version
 * and two flags. The class only stores values, and a barcode left unset stays null.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 获取待揽件运单的揽件站点名称
 */
public class DogetTargeteSiteRequest extends BaseRequest {
    private String API_NAME = "mtop.milavan.dms.practice.backward.gettargetsite";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Unlike most sibling classes, this field has no explicit null initializer, but as an object
     * field it still defaults to null.
     */
    private String barcode;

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


    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
