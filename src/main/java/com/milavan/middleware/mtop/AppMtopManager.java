/*
 * Static wrapper around the Mtop SDK. init keeps an IMtopConfig, turns its build-environment index
 * into an EnvModeEnum, starts the security component and creates one Mtop instance for the
 * config's ttid. That instance and the config are shared static state that most other methods read
 * without null checks, so init must run first. Requests are built on the shared instance as POST
 * calls, tagged with a project value as a query parameter or header, and logged as JSON when the
 * config's showLog returns true. Async callbacks go through InnerMtopListener, which logs the
 * finished response and forwards each event with the original request and user object.
 */
package com.milavan.middleware.mtop;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import anet.channel.util.StringUtils;

import com.google.gson.Gson;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopHeaderEvent;
import mtopsdk.mtop.common.MtopProgressEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.intf.MtopSetting;

public class AppMtopManager {

    private final static String TAG = "MtopTest";

    /**
     * Null before init and after unInit, and getMTop returns it as is, so request methods need
     * init to have run.
     */
    private static Mtop mMTop;
    /**
     * Kept from the public init onward; only printTest checks it for null.
     */
    private static IMtopConfig mConfig;

    /**
     * get Mtop Instance.
     *
     * @return mMtop instance
     */
    public static Mtop getMTop() {
        return mMTop;
    }

    /**
     * 初始化参数
     */
    public static void init(final IMtopConfig config) {
        // Must be stored before getBuildEnv runs, because getBuildEnv reads mConfig.
        mConfig = config;

        final EnvModeEnum env = getBuildEnv();
        int onlineIndex = config.getMtopOnlineIndex();
        int dailyIndex = config.getMtopDailyIndex();

        config.showLog();

        // Mtop 自身日志固定关闭
        init(config.getContext(), env, config.getTtid(), onlineIndex, dailyIndex, false);
    }

    /**
     * 根据配置的环境索引返回对应的Mtop环境
     */
    public static EnvModeEnum getBuildEnv() {
        // Online is checked before prepare, so if both indexes equal the build index the result is
        // ONLINE. Any other value, the daily index included, gives TEST. Example: online 0,
        // prepare 1, daily 2 and build 7 give TEST.
        int env = mConfig.getBuildEnv();
        EnvModeEnum ret = null;
        if (mConfig.getMtopOnlineIndex() == env) {
            ret = EnvModeEnum.ONLINE;
        } else if (mConfig.getMtopPrepareIndex() == env) {
            ret = EnvModeEnum.PREPARE;
        } else {
            ret = EnvModeEnum.TEST;
        }
        return ret;
    }

