/*
 * Request that creates an object's metadata record: the constructor fixes the API name to
 * objectMeta.do and takes the HTTP method, and the setters fill the order type, order number,
 * object name and length.
 */
package com.milavan.android.moblieyun.dss.entity;

/**
 * 新建对象元信息请求
 * 
 */
public class CreateObjectMetaRequest extends BaseDssRequest {

    private String orderType;

    private String orderNo;

    private String objectName;

    private long objectLength;

    /**
     * 初始化新建对象元信息请求
     * 
     * @param method
     *            请求方式
     */
    public CreateObjectMetaRequest(String method) {
        setAPI_NAME("objectMeta.do");
        setAPI_METHOD(method);
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setObjectLength(long objectLength) {
        this.objectLength = objectLength;
    }
}
