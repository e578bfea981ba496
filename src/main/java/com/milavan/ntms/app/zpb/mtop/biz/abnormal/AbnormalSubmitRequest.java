/*
 * Request for the exception-create mtop API; the annotation ties it to that API name and to
 * AbnormalSubmitResponse. AbnormalSubmitTask copies a caller's instance field by field, fills the
 * image list from uploaded files and logs toString before sending.
 */
package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import java.util.List;

@MtopApi(api = "mtop.milavan.tms.wireless.facade.exception.create",
        clazz = AbnormalSubmitResponse.class)
public class AbnormalSubmitRequest extends BaseRequest
{
    public String waybillNo;
    public String cpCode;
    public Long operator;
    public Long siteId;
    public String exceptionDesc;
    public String exceptionTypeCode;
    /**
     * AbnormalSubmitTask does not copy the caller's value here; it sets this to the object names
     * of the uploaded images.
     */
    public List<String> exceptionImageList;

    @Override
    public String toString() {
        return "AbnormalSubmitRequest{" +
                "waybillNo='" + waybillNo + '\'' +
                ", cpCode='" + cpCode + '\'' +
                ", operator=" + operator +
                ", siteId=" + siteId +
                ", exceptionDesc='" + exceptionDesc + '\'' +
                ", exceptionTypeCode='" + exceptionTypeCode + '\'' +
                ", exceptionImageList=" + exceptionImageList +
                '}';
    }
}