    /**
     * 初始化Mtop
     *
     * @param context      ctx
     * @param env          环境
     * @param ttid         渠道
     * @param onlineIndex  正式签名
     * @param dailyIndex   日常签名
     * @param showTestInfo 是否显示请求信息
     */
    private static void init(Context context, EnvModeEnum env, String ttid,
                             int onlineIndex, int dailyIndex, boolean showTestInfo) {
        // A failure here is printed and ignored, so Mtop setup continues without the security
        // component.
        try {
            IInitializeComponent mSecurityGuardManager = SecurityGuardManager.getInitializer();
            mSecurityGuardManager.initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Re-initializing releases the previous instance first.
        if (mMTop != null) {
            unInit();
        }

        // Only the online and daily key indexes are given to the SDK here.
        MtopSetting.setAppKeyIndex(onlineIndex, dailyIndex);
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // A missing package info or a failed lookup leaves the version as an empty string.
            if (pi != null)
                versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        MtopSetting.setAppVersion(versionName);
        mMTop = Mtop.instance(context, ttid);
        // The environment and log switch are applied to the new instance; the public init always
        // passes false for logging.
        mMTop.switchEnvMode(env);
        mMTop.logSwitch(showTestInfo);
    }

    /**
     * 切换类型
     *
     * @param env
     */
    public static void switchEnvMode(EnvModeEnum env) {
        // A null env does nothing. After switching the live instance, the matching index is
        // written back to the config so that getBuildEnv and getAppKey agree with it. Example:
        // PREPARE stores the prepare index, but if that equals the online index, getBuildEnv later
        // reports ONLINE.
        if (env != null) {
            mMTop.switchEnvMode(env);
            int index;
            switch (env) {
                case ONLINE:
                    index = mConfig.getMtopOnlineIndex();
                    break;
                case PREPARE:
                    index = mConfig.getMtopPrepareIndex();
                    break;
                case TEST:
                    index = mConfig.getMtopDailyIndex();
                    break;
                default:
                    index = mConfig.getMtopDailyIndex();
                    break;
            }
            mConfig.setBuildEnv(index);
        }
    }

    /**
     * unInit
     */
    public static void unInit() {
        // With no instance this only leaves mMTop null. Afterwards getMTop returns null until init
        // runs again.
        if (mMTop != null) {
            mMTop.unInit();
        }
        mMTop = null;
    }

    /**
     * 获取app的appKey
     *
     * @param context ctx
     * @return key
     */
    public static String getAppKey(Context context) {
        // Maps the current environment back to a key index and reads the app key stored at that
        // index by the security component. getBuildEnv turns unmatched indexes into TEST, so an
        // unmatched build index reads the daily key: build 7 with daily 2 reads index 2.
        final EnvModeEnum env = getBuildEnv();

        int index;
        switch (env) {
            case ONLINE:
                index = mConfig.getMtopOnlineIndex();
                break;
            case PREPARE:
                index = mConfig.getMtopPrepareIndex();
                break;
            case TEST:
                index = mConfig.getMtopDailyIndex();
                break;
            default:
                index = mConfig.getMtopDailyIndex();
                break;
        }
        String appKey = SecurityGuardManager.getInstance(context).getStaticDataStoreComp().getAppKeyByIndex(index);

        return appKey;

    }

    /**
     * 获取Utdid
     */
    public static String getUtdid() {
        // Read from the SDK's global config, not from mMTop.
        return SDKConfig.getInstance().getGlobalUtdid();
    }

    /**
     * get Env
     *
     * @return Env
     */
    public static boolean isEnvDaily() {
        // True when the build index matches neither the online nor the prepare index.
        return getBuildEnv() == EnvModeEnum.TEST;
    }

    /**
     * 同步请求<br/>
     * <code>synchronous request</code>
     *
     * @param request data object<br/><code>IMTOPDataObject</code>
     * @return response data
     */
    public static MtopResponse syncRequest(IMTOPDataObject request) {
        // Blocks the calling thread until the SDK returns. The config's project tag is added
        // before sending, and the request and response are logged afterwards.
        MtopBuilder builder = AppMtopManager.getMTop().build(request, mConfig.getTtid());
        addQueryParam(builder);
        MtopResponse response = builder.reqMethod(MethodEnum.POST).syncRequest();
        printTest(request, response);
        return response;
    }


    /**
     * 同步请求<br/>
     * <code>synchronous request</code>
     *
     * @param request data object<br/><code>IMTOPDataObject</code>
     * @param project scmproject
     * @return response data
     */
    public static MtopResponse syncRequest(IMTOPDataObject request, String project) {
        MtopResponse response;
        // A blank project sends over the secure protocol with POST and no extra header. Otherwise
        // an EagleEye-UserData header carries the project: project shop gives scm_project=shop.
        // Unlike the one-argument form, the config's project tag is not added as a query
        // parameter.
        if (StringUtils.isBlank(project)) {
            response = AppMtopManager.getMTop().build(request, mConfig.getTtid())
                    .protocol(ProtocolEnum.HTTPSECURE).reqMethod(MethodEnum.POST).syncRequest();
        } else {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("EagleEye-UserData", "scm_project=" + project);
            response = AppMtopManager.getMTop().build(request, mConfig.getTtid())
                    .headers(headers).protocol(ProtocolEnum.HTTPSECURE)
                    .reqMethod(MethodEnum.POST).syncRequest();
        }

        printTest(request, response);
        return response;
    }

    /**
     * 异步请求<br/>
     * <code>asynchronous request</code>
     *
     * @param request  data object<br/><code>IMTOPDataObject</code>
     * @param listener result<br/><code>OnMtopResultListener</code>
     * @return requestID
     */
    public static ApiID asyncRequest(IMTOPDataObject request, OnMtopResultListener listener) {
        // Passes a null user object.
        return asyncRequest(request, listener, null);
    }

    /**
     * 异步请求<br/>
     * <code>asynchronous request</code>
     *
     * @param request  data object<br/><code>IMTOPDataObject</code>
     * @param listener result<br/><code>OnMtopResultListener</code>
     * @param arg      userObject <br/><code>Object</code>
     * @return requestID
     */
    public static ApiID asyncRequest(IMTOPDataObject request,
                                     OnMtopResultListener listener, Object arg) {
        MtopBuilder builder = AppMtopManager.getMTop().build(request, mConfig.getTtid());
        // A null listener makes genInnerMtopListener return null, and that null is what
        // addListener receives. With no wrapper, the finished response is not logged.
        builder.reqMethod(MethodEnum.POST).addListener(genInnerMtopListener(request, listener, arg));

        addQueryParam(builder);

        // Returns the SDK's id for the request; results arrive later through the listener.
        return builder.asyncRequest();
    }

    private static void addQueryParam(MtopBuilder builder) {
        // Skipped when the tag is null or the literal noProjectTag. A tag of abc adds
        // tb_eagleeyex_scm_project=abc.
        String tag = mConfig.getProjectTag();
        if (tag != null && builder != null && !"noProjectTag".equals(tag)) {
            builder.addHttpQueryParameter("tb_eagleeyex_scm_project", tag);
        }
    }

    private static InnerMtopListener genInnerMtopListener(
            IMTOPDataObject request, OnMtopResultListener listener, Object arg) {
        InnerMtopListener ret = null;
        if (listener != null) {
            ret = new InnerMtopListener(request, listener, arg);

        }
        return ret;
    }

    /**
     * mtop 回调结果
     */
    public interface OnMtopResultListener {
        /**
         * 返回消息头<br/>
         * <code>callback headers when response</code>
         *
         * @param request data object<br/><code>IMTOPDataObject</code>
         * @param headers headers<br/><code>Map<String, List<String>></code>
         * @param arg     userObject <br/><code>Object</code>
         */
        void onHeader(IMTOPDataObject request, Map<String, List<String>> headers, Object arg);

        /**
         * 接受数据<br/>
         * <code>callback in receiving data</code>
         *
         * @param request data object<br/><code>IMTOPDataObject</code>
         * @param size    current progress<br/><code>long</code>
         * @param total   total data size<br/><code>long</code>
         * @param arg     userObject <br/><code>Object</code>
         */
        void onDataReceived(IMTOPDataObject request, long size, long total, Object arg);

        /**
         * 完成请求、返回数据<br/>
         * <code>callback when finishing receiving data</code>
         *
         * @param request  data object<br/><code>IMTOPDataObject</code>
         * @param response response data<br/><code>MtopResponse</code>
         * @param arg      userObject <br/><code>Object</code>
         */
        void onFinished(IMTOPDataObject request, MtopResponse response, Object arg);

        /**
         * 缓存数据<br/>
         * <code>callback in caching</code>
         *
         * @param request  data object<br/><code>IMTOPDataObject</code>
         * @param response cached data<br/><code>MtopResponse</code>
         * @param arg      userObject <br/><code>Object</code>
         */
        void onCached(IMTOPDataObject request, MtopResponse response, Object arg);
    }

    /**
     * 简单的回调<br/>
     * <code>simple callback</code>
     */
    public static class SimpleMtopResultListener implements OnMtopResultListener {

        @Override
        public void onHeader(IMTOPDataObject request,
                             Map<String, List<String>> headers, Object arg) {
        }

        @Override
        public void onDataReceived(IMTOPDataObject request, long size,
                                   long total, Object arg) {

        }

        @Override
        public void onFinished(IMTOPDataObject request, MtopResponse response,
                               Object arg) {
        }

        @Override
        public void onCached(IMTOPDataObject request, MtopResponse response,
                             Object arg) {
        }
    }

    /**
     * mtop回调结果中间Listener
     */
    private static class InnerMtopListener implements MtopCallback.MtopCacheListener, MtopCallback.MtopFinishListener,
            MtopCallback.MtopHeaderListener, MtopCallback.MtopProgressListener {

        /**
         * Captured when the request is built, so each callback can hand back the same request and
         * user object. The SDK's own second callback argument is ignored.
         */
        private IMTOPDataObject mRequest;
        private OnMtopResultListener mListener;
        private Object mArg;

        /**
         * 仅有一个构造函数，默认不传递null参数
         *
         * @param request  dataobject
         * @param listener lister
         * @param arg      arg
         */
        public InnerMtopListener(IMTOPDataObject request, OnMtopResultListener listener, Object arg) {
            this.mRequest = request;
            this.mListener = listener;
            this.mArg = arg;
        }

        @Override
        public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
            // Logging happens before the listener check, so the response is logged even with no
            // listener.
            printTest(mRequest, mtopFinishEvent.mtopResponse);
            if (mListener != null) {
                mListener.onFinished(mRequest, mtopFinishEvent.mtopResponse, mArg);
            }
        }

        @Override
        public void onHeader(MtopHeaderEvent mtopHeaderEvent, Object o) {
            // Header, progress and cache events are forwarded without logging.
            if (mListener != null) {
                mListener.onHeader(mRequest, mtopHeaderEvent.getHeader(), mArg);
            }
        }

        @Override
        public void onDataReceived(MtopProgressEvent mtopProgressEvent, Object o) {
            if (mListener != null) {
                mListener.onDataReceived(mRequest, mtopProgressEvent.getSize(), mtopProgressEvent.getTotal(), mArg);
            }
        }

        @Override
        public void onCached(MtopCacheEvent mtopCacheEvent, Object arg) {
            if (mListener != null) {
                mListener.onCached(mRequest, mtopCacheEvent.getMtopResponse(), mArg);
            }
        }
    }


