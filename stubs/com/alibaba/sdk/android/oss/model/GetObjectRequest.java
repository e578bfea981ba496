// Stands in for an object download: bucket and key.
package com.alibaba.sdk.android.oss.model;

public class GetObjectRequest {
    private final String mBucketName;
    private final String mObjectKey;

    public GetObjectRequest(String bucketName, String objectKey) {
        mBucketName = bucketName;
        mObjectKey = objectKey;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public String getObjectKey() {
        return mObjectKey;
    }
}
