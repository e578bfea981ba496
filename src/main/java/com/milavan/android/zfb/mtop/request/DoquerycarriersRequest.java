/*
 * Carries a carrier search term and paging values for a carrier list lookup, plus the fixed API
 * name, version and two flags. The free-text carrierInfo is stored as given. pageSize and
 * currentPage are longs that default to 0 and are not range-checked.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 搜索承运商列表
 *
 */
public class DoquerycarriersRequest extends BaseRequest {
    private String API_NAME = "mtop.milavan.dms.practice.exception.doquerycarriers";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * Null until set; the setter accepts any string.
     */
    private String carrierInfo = null;
    /**
     * This is the paging pair for the result list. The class keeps the two values independent and
     * stores zero or negative values unchanged.
     */
    private long pageSize = 0;
    private long currentPage = 0;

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

    public String getCarrierInfo() {
        return carrierInfo;
    }

    public void setCarrierInfo(String carrierInfo) {
        this.carrierInfo = carrierInfo;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public long getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(long currentPage) {
        this.currentPage = currentPage;
    }
}
