/*
 * Request for the getHandoverCertificate API, which the MtopApi annotation pairs with
 * GetHandoverCertificateResponse. It adds no fields, so all it carries comes from BaseMtopRequest
 * and the permission code passed to its constructor.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.response.GetHandoverCertificateResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopProject(project = "20180403-aone2-join-rulecenter")
@MtopApi(
        api = "mtop.milavan.tms.trans.handover.getHandoverCertificate",
        clazz = GetHandoverCertificateResponse.class
)
public class GetHandoverCertificateRequest extends BaseMtopRequest{
    public GetHandoverCertificateRequest(String permissionCode) {
        super(permissionCode);
    }
}
