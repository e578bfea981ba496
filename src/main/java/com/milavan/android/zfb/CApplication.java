/*
 * Application entry point that sets up shared services once per process and tracks which activity
 * is currently in the foreground. onCreate registers the lifecycle callbacks, publishes the
 * singleton, then runs initSystem, which initializes storage, config, security, network, update,
 * tracking and image loading in a fixed order. The anonymous xCommonStub and topConfig fields are
 * handed to middleware managers and forward each query to UserManager, AppConfig or Config. The
 * static converMapToDataStr flattens an object's fields into a JSON-like string.
 */
package com.milavan.android.zfb;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.alibaba.android.anynetwork.plugin.allinone.AllInOneANService;
import com.alibaba.fastjson.JSON;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.utils.SPUtils;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.mtop.IMtopConfig;
import com.milavan.middleware.utils.Dlog;
import com.milavan.middleware.update.UpdateManager;
import com.milavan.wirelesscloud.android.cnlifecycle.CNLifecycle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

public class CApplication extends MultiDexApplication {
    /**
     * Set in onCreate, so getInstance returns null if called before the application object has
     * been created.
     */
    private static CApplication mInstance;


    /**
     * Group name passed to UpdateManager.init.
     */
    private final String APP_GROUP="milavan_dms_android";

    @Override
    public void onCreate() {
        super.onCreate();

        CNLifecycle.getInstance().setApplication(this);
        // Registered before initSystem, so resume and pause events are tracked from the first
        // activity onward.
        this.registerActivityLifecycleCallbacks(mOnActivityLifecycleCallbacks);

        mInstance = this;
        // Creates and executes an AsyncTask from onCreate, so the task is constructed on the main
        // thread; its background step only returns null.
        dealTaskCrash();

        //系统初始化
        initSystem();

    }

    public static CApplication getInstance() {
        return mInstance;
    }

