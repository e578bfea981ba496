// Stands in for the update-check client: POSTs {group, ttid, env, appVersion, ...params} as JSON to
// {zfb.server}/update/check on a thread and hands the body to the callback on the main thread.
package com.alibaba.android.update4mtl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.core.IANService;
import com.alibaba.android.update.IUpdateCallback;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Update4MTL {
    private static final Update4MTL INSTANCE = new Update4MTL();
    private String mGroup;
    private String mTtid;
    private int mEnv;
    private String mAppVersion;

    public static Update4MTL getInstance() {
        return INSTANCE;
    }

    /**
     * The serviceName and service arguments are ignored in this stub, unlike the library, which
     * sends the check through the network service it is given. Here execute posts plain JSON over
     * HttpURLConnection to the server named by the zfb.server property.
     */
    public void init(Context context, String group, String ttid, int env, String serviceName, IANService service) {
        mGroup = group;
        mTtid = ttid;
        mEnv = env;
        try {
            mAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            mAppVersion = null;
        }
    }

    public void execute(final Activity activity, UpdateRequestParams params, final IUpdateCallback callback) {
        final Map<String, Object> body = new HashMap<String, Object>();
        body.put("group", mGroup);
        body.put("ttid", mTtid);
        body.put("env", mEnv);
        body.put("appVersion", mAppVersion);
        if (params != null) {
            body.putAll(params);
        }
        if (callback != null) {
            callback.onPreExecute(activity);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ANResponse response = post(new Gson().toJson(body));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onPostExecute(activity, response);
                        }
                    }
                });
            }
        }, "update-check").start();
    }

    private static ANResponse post(String json) {
        HttpURLConnection conn = null;
        try {
            String server = System.getProperty("zfb.server", "http://127.0.0.1:17001");
            conn = (HttpURLConnection) new URL(server + "/update/check").openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                in.close();
            }
            return new ANResponse(code >= 200 && code < 300, buf.toByteArray());
        } catch (Exception e) {
            return new ANResponse(false, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
