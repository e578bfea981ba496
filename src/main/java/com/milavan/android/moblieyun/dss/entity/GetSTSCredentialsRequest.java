/*
 * Builds a request for the getStsCredentials.do endpoint with no fields of its own; callers supply
 * only the method.
 */
package com.milavan.android.moblieyun.dss.entity;

/**
 * 获取安全令牌请求
 * 
 */
public class GetSTSCredentialsRequest extends BaseDssRequest {

    /**
     * 初始化安全令牌请求
     * 
     * @param method
     *            请求方式
     */
    public GetSTSCredentialsRequest(String method) {
        setAPI_NAME("getStsCredentials.do");
        setAPI_METHOD(method);
    }
}
