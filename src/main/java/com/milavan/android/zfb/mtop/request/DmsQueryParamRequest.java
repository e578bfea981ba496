/*
 * Plain payload with a type, a search key and optional paging numbers; it carries no API name of
 * its own.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * Query payload of DmsQueryMtopParamRequest, sent as its JSON string. Like DmsOperateParamRequest
 * it does not extend BaseRequest. type "RDC" lists the RDCs, "SITE" searches sites page by page.
 */
public class DmsQueryParamRequest {

    private String type;
    private String searchKey;
    // Null until set, so an RDC query carries no paging keys.
    private Integer pageSize;
    private Integer currentPage;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    /**
     * Takes an int that is boxed, so once set the value cannot return to null; getPageSize and
     * getCurrentPage may return null and must be checked before unboxing.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
