/*
 * Request holder for querying batch details waiting for handover, one page at a time. Callers fill
 * the paging, warehouse code, rdc id and category through setters. The API name, version and flags
 * sit in mutable per-instance fields, as in the other request classes here.
 */
package com.milavan.android.zfb.mtop.request;

public class BatchPackageRequest extends BaseRequest {

    private String API_NAME = "mtop.dms.wmphup.querybatchwaitinghandoverdetails";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    /**
     * Paging defaults: an untouched request asks for page index 0 with 20 entries per page. No
     * setter here checks that either value is non-negative.
     */
    private int pageIndex = 0;

    private int pageSize = 20;

    private String warehouseRdcCode = null;

    /**
     * rdcId is separate from the inherited distCenterId and starts at 0, while warehouseRdcCode
     * starts null; category also starts at 0 until setCategory runs.
     */
    private long rdcId = 0l;
    private int category = 0;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getRdcId() {
        return rdcId;
    }

    public void setRdcId(long rdcId) {
        this.rdcId = rdcId;
    }

    public String getWarehouseRdcCode() {
        return warehouseRdcCode;
    }

    public void setWarehouseRdcCode(String warehouseRdcCode) {
        this.warehouseRdcCode = warehouseRdcCode;
    }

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

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
