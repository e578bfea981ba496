/*
 * Holds process-wide DSS settings in static fields. DssManager.init writes the host, key id, key
 * secret and order type, and DssOperator and the tasks read them on each request. The fields have
 * no synchronization, so values set on one thread are read by worker threads from DssManager's
 * pool. The method and content-type constants are shared by request building and by signing.
 */
package com.milavan.android.moblieyun.dss;

public class DssConfig {

    private static String KEY_DSS_HOST = "key_dss_host";
    //用户私有AccessKeyId，用于用户 DSS 鉴权使用
    private static String KEY_DSS_KEY_ID = "key_dss_key";
    //用户私有AccessKey，用于用户 DSS 鉴权使用
    private static String KEY_DSS_KEY_SECRET = "key_dss_secret";
    //用户私有Order Type，一级分类
    private static String KEY_DSS_ORDER_TYPE = "key_dss_order_type";

    /**
     * Empty until setDssHost runs; requests form their URL by appending the API name straight onto
     * the value getDssHost returns.
     */
    private static String DSS_HOST = "";
    //用户私有AccessKeyId，用于用户 DSS 鉴权使用
    private static String DSS_KEY_ID = "";
    //用户私有AccessKey，用于用户 DSS 鉴权使用
    private static String DSS_KEY_SECRET = "";
    //用户私有Order Type，一级分类
    private static String DSS_ORDER_TYPE = "";

    public static final String METHOD_GET = "GET";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_DELETE = "DELETE";

    /**
     * Sent as the Content-Type header and also fed into the signature, so the header and the
     * signed value always match.
     */
    public static final String HEADER_CONTENT_TYPE_STREAM = "application/octet-stream;charset=utf-8";

    public static void setDssHost(String host) {
        DSS_HOST = host;
    }

    /** The setting zfb.dss, where given, points the calls at another host (the stand-in server). */
    public static String getDssHost() {
        // A JVM system property, when set, overrides the value from setDssHost; it is read on
        // every call, so it can change between requests.
        return System.getProperty("zfb.dss", DSS_HOST);
    }

    public static void setDssKeyId(String keyId) {
        DSS_KEY_ID = keyId;
    }

    public static String getDssKeyId() {
        return DSS_KEY_ID;
    }

    public static void setDssKeySecret(String keySecret) {
        DSS_KEY_SECRET = keySecret;
    }

    public static String getDssKeySecret() {
        return DSS_KEY_SECRET;
    }

    public static void setDssOrderType(String orderType) {
        DSS_ORDER_TYPE = orderType;
    }

    public static String getDssOrderType() {
        return DSS_ORDER_TYPE;
    }

}
