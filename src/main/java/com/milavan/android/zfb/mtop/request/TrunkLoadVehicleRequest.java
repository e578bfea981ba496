/*
 * Holds one trunk-handover loading scan, keyed to a loading bill and a take group, with a fixed
 * endpoint name, version and flags.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 干线交接装车
 */
public class TrunkLoadVehicleRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.tms.trans.trunk.loadbyscancode";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * These payload fields are public with no accessors, so callers assign them directly.
     * shipperType reads 0 until assigned.
     */
    public String billNo;
    public String shipperOutCode;
    public String loadOrderCode;
    public int shipperType;
    public String takeGroupCode;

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
