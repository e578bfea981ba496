/*
 * Holds the inputs for cancelling the loading of one scanned package or batch during unloading:
 * shipper code, shipper type, take group, loading bill and bill number. It carries the same five
 * values as TrunkLoadVehicleRequest, but here they are private behind setters and the endpoint
 * name differs.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 卸车：扫包裹/批次取消装车
 */
public class UnLoadCancelDoRequest extends BaseRequest {

    /**
     * These are instance fields without setters, so every cancel request reports the same endpoint
     * and version.
     */
    private String API_NAME = "mtop.milavan.tms.trans.unload.cancelload";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String shipperOutCode;
    private int shipperType;
    private String takeGroupCode;
    private String loadOrderCode;
    private String billNo;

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

    public String getShipperOutCode() {
        return shipperOutCode;
    }

    public void setShipperOutCode(String shipperOutCode) {
        this.shipperOutCode = shipperOutCode;
    }

    public int getShipperType() {
        return shipperType;
    }

    /**
     * shipperType is a primitive int, so an unset type reads 0 rather than null. The four String
     * fields read null until set.
     */
    public void setShipperType(int shipperType) {
        this.shipperType = shipperType;
    }

    public String getTakeGroupCode() {
        return takeGroupCode;
    }

    public void setTakeGroupCode(String takeGroupCode) {
        this.takeGroupCode = takeGroupCode;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }
}
