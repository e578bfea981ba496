// Stands in for temporary (STS) credentials: key id and token are sent as request headers.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {
    private final String mAccessKeyId;
    /**
     * Never read; the SDK signs each request with this secret.
     */
    private final String mSecretKeyId;
    private final String mSecurityToken;

    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        mAccessKeyId = accessKeyId;
        mSecretKeyId = secretKeyId;
        mSecurityToken = securityToken;
    }

    public String getAccessKeyId() {
        return mAccessKeyId;
    }

    public String getSecurityToken() {
        return mSecurityToken;
    }
}
