// Stands in for an upload's answer: the stored object's ETag.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
    private final String mETag;

    public PutObjectResult(String eTag) {
        mETag = eTag;
    }

    public String getETag() {
        return mETag;
    }
}
