/*
 * Sends signed HTTP requests to the DSS service and maps the XML reply onto a response class.
 * requestDss signs with the configured key pair, the date and the method, and adds Date, Auth,
 * OrderType and Content-Type headers. It then picks a builder by method: GET, PUT and DELETE put
 * the request's fields into the URL query, while POST sends them as an XML body. The call runs
 * synchronously and blocks the calling thread. A second group of helpers turns a local file name
 * into an encoded object name for uploads.
 */
package com.milavan.android.moblieyun.dss;

import com.milavan.android.moblieyun.dss.entity.BaseDssRequest;
import com.milavan.android.moblieyun.dss.entity.BaseDssResponse;
import com.milavan.android.moblieyun.dss.utils.DssSignUtils;
import com.milavan.android.moblieyun.dss.utils.XMLUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 请求操作
 */
public class DssOperator {

    /**
     * Values are in seconds, per the TimeUnit.SECONDS passed in getHttpClient.
     */
    public static final int CONNECT_TIMEOUT = 10;
    public static final int READ_TIMEOUT = 10;
    public static final int WRITE_TIMEOUT = 10;

    // API参数名称
    protected static final String KEY_API_NAME = "API_NAME";
    /**
     * Keys removed from the field map in objectToXmlMap, so the API name and method never become
     * query parameters.
     */
    protected static final String KEY_API_METHOD = "API_METHOD";

    /**
     * 文件管理请求
     */
    public static <T extends BaseDssResponse> T requestDss(BaseDssRequest request, Class<T> cls) {

        // Stays null when the call throws an IOException or the HTTP status is not successful;
        // callers treat null as failure.
        T response = null;

        // One Date instance feeds both the signature and the Date header, so the signed time and
        // the sent header agree.
        Date date = new Date();
        String sign = null;
        // A signing failure is only logged; the request still goes out with an empty Auth header.
        try {
            sign = DssSignUtils.genSign(DssConfig.getDssKeyId(), DssConfig.getDssKeySecret(), request.getAPI_METHOD(), DssConfig.HEADER_CONTENT_TYPE_STREAM,
                    null,
                    date, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Headers headers = new Headers.Builder()
                .add("Date", DssSignUtils.getGmt(date))
                .add("Auth", sign == null ? "" : sign)
                .add("OrderType", DssConfig.getDssOrderType())
                .add("Content-Type", DssConfig.HEADER_CONTENT_TYPE_STREAM)
                .build();

        Request okRequest = null;
        // The method string chosen here is the same one that was signed above; any other value
        // leaves okRequest null.
        if (DssConfig.METHOD_POST.equals(request.getAPI_METHOD())) {
            okRequest = getPostRequest(request, headers);
        } else if (DssConfig.METHOD_PUT.equals(request.getAPI_METHOD())) {
            okRequest = getPutRequest(request, headers);
        } else if (DssConfig.METHOD_GET.equals(request.getAPI_METHOD())) {
            okRequest = getGetRequest(request, headers);
        } else if (DssConfig.METHOD_DELETE.equals(request.getAPI_METHOD())) {
            okRequest = getDeleteRequest(request, headers);
        }

        try {
            Response okResponse = getHttpClient().newCall(okRequest).execute();
            if (okResponse != null && okResponse.isSuccessful()) {
                // Reads the whole reply as text, which XMLUtils then maps onto cls.
                String xml = okResponse.body().string();
                response = XMLUtils.fromXmlByDSS(xml, cls);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    private static Request getDeleteRequest(BaseDssRequest request, Headers headers) {
        Request okRequest;
        String api_name = request.getAPI_NAME();
        Map<String, String> map = objectToXmlMap(request);
        // Builds the query by putting "?" before the first pair and "&" before each later one,
        // e.g. {a=1, b=2} on "/obj" gives "/obj?a=1&b=2". Pair order follows the map's iteration
        // order, and keys and values are appended unencoded; upload object names arrive already
        // encoded by encodeName.
        if (map != null && map.size() != 0) {
            int i = 0;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (i == 0) {
                    api_name = api_name + "?" + entry.getKey() + "=" + entry.getValue();
                } else {
                    api_name = api_name + "&" + entry.getKey() + "=" + entry.getValue();
                }
                i++;
            }
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse(DssConfig.HEADER_CONTENT_TYPE_STREAM), "");
        okRequest = new Request.Builder()
                .url(DssConfig.getDssHost() + api_name)
                .delete()
                .headers(headers)
                .build();
        return okRequest;
    }

    private static Request getGetRequest(BaseDssRequest request, Headers headers) {
        Request okRequest;
        String api_name = request.getAPI_NAME();
        Map<String, String> map = objectToXmlMap(request);
        // The query string is assembled the same way as for DELETE, and the GET carries no body.
        if (map != null && map.size() != 0) {
            int i = 0;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (i == 0) {
                    api_name = api_name + "?" + entry.getKey() + "=" + entry.getValue();
                } else {
                    api_name = api_name + "&" + entry.getKey() + "=" + entry.getValue();
                }
                i++;
            }
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(DssConfig.HEADER_CONTENT_TYPE_STREAM), "");
        okRequest = new Request.Builder()
                .url(DssConfig.getDssHost() + api_name)
                .get()
                .headers(headers)
                .build();
        return okRequest;
    }

    private static Request getPutRequest(BaseDssRequest request, Headers headers) {
        Request okRequest;
        // 参数拼接在Url中，消息主体为空
        String api_name = request.getAPI_NAME();
        Map<String, String> map = objectToXmlMap(request);

        if (map != null && map.size() != 0) {
            int i = 0;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (i == 0) {
                    api_name = api_name + "?" + entry.getKey() + "=" + entry.getValue();
                } else {
                    api_name = api_name + "&" + entry.getKey() + "=" + entry.getValue();
                }
                i++;
            }
        }

        // OkHttp's put needs a non-null body, so an empty body with the stream media type is sent.
        RequestBody requestBody = RequestBody.create(MediaType.parse(DssConfig.HEADER_CONTENT_TYPE_STREAM), "");
        //创建一个请求对象
        okRequest = new Request.Builder()
                .url(DssConfig.getDssHost() + api_name)
                .put(requestBody)
                .headers(headers)
                .build();
        return okRequest;
    }

    private static Request getPostRequest(BaseDssRequest request, Headers headers) {
        Request okRequest;
        // The request's fields, minus API name and method, go into the XML body, and the URL
        // carries only the API name.
        String xml = objectToXmlBody(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse(DssConfig.HEADER_CONTENT_TYPE_STREAM), xml);
        okRequest = new Request.Builder()
                .url(DssConfig.getDssHost() + request.getAPI_NAME())
                .post(requestBody)
                .headers(headers)
                .build();
        return okRequest;
    }

    /**
     * Briefly nulls the API name and method on the passed request so they stay out of the XML,
     * then restores them. The request is mutated during the call, so another thread must not use
     * it at that moment.
     */
    private static String objectToXmlBody(BaseDssRequest request) {

        String API_NAME = request.getAPI_NAME();
        String API_METHOD = request.getAPI_METHOD();

        // 设置为空，消息主体中就无需携带相关字段了
        request.setAPI_NAME(null);
        request.setAPI_METHOD(null);
        String body = XMLUtils.toXmlByDSS(request);

        // 赋值需要原来的值，签名、请求，均需要此参数
        request.setAPI_NAME(API_NAME);
        request.setAPI_METHOD(API_METHOD);

        return body;
    }

    /**
     * Returns the request's field map without the API name and method entries; it may be null,
     * which callers treat as no query parameters.
     */
    private static Map<String, String> objectToXmlMap(BaseDssRequest request) {

        Map<String, String> map = XMLUtils.objectToMap(request);

        // 接口名称、请求类型不作为Url参数
        if (map != null && map.containsKey(KEY_API_NAME)) {
            map.remove(KEY_API_NAME);
        }
        if (map != null && map.containsKey(KEY_API_METHOD)) {
            map.remove(KEY_API_METHOD);
        }

        return map;
    }


    /**
     * A new client with 10-second timeouts is built on each call, so requests share no connection
     * pool.
     */
    private static OkHttpClient getHttpClient() {
        return new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)//设置写的超时时间
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)//设置连接超时时间
                .build();
    }

