/*
 * Offline delivery record: the RDC id, user id and login id, the barcode and the scan time are
 * kept in fields with accessors, while the API name, version and flags are fixed.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 离线发货：扫描时序列化存入任务表，联网后上传
 */
public class DoOfflineConsignmentRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.consignment.dooffline";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * Primitive ids stay 0 while unset, so an unset id cannot be told apart from 0.
     */
    private long offlineRdcId;
    private long offlineUserId;
    private String offlineUserLoginId;
    /**
     * The scanned barcode, null until set.
     */
    private String offlineBarcode;
    // 扫描时刻，毫秒
    private long offlineOperateTime;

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

    public long getOfflineRdcId() {
        return offlineRdcId;
    }

    public void setOfflineRdcId(long offlineRdcId) {
        this.offlineRdcId = offlineRdcId;
    }

    public long getOfflineUserId() {
        return offlineUserId;
    }

    public void setOfflineUserId(long offlineUserId) {
        this.offlineUserId = offlineUserId;
    }

    public String getOfflineUserLoginId() {
        return offlineUserLoginId;
    }

    public void setOfflineUserLoginId(String offlineUserLoginId) {
        this.offlineUserLoginId = offlineUserLoginId;
    }

    public String getOfflineBarcode() {
        return offlineBarcode;
    }

    public void setOfflineBarcode(String offlineBarcode) {
        this.offlineBarcode = offlineBarcode;
    }

    public long getOfflineOperateTime() {
        return offlineOperateTime;
    }

    /**
     * Expects milliseconds, e.g. System.currentTimeMillis() at scan time; a value in seconds would
     * place the scan within weeks of the epoch.
     */
    public void setOfflineOperateTime(long offlineOperateTime) {
        this.offlineOperateTime = offlineOperateTime;
    }
}