    private void dealTaskCrash() {
        AsyncTask<String, String, String> lockTaskCrash = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                return null;
            }
        };

        lockTaskCrash.execute("");
    }


    /**
     * Holds the activity between its resume and pause; it is null while no activity is resumed.
     */
    private Activity mResumedActivity = null;

    /**
     * Only resume and pause are handled; each one updates mResumedActivity and forwards the result
     * to CNLifecycle.
     */
    private ActivityLifecycleCallbacks mOnActivityLifecycleCallbacks = new ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity != null) {
                LogUtil.d("ActivityLifecycle:" + activity.getClass().getSimpleName() + ":onActivityResumed");
                mResumedActivity = activity;

                if (getResumedActivity() != null)
                    LogUtil.d("ActivityLifecycle:" + getResumedActivity().getClass().getSimpleName());
                else
                    LogUtil.d("ActivityLifecycle:null");

                CNLifecycle.getInstance().setCurrentActivity(getResumedActivity());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity != null) {
                LogUtil.d("ActivityLifecycle:" + activity.getClass().getSimpleName() + ":onActivityPaused");
                // Cleared only when the pausing activity is the one recorded, so a newer activity
                // that resumed before the old one paused stays recorded.
                if (mResumedActivity == activity) {
                    mResumedActivity = null;
                }

                if (getResumedActivity() != null)
                    LogUtil.d("ActivityLifecycle:" + getResumedActivity().getClass().getSimpleName());
                else
                    LogUtil.d("ActivityLifecycle:null");

                CNLifecycle.getInstance().setCurrentActivity(getResumedActivity());
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }
    };

    public Activity getResumedActivity() {
        return mResumedActivity;
    }
    /**
     * 系统初始化
     */
    private void initSystem() {
        // Both SPUtils classes and Config are initialized before AppMtopManager and UpdateManager,
        // which receive values read from Config directly or through topConfig.
        SPUtils.instance().init(getApplicationContext());
        com.milavan.middleware.common.utils.SPUtils.instance().init(this);
        SettingUtil.init(this);
        Config.init(this);
        IInitializeComponent init= SecurityGuardManager.getInitializer();
        init.initialize(this);
        // topConfig is an instance field initialized at construction, so it is already set when
        // onCreate reaches this call.
        AppMtopManager.init(topConfig);
        UpdateManager.init(this,APP_GROUP,getString(R.string.ttid), Config.getBuildEnv(),"AllInOne",new AllInOneANService(this));
        UTUtils.init(this,false);
        AppConfig.initialize();
        // xCommonStub lets the common module ask for the selected distribution center, session and
        // device type on demand rather than receiving fixed values.
        XCommonManager.init(this,xCommonStub,BuildConfig.DSS_HOST);
        XCommonManager.setContext(this);
        //初始化log处理工具
        LogUtil.init(getApplicationContext());

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

    }





    /**
     * 杂项
     */
    private void init() {

    }

    /***
     * 转换map成字符串
     * {key:value,key2:value2}
     * @param inputDO
     * @return
     */
    public static String converMapToDataStr(Object inputDO){
        // inputDO must be non-null, since getClass is called on it directly.
        Class inputClass = inputDO.getClass();
        HashSet<Field> mHashSet = new HashSet<>();
        // getFields adds public fields including inherited ones, getDeclaredFields adds every
        // field declared on the class itself (static included); the set keeps a field listed by
        // both only once. Iteration order follows the HashSet, not declaration order.
        mHashSet.addAll(Arrays.asList(inputClass.getFields()));
        mHashSet.addAll(Arrays.asList(inputClass.getDeclaredFields()));

        StringBuilder dataStr = new StringBuilder(64);
        dataStr.append("{");
        if(mHashSet!=null && !mHashSet.isEmpty()){
            for (Field field:mHashSet) {
                field.setAccessible(true);
                String key = field.getName();
                try {
                    String value=null;
                    // Null field values are skipped, so such keys do not appear in the output.
                    Object fieldValue = field.get(inputDO);
                    if(fieldValue!=null){
                        if(fieldValue instanceof String){
                            //已经是String 了~~~
                            value = fieldValue.toString();
                        }else{
                            // Non-string values are serialized to JSON text and then quoted again
                            // as a string below; for fields name="a" and count=3 the result is
                            // {"name":"a","count":"3"}, in set order.
                            value = JSON.toJSONString(fieldValue);
                        }
                    }
                    if(key!=null && value!=null){
                        try {
                            dataStr.append(JSON.toJSONString(key));
                            dataStr.append(":");
                            dataStr.append(JSON.toJSONString(value));
                            dataStr.append(",");
                        }catch (Throwable e){
                            // A failing pair is logged and skipped; pieces already appended for it
                            // stay in the builder.
                            Dlog.e("DoPackGroupData","[converMapToDataStr] convert key="+key+",value="+value+" to dataStr error ---"+e.toString());
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            int length = dataStr.length();
            // Greater than one only when at least one pair was appended, so this removes the
            // trailing comma; an object with no non-null fields yields {}.
            if(length>1){
                //不是空的,那就直接干掉最后一个,
                dataStr.deleteCharAt(length - 1);
            }
        }
        dataStr.append("}");
        return  dataStr.toString();
    }


    private XCommonManager.XCommonStub xCommonStub =new XCommonManager.XCommonStub() {
        @Override
        public String getSelectDistCenterName() {
            // Returns null when no distribution center is selected.
            DistCenter distCenter = UserManager.getSelectDistCenter();
            if (distCenter != null){
                return distCenter.getName();
            }
            return null;
        }

        @Override
        public String getSession(){
            return UserManager.getSession();
        }

        @Override
        public boolean isPDA() {
            return AppConfig.isThisPDA();
        }
    };

    private IMtopConfig topConfig = new IMtopConfig() {
        @Override
        public int getMtopOnlineIndex() {
            return Config.getMtopOnlineIndex();
        }

        @Override
        public int getMtopPrepareIndex() {
            return Config.getMtopPrepareIndex();
        }

        @Override
        public int getMtopDailyIndex() { return Config.getMtopDailyIndex(); }

        @Override
        public int getBuildEnv() {
            return Config.getBuildEnv();
        }

        @Override
        public String getTtid() {
            return Config.getTtid();
        }

        @Override
        public boolean showLog() {
            return Config.showLog();
        }

        @Override
        public Context getContext() {
            // The application itself is the context handed to the network layer.
            return CApplication.this;
        }

        @Override
        public void setBuildEnv(int buildEnv) {
            Config.setBuildEnv(buildEnv);
        }

        @Override
        public String getProjectTag() {
            return Config.getProjectTag();
        }
    };

}
