// Stands in for the speech SDK's request header: only the app id.
package com.alibaba.idst.nls.internal.protocol;

public class NlsRequestProto {
    private String mAppId;

    public void setApp_id(String appId) {
        mAppId = appId;
    }
}
