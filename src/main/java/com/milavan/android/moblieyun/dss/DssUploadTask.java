/*
 * Uploads a local file in four steps. A POST creates object metadata for the order on the DSS
 * service and returns the object name, then a GET fetches STS credentials, then an OSS client puts
 * the file under "<orderType>/<objectName>". A final PUT confirms the metadata or a DELETE removes
 * it, depending on the outcome. Each transfer step runs only if the ones before succeeded; on
 * success the name from the service goes to objectName and the create response to setResponse, and
 * onTaskStop runs last.
 */
package com.milavan.android.moblieyun.dss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.milavan.android.moblieyun.dss.entity.BaseDssResponse;
import com.milavan.android.moblieyun.dss.entity.CreateObjectMetaRequest;
import com.milavan.android.moblieyun.dss.entity.CreateObjectMetaResponse;
import com.milavan.android.moblieyun.dss.entity.GetSTSCredentialsRequest;
import com.milavan.android.moblieyun.dss.entity.GetSTSCredentialsResponse;
import com.milavan.android.moblieyun.dss.entity.UpdateObjectMetaRequest;
import com.milavan.android.moblieyun.dss.oss.PutObjectSamples;

import java.io.File;

/**
 * 蚂蚁盘古图上传
 */
public class DssUploadTask extends DssTask {

    /**
     * Local file path, used for the name and length sent in the create request and as the source
     * that PutObjectSamples reads.
     */
    private String fileName;
    private String orderNo;

    public DssUploadTask(Context context, String orderNo, String fileName) {
        super(context);
        this.orderNo = orderNo;
        this.fileName = fileName;
    }

    // 返回蚂蚁盘古图主键id
    public String objectName;

    @Override
    public void run() {

        boolean result;
        // The File supplies only its name and length; File.length returns 0 for a missing file,
        // and that 0 still goes into the create request.
        File f = new File(fileName);

        CreateObjectMetaResponse createResponse;

        // 文件新建
        CreateObjectMetaRequest createRequest = new CreateObjectMetaRequest(DssConfig.METHOD_POST);
        createRequest.setOrderType(DssConfig.getDssOrderType());
        createRequest.setOrderNo(orderNo);
        // The name sent is built from the file's last path segment, with the extension dropped and
        // the text URL-encoded.
        createRequest.setObjectName(DssOperator.getObjectNameFromFileName(f.getName()));
        createRequest.setObjectLength(f.length());

        createResponse = DssOperator.requestDss(createRequest, CreateObjectMetaResponse.class);
        result = createResponse != null && createResponse.isSuccess();


        GetSTSCredentialsResponse tstResponse = null;

        if (result) {

            // 获取上传临时授权
            GetSTSCredentialsRequest tstRequest = new GetSTSCredentialsRequest(DssConfig.METHOD_GET);
            tstResponse = DssOperator.requestDss(tstRequest, GetSTSCredentialsResponse.class);
            result = tstResponse != null && tstResponse.isSuccess();
        }

        if (result) {
            // 文件上传
            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(tstResponse.getAccessKeyId(), tstResponse.getAccessKeySecret(), tstResponse.getSecurityToken());

            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

            OSS oss = new OSSClient(getContext(), tstResponse.getEndpoint(), credentialProvider, conf);

            // The key uses the name returned by the service, so the stored object, the meta update
            // and later downloads all refer to the same key.
            PutObjectSamples updateImage = new PutObjectSamples(oss, tstResponse.getBucketName(), DssConfig.getDssOrderType() + "/" + createResponse.getObjectName(), fileName);
            // Any non-null result from putObjectFromLocalFile counts as a successful upload.
            result = updateImage.putObjectFromLocalFile() != null;
        }

        // 回写盘古图服务器文件上传成功与否
        if (createResponse != null) {
            // Runs whenever the create call returned a reply, even after failed credentials or a
            // failed upload, so the created record is either confirmed or deleted; the outcome
            // does not change result.
            updateMeta(createResponse.getObjectName(), result);
        }

        if (result) {
            objectName = createResponse.getObjectName();
            setResponse(createResponse);
        }

        setSuccess(result);
        if (getCallbackListener() != null) {
            getCallbackListener().onTaskStop(this, result, "");
        }
    }

    // 更新上传结果：成功则确认，失败则删除
    private boolean updateMeta(String objectName, boolean result) {
        String method = null;
        if (result) {
            method = DssConfig.METHOD_PUT;
        } else {
            method = DssConfig.METHOD_DELETE;
        }
        UpdateObjectMetaRequest updateRequest = new UpdateObjectMetaRequest(method);
        updateRequest.setOrderType(DssConfig.getDssOrderType());
        updateRequest.setObjectName(objectName);

        // Parsed into the base response type, since only the success flag is checked.
        BaseDssResponse updateResponse = DssOperator.requestDss(updateRequest, BaseDssResponse.class);
        return updateResponse != null && updateResponse.isSuccess();
    }

}
