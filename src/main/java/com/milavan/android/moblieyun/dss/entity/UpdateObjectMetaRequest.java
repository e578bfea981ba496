/*
 * Has the same shape as the download-count request, an order type and an object name, but the
 * constructor binds it to the objectMeta.do endpoint. Callers supply only the method, and both
 * fields start null.
 */
package com.milavan.android.moblieyun.dss.entity;

/**
 * 更新对象元信息请求
 * 
 */
public class UpdateObjectMetaRequest extends BaseDssRequest {

    private String orderType;

    private String objectName;

    /**
     * 初始化对象元信息请求
     * 
     * @param method
     *            请求方式
     */
    public UpdateObjectMetaRequest(String method) {
        setAPI_NAME("objectMeta.do");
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
