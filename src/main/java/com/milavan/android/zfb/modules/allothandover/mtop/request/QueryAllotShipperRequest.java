/*
 * Request for the queryUserShipper API, which the MtopApi annotation pairs with
 * QueryAllotShipperResponse under the same MtopProject tag as the other handover requests. It is
 * built from a permission code that is passed up to BaseMtopRequest.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.response.QueryAllotShipperResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopProject(project = "20180403-aone2-join-rulecenter")
@MtopApi(
        api = "mtop.milavan.tms.trans.handover.queryUserShipper",
        clazz = QueryAllotShipperResponse.class
)
public class QueryAllotShipperRequest extends BaseMtopRequest {

    private String userAccount;

    public QueryAllotShipperRequest(String permissionCode) {
        super(permissionCode);
    }
}
