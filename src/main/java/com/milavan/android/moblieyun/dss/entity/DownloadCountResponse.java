package com.milavan.android.moblieyun.dss.entity;

/**
 * 下载量上报返回数据
 * 
 */
public class DownloadCountResponse extends BaseDssResponse {
    // no data.
}
