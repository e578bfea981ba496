/*
 * Request carrying one level value for the type-list API. @MtopApi binds it to gettypelist with
 * response class GetAbnormalTypeListResponse, at the default version "1.0" with no ecode or
 * session.
 */
package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * Lists the exception types of one level ("SECOND" or "THIRD").
 */
@MtopApi(api = "mtop.milavan.tms.wireless.facade.exception.gettypelist",
        clazz = GetAbnormalTypeListResponse.class)
public class GetAbnormalTypeListRequest extends BaseRequest {
    public String level;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
