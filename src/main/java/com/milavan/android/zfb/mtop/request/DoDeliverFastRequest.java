/*
 * Request that pairs a scanned waybill barcode with the current package code and sends them to a
 * fixed API name whose version and flags are fixed too.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 快速发货：先扫集包号，再扫运单
 */
public class DoDeliverFastRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.consignment.dofast";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String barcode;
    // 当前集包号，未扫集包时为 null
    private String packageCode;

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

    public String getPackageCode() {
        return packageCode;
    }

    /**
     * Passing null clears the package code, which is the state before any package is scanned.
     */
    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }
}