    /**
     * 测试，打印输出结果
     *
     * @param request
     * @param response
     */
    private static void printTest(IMTOPDataObject request, MtopResponse response) {
        // Runs only with a config whose showLog returns true. A Gson failure on the request leaves
        // its JSON empty, and a null response logs an empty body.
        if (mConfig != null && mConfig.showLog()) {
            Gson g = new Gson();
            String rJson = "";

            try {
                rJson = g.toJson(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String rJsonResult = AppMtopManager.ConvertResponseToString(response);
            Log.d(TAG, "mtop:request:" + rJson);
            Log.d(TAG, "mtop:reponse:" + rJsonResult);
        }
    }

    /**
     * convert function
     *
     * @param response
     * @param cls
     * @param <T>
     * @return
     */
    public static <T extends BaseOutDo> T ConvertResponseToOutputResult(MtopResponse response,
                                                                        Class<T> cls) {
        // Unlike ConvertResponseToString, this needs a non-null response. Bytes are decoded with
        // the platform default charset. An empty body returns null without parsing, but a
        // whitespace-only body reaches Gson, because isEmpty is used rather than isBlank. Parse
        // errors are logged with the raw JSON and give null.
        String json = "";
        if (response.getBytedata() != null) {
            json = new String(response.getBytedata());
        }
        T t = null;
        if (isEmpty(json)) {
            return t;
        }
        Gson g = new Gson();
        try {
            t = g.fromJson(json, cls);
        } catch (Exception ex) {
            Log.w("mtop", "mtop:ex:convert:msg:" + ex.getMessage());
            Log.w("mtop", "mtop:ex:convert:cls:" + cls.getSimpleName() + " \r\njson:" + json);
            t = null;
        }

        return t;
    }

    /**
     * convert function
     *
     * @param response
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> T ConvertResponseToResult(MtopResponse response, Class<T> cls) {
       // A null response or missing bytes become an empty string before parsing.
       String responseStr = ConvertResponseToString(response);

        return  ConvertStringToResult(responseStr,cls);
    }

    /**
     * response to
     * @param response
     * @return
     */
    public static String ConvertResponseToString( MtopResponse response){
        // Never returns null; decodes with the platform default charset.
        String json = "";
        if (response!=null && response.getBytedata() != null) {
            json = new String(response.getBytedata());
        }
        return json;
    }

    /**
     * string to result
     * @param responseStr
     * @param cls
     * @return
     */
    public static <T> T ConvertStringToResult(String responseStr, Class<T> cls){
        // Null or whitespace-only text is replaced by an empty string before Gson parses it. A
        // parse error is logged with the text and gives null.
        if(isBlank(responseStr)){
            responseStr="";
        }
        Gson g = new Gson();
        T t = null;
        try {
            t = g.fromJson(responseStr, cls);
        } catch (Exception ex) {
            Log.w("mtop", "mtop:ex:convert:msg:" + ex.getMessage());
            Log.w("mtop", "mtop:ex:convert:cls:" + cls.getSimpleName() + " \r\njson:" + responseStr);
            t = null;
        }
        return  t;
    }

    private static boolean isBlank(String str){
        // Trims first, so "  " counts as blank; isEmpty below does not trim.
        return str == null || str.trim().length()==0;
    }

    private static boolean isEmpty(String str){
        return  str==null || str.length()==0;
    }
}
