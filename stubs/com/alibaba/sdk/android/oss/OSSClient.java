// Stands in for the object-storage client: PUT / GET {endpoint}/{bucket}/{key} over HTTP, sending
// the STS key id and token as x-oss-access-key-id / x-oss-security-token headers.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class OSSClient implements OSS {
    private final String mEndpoint;
    private final OSSCredentialProvider mCredentials;
    private final ClientConfiguration mConf;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        String e = endpoint == null ? "" : endpoint.trim();
        if (!e.startsWith("http://") && !e.startsWith("https://")) {
            e = "http://" + e;
        }
        mEndpoint = e.endsWith("/") ? e.substring(0, e.length() - 1) : e;
        mCredentials = credentialProvider;
        mConf = conf != null ? conf : new ClientConfiguration();
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        byte[] data = request.getUploadData();
        if (data == null) {
            try {
                data = readAll(new FileInputStream(request.getUploadFilePath()));
            } catch (IOException e) {
                throw new ClientException("cannot read " + request.getUploadFilePath(), e);
            }
        }
        HttpURLConnection conn = send("PUT", request.getBucketName(), request.getObjectKey(), data);
        try {
            return new PutObjectResult(conn.getHeaderField("ETag"));
        } finally {
            conn.disconnect();
        }
    }

    @Override
    public GetObjectResult getObject(GetObjectRequest request) throws ClientException, ServiceException {
        HttpURLConnection conn = send("GET", request.getBucketName(), request.getObjectKey(), null);
        try {
            // The whole body is read into memory before returning; the SDK's GetObjectResult
            // streams the content from the open response instead.
            return new GetObjectResult(new ByteArrayInputStream(readAll(conn.getInputStream())));
        } catch (IOException e) {
            throw new ClientException("download failed", e);
        } finally {
            conn.disconnect();
        }
    }

    /** Sends with up to maxErrorRetry retries on connection errors; HTTP errors are not retried. */
    private HttpURLConnection send(String method, String bucket, String key, byte[] body)
            throws ClientException, ServiceException {
        IOException last = null;
        for (int attempt = 0; attempt <= mConf.mMaxErrorRetry; attempt++) {
            HttpURLConnection conn = null;
            try {
                // Puts the bucket in the path; the SDK addresses a bucket as a subdomain of an
                // ordinary domain endpoint, {bucket}.{host}/{key}.
                conn = (HttpURLConnection) new URL(mEndpoint + "/" + path(bucket) + "/" + path(key)).openConnection();
                conn.setConnectTimeout(mConf.mConnectionTimeout);
                conn.setReadTimeout(mConf.mSocketTimeout);
                conn.setRequestMethod(method);
                // The key id and token go out unsigned and no Authorization header is built, so
                // the secret is never used; the SDK signs every request with the secret key and
                // sends that signature in Authorization.
                if (mCredentials instanceof OSSStsTokenCredentialProvider) {
                    OSSStsTokenCredentialProvider sts = (OSSStsTokenCredentialProvider) mCredentials;
                    if (sts.getAccessKeyId() != null) {
                        conn.setRequestProperty("x-oss-access-key-id", sts.getAccessKeyId());
                    }
                    if (sts.getSecurityToken() != null) {
                        conn.setRequestProperty("x-oss-security-token", sts.getSecurityToken());
                    }
                }
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(body.length);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int code = conn.getResponseCode();
                if (code >= 300) {
                    InputStream err = conn.getErrorStream();
                    String msg = err == null ? "" : new String(readAll(err), "UTF-8");
                    conn.disconnect();
                    throw new ServiceException("HTTP " + code + " " + msg);
                }
                return conn;
            } catch (IOException e) {
                last = e;
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        throw new ClientException(method + " " + bucket + "/" + key + " failed", last);
    }

    private static String path(String s) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String part : (s == null ? "" : s).split("/", -1)) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
