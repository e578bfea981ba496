/*
 * Read-only temporary credentials for storage access: the key id, key secret and security token go
 * together to authorize a client, while endpoint and bucketName say where the object is sent.
 */
package com.milavan.android.moblieyun.dss.entity;

/**
 * 安全令牌返回：OSS 临时授权及上传位置
 * 
 */
public class GetSTSCredentialsResponse extends BaseDssResponse {

    private String accessKeyId;

    private String accessKeySecret;

    private String securityToken;

    private String endpoint;

    private String bucketName;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucketName() {
        return bucketName;
    }
}
