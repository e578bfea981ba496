/*
 * Request that carries a scanned barcode and an intercept choice to a fixed API name; the API
 * name, version and flags have getters but no setters.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 普通发货
 */
public class DoConsignmentRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.consignment.doConsignment";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * Both strings stay null until they are set.
     */
    private String barcode;
    // CHOOSE / INTERCEPT / PASS
    private String interceptOperate;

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

    public String getInterceptOperate() {
        return interceptOperate;
    }

    /**
     * Takes any string; nothing here limits it to the three values listed above.
     */
    public void setInterceptOperate(String interceptOperate) {
        this.interceptOperate = interceptOperate;
    }
}
