/*
 * Requests the vehicles a user may choose for an outbound warehouse code and an rdcId, with a
 * fixed endpoint name, version and flags.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 可选车辆列表
 */
public class VehicleListRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.tms.trans.delivery.queryvehiclelist";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String whOutCode;
    private long rdcId;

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

    public String getWhOutCode() {
        return whOutCode;
    }

    public void setWhOutCode(String whOutCode) {
        this.whOutCode = whOutCode;
    }

    public long getRdcId() {
        return rdcId;
    }

    /**
     * rdcId is a primitive long, so it reads 0 when never set, and whOutCode stays null until set.
     */
    public void setRdcId(long rdcId) {
        this.rdcId = rdcId;
    }
}
