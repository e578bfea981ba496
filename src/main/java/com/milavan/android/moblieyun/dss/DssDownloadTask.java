/*
 * Downloads one object and decodes it into a Bitmap in three chained steps. A PUT count request
 * registers the access with the DSS service, then a GET fetches temporary STS credentials with
 * endpoint and bucket, then an OSS client reads the object stored under
 * "<orderType>/<objectName>". Each step runs only if the one before succeeded, tracked in a single
 * result flag. The image is left in objectImage, the count response goes to setResponse, and the
 * listener's onTaskStop is called last with the final flag.
 */
package com.milavan.android.moblieyun.dss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.milavan.android.moblieyun.dss.entity.DownloadCountRequest;
import com.milavan.android.moblieyun.dss.entity.DownloadCountResponse;
import com.milavan.android.moblieyun.dss.entity.GetSTSCredentialsRequest;
import com.milavan.android.moblieyun.dss.entity.GetSTSCredentialsResponse;
import com.milavan.android.moblieyun.dss.oss.GetObjectSamples;

/**
 * 蚂蚁盘古图下载
 */
public class DssDownloadTask extends DssTask {

    private String objectName;

    public DssDownloadTask(Context context, String objectName) {
        super(context);
        this.objectName = objectName;
    }

    /**
     * Null until run fetches the object; BitmapFactory.decodeStream also yields null for data it
     * cannot decode.
     */
    public Bitmap objectImage;

    @Override
    public void run() {
        boolean result;
        DownloadCountResponse countResponse;

        // 文件访问计数
        DownloadCountRequest countRequest = new DownloadCountRequest(DssConfig.METHOD_PUT);
        countRequest.setOrderType(DssConfig.getDssOrderType());
        countRequest.setObjectName(objectName);

        countResponse = DssOperator.requestDss(countRequest, DownloadCountResponse.class);
        // requestDss returns null when the call throws an IOException or the HTTP status is not
        // successful, so both cases end the chain here.
        result = countResponse != null && countResponse.isSuccess();


        GetSTSCredentialsResponse tstResponse = null;
        // tstResponse stays null when the count step fails, and the next block relies on result
        // being false in that case.
        if (result) {
            // 获取临时授权
            GetSTSCredentialsRequest tstRequest = new GetSTSCredentialsRequest(DssConfig.METHOD_GET);
            tstResponse = DssOperator.requestDss(tstRequest, GetSTSCredentialsResponse.class);
            result = tstResponse != null && tstResponse.isSuccess();
        }

        if (result) {

            // The OSS client uses only the temporary STS credentials; the key id and secret in
            // DssConfig serve just to sign the DSS service calls.
            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(tstResponse.getAccessKeyId(), tstResponse.getAccessKeySecret(), tstResponse.getSecurityToken());

            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

            OSS oss = new OSSClient(getContext(), tstResponse.getEndpoint(), credentialProvider, conf);

            // 文件下载
            GetObjectSamples downloadImage = new GetObjectSamples(oss, tstResponse.getBucketName(), DssConfig.getDssOrderType() + "/" + objectName);
            GetObjectResult objectResult = downloadImage.getObjectSample();

            if (objectResult != null) {

                objectImage = BitmapFactory.decodeStream(objectResult.getObjectContent());

                result = true;
                // Only the count response is kept as the task's response; the STS response is
                // dropped after building the client.
                setResponse(countResponse);
            } else {
                result = false;
            }

        }

        // The flag is stored before the callback so the listener can read task.success() inside
        // onTaskStop.
        setSuccess(result);
        if (getCallbackListener() != null) {
            getCallbackListener().onTaskStop(this, result, "");
        }
    }

}
