/*
 * Request bean for posting a picture URL for a waybill, together with a postman id and an operate
 * type. The MtopApi annotation names the API and DoPostPicUrlResponse as the reply type. The
 * permission code goes to the BaseRequest constructor, and the four fields are filled through
 * setters after construction.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoPostPicUrlResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.dopostpicurl", clazz = DoPostPicUrlResponse.class)
public class DoPostPicUrlRequest extends BaseRequest {
    private long postmanId;
    private String waybillNo;
    private int operateType;
    private String picUrl;

    /**
     * There is no no-argument constructor, so every instance must be given a permission code;
     * unset primitive fields stay at zero.
     */
    public DoPostPicUrlRequest(String permissionCode) {
        super(permissionCode);
    }

    public long getPostmanId() {
        return postmanId;
    }

    public void setPostmanId(long postmanId) {
        this.postmanId = postmanId;
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
