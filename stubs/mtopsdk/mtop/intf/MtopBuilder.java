// Stands in for the gateway SDK's request builder: POSTs the request's data fields as JSON to
// {zfb.server}/gw/{api}/{version} and wraps the envelope the stand-in server answers.
package mtopsdk.mtop.intf;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopHeaderEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;

public class MtopBuilder {
    private static final List<String> NOT_DATA = Arrays.asList(
            "API_NAME", "VERSION", "NEED_ECODE", "NEED_SESSION", "ORIGINALJSON");

    protected String mApiName;
    protected String mVersion;
    protected String mData;
    protected String mTtid;
    protected MethodEnum mMethod = MethodEnum.POST;
    protected ProtocolEnum mProtocol = ProtocolEnum.HTTP;
    protected int mTimeout = 15000;
    protected MtopListener mListener;
    protected final Map<String, String> mHeaders = new HashMap<String, String>();
    protected final Map<String, String> mQuery = new LinkedHashMap<String, String>();

    public MtopBuilder(IMTOPDataObject request, String ttid) {
        mTtid = ttid;
        mApiName = (String) readField(request, "API_NAME");
        mVersion = (String) readField(request, "VERSION");
        mData = toData(request);
    }

    public MtopBuilder(MtopRequest request, String ttid) {
        mTtid = ttid;
        mApiName = request.getApiName();
        mVersion = request.getVersion();
        mData = request.getData();
    }

    public static String serverAddress() {
        return System.getProperty("zfb.server", "http://127.0.0.1:17001");
    }

    /** The first non-null value of the named field, looked up from the request's class upwards. */
    private static Object readField(Object obj, String name) {
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                Object v = f.get(obj);
                if (v != null) {
                    return v;
                }
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException ignored) {
            }
        }
        return null;
    }

    /** Every non-static field of the request and its superclasses (subclass first wins), as JSON. */
    private static String toData(Object obj) {
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || NOT_DATA.contains(f.getName()) || json.has(f.getName())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object v = f.get(obj);
                    if (v != null) {
                        json.add(f.getName(), gson.toJsonTree(v));
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return json.toString();
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        mMethod = method;
        return this;
    }

    public MtopBuilder protocol(ProtocolEnum protocol) {
        mProtocol = protocol;
        return this;
    }

    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            mHeaders.putAll(headers);
        }
        return this;
    }

    public MtopBuilder addHttpQueryParameter(String key, String value) {
        mQuery.put(key, value);
        return this;
    }

    public MtopBuilder addListener(MtopListener listener) {
        mListener = listener;
        return this;
    }

    public MtopResponse syncRequest() {
        HttpURLConnection conn = null;
        try {
            // The protocol is ignored and nothing is signed here: the URL always comes from
            // zfb.server and the body is plain JSON, whereas the real SDK signs each request and
            // uses HTTPS for HTTPSECURE.
            StringBuilder url = new StringBuilder(serverAddress()).append("/gw/")
                    .append(mApiName).append('/').append(mVersion);
            char sep = '?';
            for (Map.Entry<String, String> e : mQuery.entrySet()) {
                url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                sep = '&';
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(mTimeout);
            conn.setReadTimeout(mTimeout * 2);
            // Always POST here, whatever reqMethod chose; the real SDK sends a GET for
            // MethodEnum.GET.
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (mTtid != null) {
                conn.setRequestProperty("x-ttid", mTtid);
            }
            for (Map.Entry<String, String> e : mHeaders.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
            OutputStream out = conn.getOutputStream();
            out.write((mData == null ? "{}" : mData).getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            MtopResponse response = parse(body.toByteArray());
            response.setResponseCode(code);
            Map<String, List<String>> headers = new HashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null) {
                    headers.put(e.getKey(), e.getValue());
                }
            }
            response.setHeaderFields(headers);
            return response;
        } catch (Exception e) {
            MtopResponse response = new MtopResponse(mApiName, mVersion,
                    MtopResponse.NETWORK_ERROR, "网络错误: " + e.getMessage());
            response.setNetworkError(true);
            return response;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private MtopResponse parse(byte[] body) {
        MtopResponse response = new MtopResponse(mApiName, mVersion,
                "ANDROID_SYS_JSONDATA_PARSE_ERROR", "解析错误");
        response.setBytedata(body);
        try {
            JsonObject env = new JsonParser().parse(new String(body, "UTF-8")).getAsJsonObject();
            if (env.has("api") && !env.get("api").isJsonNull()) {
                response.setApi(env.get("api").getAsString());
            }
            if (env.has("v") && !env.get("v").isJsonNull()) {
                response.setV(env.get("v").getAsString());
            }
            JsonElement ret = env.get("ret");
            if (ret != null && ret.isJsonArray() && ((JsonArray) ret).size() > 0) {
                String r = ((JsonArray) ret).get(0).getAsString();
                int i = r.indexOf("::");
                response.setRetCode(i < 0 ? r : r.substring(0, i));
                response.setRetMsg(i < 0 ? "" : r.substring(i + 2));
            }
        } catch (Exception ignored) {
        }
        return response;
    }

    public ApiID asyncRequest() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                MtopResponse response = syncRequest();
                if (mListener instanceof MtopCallback.MtopHeaderListener && response.getHeaderFields() != null) {
                    ((MtopCallback.MtopHeaderListener) mListener).onHeader(
                            new MtopHeaderEvent(response.getHeaderFields()), null);
                }
                if (mListener instanceof MtopCallback.MtopFinishListener) {
                    ((MtopCallback.MtopFinishListener) mListener).onFinished(new MtopFinishEvent(response), null);
                }
            }
        }, "mtop-" + mApiName);
        t.start();
        return new ApiID();
    }
}
