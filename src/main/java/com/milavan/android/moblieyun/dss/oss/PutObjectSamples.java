/*
 * Uploads one local file to a fixed bucket and key with a blocking call; all four values come from
 * the constructor, and each call builds a fresh request from them.
 */
package com.milavan.android.moblieyun.dss.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * 上传本地文件到 OSS（同步）
 */
public class PutObjectSamples {

    private OSS oss;
    private String testBucket;
    private String testObject;
    private String uploadFilePath;

    public PutObjectSamples(OSS client, String testBucket, String testObject, String uploadFilePath) {
        this.oss = client;
        this.testBucket = testBucket;
        this.testObject = testObject;
        this.uploadFilePath = uploadFilePath;
    }

    /**
     * Returns null when the upload fails.
     */
    public PutObjectResult putObjectFromLocalFile() {
        PutObjectRequest put = new PutObjectRequest(testBucket, testObject, uploadFilePath);
        try {
            // Blocks the calling thread until the upload finishes; both kinds of exception are
            // only printed, and the method then falls through to return null.
            return oss.putObject(put);
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return null;
    }
}
