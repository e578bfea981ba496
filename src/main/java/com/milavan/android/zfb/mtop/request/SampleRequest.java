/*
 * Holds the inputs of one batch sampling scan: the scanned code with its business type and number,
 * the warehouse it belongs to and a category. Callers fill it through the setters, and it is then
 * used as a BaseRequest.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 批次抽验
 */
public class SampleRequest extends BaseRequest {

    /**
     * These four values are set when the object is built and have no setters, so every request of
     * this type reports the same endpoint, version and flags.
     */
    private String API_NAME = "mtop.dms.wmphup.samplebyscancode";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    // -1 表示客户端没有 rdcId
    private long rdcId;
    private String warehouseRdcCode;
    private String scanCode;
    private String bizType;
    private String bpNo;
    private int category;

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

    public long getRdcId() {
        return rdcId;
    }

    /**
     * Because rdcId is a primitive long, it reads 0 until set, not -1. A caller with no rdcId must
     * pass -1 itself.
     */
    public void setRdcId(long rdcId) {
        this.rdcId = rdcId;
    }

    public String getWarehouseRdcCode() {
        return warehouseRdcCode;
    }

    public void setWarehouseRdcCode(String warehouseRdcCode) {
        this.warehouseRdcCode = warehouseRdcCode;
    }

    public String getScanCode() {
        return scanCode;
    }

    public void setScanCode(String scanCode) {
        this.scanCode = scanCode;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBpNo() {
        return bpNo;
    }

    public void setBpNo(String bpNo) {
        this.bpNo = bpNo;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
