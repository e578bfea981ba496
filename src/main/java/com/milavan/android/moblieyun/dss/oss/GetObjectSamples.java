/*
 * Downloads one fixed object with a blocking call: the client, bucket and object key are given
 * once to the constructor, and each getObjectSample call builds a new request from them.
 */
package com.milavan.android.moblieyun.dss.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;

/**
 * 从 OSS 下载对象（同步）
 */
public class GetObjectSamples {

    private OSS oss;
    private String testBucket;
    private String testObject;

    public GetObjectSamples(OSS client, String testBucket, String testObject) {
        this.oss = client;
        this.testBucket = testBucket;
        this.testObject = testObject;
    }

    /**
     * Returns null when the download fails; the caller reads getObjectContent().
     */
    public GetObjectResult getObjectSample() {
        GetObjectRequest get = new GetObjectRequest(testBucket, testObject);
        try {
            // Blocks the calling thread until the service answers; client-side errors and service
            // error replies are both only printed and end in null, so the caller cannot tell them
            // apart.
            return oss.getObject(get);
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return null;
    }
}