    /**
     * ------------------------------------------------文件名处理------------------------------------------------
     */

    /**
     * 上传文件名
     */
    public static String getObjectNameFromFileName(String fileName) {
        // Drops the extension, limits the length, then URL-encodes; e.g. "photo.final.jpg" becomes
        // "photo.final", which encoding leaves unchanged. A null or blank name becomes the current
        // time in milliseconds.
        return encodeName(genAvailabelObjectName(getOriginalName(fileName)));
    }

    private static String encodeName(String fileName) {
        try {
            // URLEncoder uses form encoding, so "my file" becomes "my+file" and "/" becomes "%2F";
            // on an encoding error the name is returned unencoded.
            fileName = URLEncoder.encode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * 获取有效的文件名
     */
    private static String genAvailabelObjectName(String fileName) {

        if (fileName == null || "".equals(fileName.trim())) {
            fileName = System.currentTimeMillis() + "";
        } else if (fileName.length() > 128) {
            int len = fileName.length();
            // Keeps the last 128 characters, so a 200-character name loses its first 72. The limit
            // applies before encoding, so the encoded name can be longer.
            fileName = fileName.substring(len - 128); // 文件名最大长度为128
        }
        return fileName;
    }

    /**
     * 获取原始文件名（不带后缀，不带点）
     */
    private static String getOriginalName(String uploadFileName) {

        // Null and blank names pass through unchanged for genAvailabelObjectName to replace.
        if (uploadFileName == null || "".equals(uploadFileName.trim())) {
            //do nothing
        } else {
            // Only the last dot counts, so "a.tar.gz" gives "a.tar", and ".bashrc" gives an empty
            // string that later falls back to the timestamp.
            int index = uploadFileName.lastIndexOf(".");
            if (-1 != index) {
                uploadFileName = uploadFileName.substring(0, index);
            }
        }
        return uploadFileName;
    }
}
