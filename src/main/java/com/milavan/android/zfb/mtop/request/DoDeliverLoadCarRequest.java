/*
 * Load request carrying a scanned number, the license plate, a flow confirmation flag and an
 * intercept choice; the API name, version and flags are fixed instance fields with getters only.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 发货装车
 */
public class DoDeliverLoadCarRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.consignment.dovehicle";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    // 扫描的单号
    private String num;
    /**
     * Plate number, null until set.
     */
    private String licenseNum;
    // 用户确认流向后重发为 true
    private boolean confirmFlow;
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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getLicenseNum() {
        return licenseNum;
    }

    public void setLicenseNum(String licenseNum) {
        this.licenseNum = licenseNum;
    }

    public boolean isConfirmFlow() {
        return confirmFlow;
    }

    /**
     * Starts false because the field is a primitive boolean, so a first send that never calls this
     * carries false.
     */
    public void setConfirmFlow(boolean confirmFlow) {
        this.confirmFlow = confirmFlow;
    }

    public String getInterceptOperate() {
        return interceptOperate;
    }

    /**
     * Accepts any string; no check here limits it to the listed values.
     */
    public void setInterceptOperate(String interceptOperate) {
        this.interceptOperate = interceptOperate;
    }
}
