// Stands in for the gateway SDK's generic request (api, version, JSON data string).
package mtopsdk.mtop.domain;

import java.util.Map;

public class MtopRequest {
    public Map<String, String> dataParams;
    private String mApiName;
    private String mVersion;
    private boolean mNeedEcode;
    private String mData = "{}";

    public String getApiName() {
        return mApiName;
    }

    public void setApiName(String apiName) {
        mApiName = apiName;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public boolean isNeedEcode() {
        return mNeedEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        mNeedEcode = needEcode;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }
}
