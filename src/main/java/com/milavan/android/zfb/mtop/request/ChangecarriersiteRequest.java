/*
 * Request holder for changing the carrier site of a waybill. It pairs the inherited BaseRequest
 * context with a waybill number, a carrier code and a cp code, each set through its own setter.
 */
package com.milavan.android.zfb.mtop.request;

public class ChangecarriersiteRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.exception.changecarriersite";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;
    /**
     * All three identifiers start null and no setter validates them, so an unfilled request
     * carries nulls for them.
     */
    private String waybillNo = null;
    private String carrierCode = null;
    private String cpCode = null;

    /**
     * Returns the field rather than a constant, so an earlier setAPI_NAME call points this
     * instance at another API name.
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

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public String getCarrierCode() {
        return carrierCode;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }
}
