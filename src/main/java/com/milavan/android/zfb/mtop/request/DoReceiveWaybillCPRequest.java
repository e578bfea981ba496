/*
 * Holds the inputs for a pickup-code receive call as a mutable bean: a fixed API name and version,
 * two boolean flags, and the scanned barcode plus an optional force flag. Every field has a plain
 * getter and setter, and nothing is validated, so barcode stays null until set.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 取件码揽件请求
 */
public class DoReceiveWaybillCPRequest extends BaseRequest {
    private String API_NAME = "mtop.milavan.dms.practice.receive.docptmsaccept";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String barcode = null;
    /**
     * This is a boxed Boolean, so it has three states: null until setForcible is called, then true
     * or false. getForcible returns it without unboxing, so a null never throws here.
     */
    private Boolean forcible;//强制揽件标识

    /**
     * Overrides the BaseRequest accessor, so code holding this object as a BaseRequest reads this
     * class's own API_NAME field, which setAPI_NAME can replace.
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

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Boolean getForcible() {
        return forcible;
    }

    public void setForcible(Boolean forcible) {
        this.forcible = forcible;
    }
}
