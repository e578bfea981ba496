/*
 * Read-only reply holding one object name; getObjectName returns null if it was never filled.
 */
package com.milavan.android.moblieyun.dss.entity;

/**
 * 新建对象元信息返回：服务端分配的对象名
 * 
 */
public class CreateObjectMetaResponse extends BaseDssResponse {

    private String objectName;

    public String getObjectName() {
        return objectName;
    }
}
