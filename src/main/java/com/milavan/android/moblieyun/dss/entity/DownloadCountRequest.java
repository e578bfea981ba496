/*
 * Builds a request for the downloadCount.do endpoint that carries an order type and an object
 * name. The constructor fixes the endpoint and takes only the method, so both fields stay null
 * until their setters run.
 */
package com.milavan.android.moblieyun.dss.entity;

/**
 * 下载数量上报数据
 * 
 */
public class DownloadCountRequest extends BaseDssRequest {

    private String orderType;

    private String objectName;

    /**
     * 初始化下载数量上报数据
     * 
     * @param method
     *            请求方式
     */
    public DownloadCountRequest(String method) {
        setAPI_NAME("downloadCount.do");
        setAPI_METHOD(method);
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

}
