/*
 * Turns a JSON parameter string from script into an MTOP request, runs it, and reports the outcome
 * back through the bridge callback. parseParams fills an MtopServerParams holder. buildRequest
 * copies its api, version, ecode flag and data map into an MtopRequest. buildRemoteBusiness wraps
 * that request with protocol, cache, timeout, security and method settings. Every outcome,
 * including unparsable input, reaches the script as a JSON string with a "result" status and a
 * "data" string.
 */
package com.alibaba.aliweex.adapter.module;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WXMtopModule extends WXModule {
    private static final String MSG_SUCCESS = "WX_SUCCESS";
    private static final String MSG_FAILED = "MSG_FAILED";
    private static final String MSG_PARAM_ERR = "MSG_PARAM_ERR";

    @WXModuleAnno
    public void send(String params, final String callback) {
        if(WXEnvironment.isApkDebugable()){
            WXLogUtils.d("sendMtop >>> "+params);
        }
        // The instance id is captured up front so the listener, which runs after the request
        // completes, can route its callback to this instance.
        final String instanceId = mWXSDKInstance.getInstanceId();
        MtopServerParams paramObj = parseParams(params);
        // parseParams returns null on any JSONException, for example when "api" is missing or
        // params is not valid JSON. The script then gets MSG_PARAM_ERR with empty data, and no
        // request is sent.
        if(paramObj == null){
            try
            {
                JSONObject result = new JSONObject();
                result.put("result" , MSG_PARAM_ERR);
                result.put("data" , "");
                WXBridgeManager.getInstance().callback(instanceId, callback, result.toString());
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }else {
            MtopRequest request = buildRequest(paramObj);
            RemoteBusiness remoteBusiness = buildRemoteBusiness(request,paramObj);
            // All three listener methods answer the same callback id and differ only in the status
            // they send. onError and onSystemError both report MSG_FAILED. The body bytes are
            // decoded with the platform default charset, and a null body becomes "".
            remoteBusiness.registeListener((MtopListener) new IRemoteBaseListener() {
                @Override
                public void onSystemError(int requestType, MtopResponse response, Object requestContext)
                {
                    try
                    {
                        JSONObject result = new JSONObject();
                        result.put("result" , MSG_FAILED);
                        result.put("data" , response.getBytedata() == null ? "" : new String(response.getBytedata()));
                        WXBridgeManager.getInstance().callback(instanceId, callback, result.toString());
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int requestType, MtopResponse response, Object requestContext)
                {
                    try
                    {
                        JSONObject result = new JSONObject();
                        result.put("result" , MSG_FAILED);
                        result.put("data" , response.getBytedata() == null ? "" : new String(response.getBytedata()));
                        WXBridgeManager.getInstance().callback(instanceId, callback, result.toString());
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext)
                {
                    try
                    {
                        JSONObject result = new JSONObject();
                        result.put("result" , MSG_SUCCESS);
                        result.put("data" , response.getBytedata() == null ? "" : new String(response.getBytedata()));
                        WXBridgeManager.getInstance().callback(instanceId, callback, result.toString());
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }).startRequest();
        }
    }

    /**
     * The data map is stored on dataParams and also serialized into the request's data string by
     * ReflectUtil, so both forms carry the same pairs.
     */
    private MtopRequest buildRequest(MtopServerParams paramObj){
        MtopRequest request = new MtopRequest();
        request.setApiName(paramObj.api);
        request.setVersion(paramObj.v);
        request.setNeedEcode(paramObj.ecode);
        request.dataParams = paramObj.getData();
        request.setData(ReflectUtil.converMapToDataStr(request.dataParams));
        return request;
    }

    /**
     * HTTPS is used only when isHttps was nonzero, and cache is always on. A timeout is set only
     * for a positive timer, so the default of -1 leaves the library's own timeout. Wua is used
     * unless isSec was explicitly 0, and POST or GET follows the post flag.
     */
    private RemoteBusiness buildRemoteBusiness(MtopRequest request,MtopServerParams paramObj){
        RemoteBusiness remoteBusiness = RemoteBusiness.build(request,paramObj.ttid);
        if(paramObj.isHttps)
            remoteBusiness.protocol(ProtocolEnum.HTTPSECURE);
        else
            remoteBusiness.protocol(ProtocolEnum.HTTP);
        remoteBusiness.useCache();
        if(paramObj.timer > 0)
            remoteBusiness.setConnectionTimeoutMilliSecond(paramObj.timer);
        if(paramObj.isSec)
            remoteBusiness.useWua();
        remoteBusiness.reqMethod(paramObj.post ? MethodEnum.POST : MethodEnum.GET);
        return remoteBusiness;
    }

    /**
     * Only "api" is required. Other fields default as follows: v to "*", post, ecode and isHttps
     * to off, isSec to on, and timer to -1. For example, {"api":"a.b","param":{"id":"5"}} yields a
     * GET request with version "*", security on and data {id=5}.
     */
    private MtopServerParams parseParams(String params){
        MtopServerParams mParams = null;
        try{
            // The holder is created before parsing, so the catch resets it to null rather than
            // returning a partly filled object.
            mParams = new MtopServerParams();
            JSONObject jsonObject = new JSONObject(params);
            mParams.api = jsonObject.getString("api");
            mParams.v = jsonObject.optString("v", "*");
            mParams.post = jsonObject.optInt("post", 0) != 0;
            mParams.ecode = jsonObject.optInt("ecode", 0) != 0;
            mParams.isSec = jsonObject.optInt("isSec", 1) != 0;
            mParams.isHttps = jsonObject.optInt("isHttps", 0) != 0;
            mParams.ttid = jsonObject.optString("ttid");
            mParams.timer = jsonObject.optInt("timer",-1);

            // optJSONObject gives null when "param" is absent or is not an object, and data then
            // stays empty. Values are read with getString, so a failing read throws and fails the
            // whole parse.
            JSONObject dataParam = jsonObject.optJSONObject("param");
            if (dataParam != null)
            {
                @SuppressWarnings("rawtypes")
                Iterator it = dataParam.keys();
                while (it.hasNext())
                {
                    String key = (String) it.next();
                    String value = dataParam.getString(key);
                    mParams.addData(key, value);
                }
            }
        }catch(JSONException e){
            mParams = null;
            WXLogUtils.e("parseParams error, param="+params);
        }
        return mParams;
    }

    /**
     * Holds the parsed options. timer is passed to setConnectionTimeoutMilliSecond as
     * milliseconds.
     */
    private static class MtopServerParams {

        public String api;
        public String v;
        public boolean post;
        public boolean ecode;
        public boolean isSec;
        public boolean isHttps;
        public String ttid;
        public int timer;

        /** 为发送至服务器的业务数据 */
        private Map<String, String> data = new HashMap<>();

        /**
         * Returns the live map rather than a copy.
         */
        public Map<String, String> getData() {
            return data;
        }

        /**
         * A repeated key overwrites the earlier value.
         */
        public void addData(String key, String value) {
            data.put(key, value);
        }

    }
}
