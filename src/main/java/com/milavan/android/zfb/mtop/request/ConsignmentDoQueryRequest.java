/*
 * Request holder for a consignment query keyed by one barcode, alongside the inherited session,
 * permission code and distribution-center id.
 */
package com.milavan.android.zfb.mtop.request;

public class ConsignmentDoQueryRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.consignment.doQuery";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;
    /**
     * Starts null; setBarcode stores the value exactly as given, with no trimming or format check.
     */
    private String barcode = null;

    /**
     * Overrides BaseRequest's abstract getter with the current field value, which defaults to the
     * doQuery API name.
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

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
