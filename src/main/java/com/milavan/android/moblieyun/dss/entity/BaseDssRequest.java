/*
 * Holds the method string and endpoint name shared by every DSS request; each subclass constructor
 * sets both, and both stay null until something sets them.
 */
package com.milavan.android.moblieyun.dss.entity;

/**
 * DSS请求基础类
 * 
 */
public class BaseDssRequest {

    protected String API_METHOD;

    protected String API_NAME;

    /**
     * 设置请求方式
     */
    public void setAPI_METHOD(String method) {
        this.API_METHOD = method;
    }

    /**
     * 获取请求方式
     */
    public String getAPI_METHOD() {
        return this.API_METHOD;
    }

    /**
     * 设置接口名称
     */
    public void setAPI_NAME(String name) {
        this.API_NAME = name;
    }

    /**
     * 获取接口名称
     */
    public String getAPI_NAME() {
        return this.API_NAME;
    }
}
