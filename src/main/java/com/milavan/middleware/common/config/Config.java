/*
 * Loads build-time settings from app resources into static fields once at startup: environment
 * index, log switch, the three network environment indices, a TTS flag and a project tag. init
 * must run before the getters, or they return Java defaults, with showLog true. The log switch is
 * also pushed into Dlog and LogUtil during init.
 */
package com.milavan.middleware.common.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.LogUtil;

public class Config {
    private static boolean mShowLog = true;
    private static int mMtopDailyIndex;
    private static int mMtopPrepareIndex;
    private static int mMtopOnlineIndex;
    private static String mTtid;
    private static boolean mUseTTSEgnine = false;


    private static int mEnv;

    private static final String TAG = "Config";

    private static String mBuildProjectTag =  null;

    public static void init(Context context) {
        // A null context leaves every field at its default.
        if (context == null) {
            return;
        }

        Resources resources = context.getResources();

        // 获取当前版本
        String versionName = "1.0.0";
        try {
            // If the package lookup fails, "1.0.0" is kept, e.g. the ttid becomes the resource
            // value followed by "@zpb_android_1.0.0".
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mTtid = resources.getString(R.string.ttid) + "@zpb_android_" + versionName;

        mEnv = resources.getInteger(R.integer.env);
        mShowLog = resources.getBoolean(R.bool.debuglog);
        // The log switch is turned into a Dlog level, 31 when logging is on and 0 when off.
        Dlog.setUserDebug(mShowLog ? 31 : 0);
        // Reads mShowLog, so it has to follow the line that sets it.
        LogUtil.CAN_LOG = Config.showLog();
        
        mMtopDailyIndex = resources.getInteger(R.integer.dailyIndex);
        mMtopPrepareIndex = resources.getInteger(R.integer.prepareIndex);
        mMtopOnlineIndex = resources.getInteger(R.integer.onlineIndex);
        mUseTTSEgnine = resources.getBoolean(R.bool.useTTSEngine);
        LogUtil.i("mUseTTSEgnine : "+ mUseTTSEgnine);
        
        mBuildProjectTag = resources.getString(R.string.buildProjectTag);
        Dlog.d(TAG, "buildProjectTag : " + mBuildProjectTag);
    }

    public static int getBuildEnv() {
    	return mEnv;
    }
    public static void setBuildEnv(int env) {
    	// Values other than the three indices are ignored. Before init all three are 0, so only 0
    	// is accepted.
    	if (env == mMtopDailyIndex || env == mMtopPrepareIndex || env == mMtopOnlineIndex) {
    		mEnv = env;
    	}
    }
    
    public static boolean showLog() {
        return mShowLog;
    }
    
    public static int getMtopDailyIndex() {
    	return mMtopDailyIndex;
    }
    
    public static int getMtopPrepareIndex() {
    	return mMtopPrepareIndex;
    }
    
    public static int getMtopOnlineIndex() {
    	return mMtopOnlineIndex;
    }
    
    public static String getTtid() {
        return mTtid;
    }
    
    public static boolean getTTSMode() {
    	return mUseTTSEgnine;
    }
    public static String getProjectTag() {
    	return mBuildProjectTag;
    }
}
