/*
 * Request that sends one license plate number to a fixed API name; the API name, version and both
 * false flags are instance fields with getters only.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 发货装车：按车牌查车辆信息
 */
public class DoDeliverLoadCarGetCarInfoRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.vehicle.dogetlicensecode";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * Null until setLicenseNum is called.
     */
    private String licenseNum;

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

    public String getLicenseNum() {
        return licenseNum;
    }

    public void setLicenseNum(String licenseNum) {
        this.licenseNum = licenseNum;
    }
}
