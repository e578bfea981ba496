/*
 * Carries one scanned barcode to a fixed API name; the name, version and the two false flags are
 * instance fields with getters only.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 集包批量揽件
 */
public class DoCollectParcelBatchRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.receive.dobatchtake";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * Null until setBarcode is called.
     */
    private String barcode;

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

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
