/*
 * Carries the code, message and request id of a DSS reply, along with the known result codes as
 * string constants. The download-count and object-meta reply subclasses add no fields, so callers
 * read every result through this class. Only the success constant counts as success in isSuccess.
 * Every other code counts as failure, whether it is one of the listed error codes, an unlisted one
 * or a missing one.
 */
package com.milavan.android.moblieyun.dss.entity;

/**
 * DSS基础请求返回类
 * 
 */
public class BaseDssResponse {

    // 请求成功
    public static final String CODE_SUCCESS = "0000";

    // 参数错误-accesskey为空
    public static final String CODE_KEY_EMPTY = "8001";

    // 参数错误-DurationSeconds为空
    public static final String CODE_DURATIONSECONDS_EMPTY = "8002";

    // 程序异常-获取华东sts异常
    public static final String CODE_KEY_TEMPORARY = "8003";

    // 参数错误-日期为空
    public static final String CODE_DATE_EMPTY = "8004";

    // 未授权访问-授权信息为空
    public static final String CODE_AUTH_EMPTY = "8005";

    // 未授权访问-签名验证失败
    public static final String CODE_SIGNATURE_FAIL = "8006";

    // 签名信息错误-用户/角色设置错误
    public static final String CODE_ROLE_USER = "8008";

    // 策略内容格式错误-空或非标准json
    public static final String CODE_POLICY_VERSION = "8009";

    // 策略内容格式错误-空或非标准json
    public static final String CODE_POLICY_STATEMENT = "8010";

    // 策略内容格式错误-非Allow、Deny
    public static final String CODE_POLICY_EFFECT = "8011";

    // 策略内容格式错误-Action为空
    public static final String CODE_POLICY_ACTION_EMPTY = "8012";

    // 策略内容格式错误-Action不被允许
    public static final String CODE_POLICY_ACTION_UNALLOW = "8013";

    // 参数错误-订单类型为空
    public static final String CODE_ORDERTYPE_EMPTY = "8014";

    // 未授权访问-时间超时验证失败
    public static final String CODE_DATE_OVERTIME = "8015";

    // 未授权访问-日期格式解析异常
    public static final String CODE_DATE_PARSE_FAIL = "8016";

    // 未授权访问-授权字段格式化失败
    public static final String CODE_AUTH_FORMAT_FAIL = "8017";

    // 未授权访问-AccessKey验证失败
    public static final String CODE_AUTH_KEY_FAIL = "8018";

    // 参数错误-DurationSeconds范围有误
    public static final String CODE_PARA_INVALID_DURATIONSECONDS = "8019";

    // 参数错误-Seconds范围有误
    public static final String CODE_PARA_INVALID_SECONDS = "8020";

    // 参数错误-文件名为空
    public static final String CODE_FILENAME_EMPTY = "9001";

    // 参数错误-文件不存在
    public static final String CODE_FILE_UNEXISTS = "9005";

    // 参数错误-文件类型不被允许
    public static final String CODE_TYPE_UNALLOW = "9006";

    // 参数错误-订单类型不被允许
    public static final String CODE_ORDERTYPE_UNALLOW = "9007";

    // 服务器异常-文件过大
    public static final String CODE_FILE_TOO_LARGE = "9008";

    // 系统错误-获取StsCredentials失败
    public static final String CODE_SYSTEM_ERROR = "9999";

    /**
     * XMLUtils reads replies with XStream, which matches child elements to fields by name by
     * default. Renaming code, message or requestId therefore stops those values from being filled
     * in.
     */
    private String code;

    private String message;

    private String requestId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * 该请求是否成功
     * 
     * @return true表示成功，false表示失败
     */
    public boolean isSuccess() {
        // The comparison starts from the constant, so a null code returns false instead of
        // throwing. For example, "0000" gives true, while "9999", " 0000" or an unset code gives
        // false.
        return CODE_SUCCESS.equals(getCode());
    }
}
