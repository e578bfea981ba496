// Stands in for the object-storage credential source.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
