// Stands in for the gateway SDK's response: the raw envelope body plus the parsed api, v and ret.
package mtopsdk.mtop.domain;

import java.util.List;
import java.util.Map;

public class MtopResponse {
    public static final String SUCCESS = "SUCCESS";
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";

    private String mApi;
    private String mV;
    private String mRetCode;
    private String mRetMsg;
    private byte[] mBytedata;
    private int mResponseCode;
    private Map<String, List<String>> mHeaderFields;
    private boolean mNetworkError;

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        mApi = api;
        mV = v;
        mRetCode = retCode;
        mRetMsg = retMsg;
    }

    public String getApi() {
        return mApi;
    }

    public void setApi(String api) {
        mApi = api;
    }

    public String getV() {
        return mV;
    }

    public void setV(String v) {
        mV = v;
    }

    public String getRetCode() {
        return mRetCode;
    }

    public void setRetCode(String retCode) {
        mRetCode = retCode;
    }

    public String getRetMsg() {
        return mRetMsg;
    }

    public void setRetMsg(String retMsg) {
        mRetMsg = retMsg;
    }

    public byte[] getBytedata() {
        return mBytedata;
    }

    public void setBytedata(byte[] bytedata) {
        mBytedata = bytedata;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }

    public Map<String, List<String>> getHeaderFields() {
        return mHeaderFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        mHeaderFields = headerFields;
    }

    public void setNetworkError(boolean networkError) {
        mNetworkError = networkError;
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(mRetCode);
    }

    public boolean isNetworkError() {
        return mNetworkError;
    }

    /**
     * Reads the same flag as isNetworkError here, which is set only when syncRequest throws; the
     * real SDK tells a missing network apart from other failures by its ret code.
     */
    public boolean isNoNetwork() {
        return mNetworkError;
    }
}
