/*
 * Carries a waybill number and a site code for the call that updates an abnormal-code entry, plus
 * the fixed API name, version and two flags. Both payload fields start null and are stored as
 * given. The class does not require them to be set together.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 更新生成异常码
 *
 */
public class DoupdatecodeRequest extends BaseRequest {
    private String API_NAME = "mtop.milavan.dms.practice.vehicle.doupdatecode";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String waybillNo = null;
    /**
     * This site field is what the add-code request lacks; otherwise the two classes have the same
     * shape.
     */
    private String siteCode = null;

    @Override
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

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }
}
