package com.milavan.android.moblieyun.dss.entity;

/**
 * 对象元信息返回
 * 
 */
public class UpdateObjectMetaResponse extends BaseDssResponse {
    // no data.
}
