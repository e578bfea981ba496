/*
 * Request that asks a fixed API name for the reason list of one reason type; the type is an int
 * that stays 0 until setReasonType is called.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 其它收/发货原因列表
 */
public class DoDeliverOtherReasonRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.consignment.getotherreason";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    // 10 其它收货，30 其它发货
    private int reasonType;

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

    public int getReasonType() {
        return reasonType;
    }

    /**
     * Any int is accepted; no check here limits it to the two listed codes.
     */
    public void setReasonType(int reasonType) {
        this.reasonType = reasonType;
    }
}
