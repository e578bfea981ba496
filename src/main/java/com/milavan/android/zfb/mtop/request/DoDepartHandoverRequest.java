/*
 * Request to a fixed API name whose four values are public fields set directly, with no accessors;
 * rdcId and category stay 0 and the strings null until assigned.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 批次发车
 */
public class DoDepartHandoverRequest extends BaseRequest {

    private String API_NAME = "mtop.dms.wmphup.departbatchbyscancode";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    public long rdcId;
    public String warehouseRdcCode;
    public int category;
    public String bpNo;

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
