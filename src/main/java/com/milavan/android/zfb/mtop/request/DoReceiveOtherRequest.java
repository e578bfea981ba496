/*
 * Receive request that carries a barcode, a reason type and a reason code to a fixed API name; the
 * API name, version and flags are instance fields with getters only.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 其它收货：带原因收货
 */
public class DoReceiveOtherRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.receive.doreceiveother";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * Scanned barcode, null until set.
     */
    private String barcode;
    // 原因业务类型，收货为10
    private int reasonType;
    /**
     * Null until setReasonCode is called.
     */
    private String reasonCode;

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

    public int getReasonType() {
        return reasonType;
    }

    /**
     * Any int is accepted; the value 10 is not enforced here.
     */
    public void setReasonType(int reasonType) {
        this.reasonType = reasonType;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }
}
