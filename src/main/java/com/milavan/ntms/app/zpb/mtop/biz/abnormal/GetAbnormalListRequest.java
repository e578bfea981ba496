/*
 * Request for a page of exception records with cp code, user id, paging, close flag and status
 * fields. @MtopApi binds it to the getlist API with response class GetAbnormalListResponse, at the
 * default version "1.0" with no ecode and no session.
 */
package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * One page of the user's exception records, open ("OPEN") or closed ("CLOSE").
 */
@MtopApi(api = "mtop.milavan.tms.wireless.facade.exception.getlist",
        clazz = GetAbnormalListResponse.class)
public class GetAbnormalListRequest extends BaseRequest {
    public String cpCode;
    public long userId;
    /**
     * Paging values are sent as strings, so the caller formats the numbers.
     */
    public String pageSize;
    public String currentPage;
    public String isClose;
    public String exceptionStatus;

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setIsClose(String isClose) {
        this.isClose = isClose;
    }

    public void setExceptionStatus(String exceptionStatus) {
        this.exceptionStatus = exceptionStatus;
    }
}
