/*
 * Holds process-wide static state for the middleware: the Application and a host-supplied stub
 * that answers PDA, session and distribution-center queries. init stores both and then starts the
 * foreground and background task managers. It also sets up the DSS client, links the widget
 * library's PDA query to the stub, registers a local receiver for update broadcasts, and prepares
 * TTS and the Weex user module. init or setContext must run before getString or receiver
 * registration, and destory undoes the registration. The navigation helpers build router URIs or
 * intents for the main, login, scan, track and search screens.
 */
package com.milavan.middleware.common;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.aliweex.AliWeex;
import com.milavan.android.moblieyun.dss.DssManager;
import com.milavan.middleware.common.base.ZbarCameraActivity;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.task.TaskBackgroundManager;
import com.milavan.middleware.common.task.TaskManager;
import com.milavan.middleware.common.upload.UploadManager;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.middleware.common.weex.extend.UserModuleAdapter;
import com.milavan.middleware.update.UpdateManager;
import com.milavan.middleware.update.pojo.UpdateResponseData;
import com.milavan.ntms.lib.widget.XWidgetConfig;
import com.milavan.ntms.router.RouterManager;
import com.milavan.umbra.activity.ActivityStack;

public class XCommonManager {

    /**
     * Set by init or setContext; getString and both receiver helpers dereference it, so one of
     * those must have been called first.
     */
    private static Application mContext;
    public static final String ACTION_LOGOUT = "com.milavan.ntms.app.common.login.out";

    /**
     * Supplied by the host in init; getSession returns null while it is unset, whereas
     * getSelectDistCenterName and the PDA callback call it directly.
     */
    private static XCommonStub mStub;

    public static void setContext(Application mContext) {
        XCommonManager.mContext = mContext;
    }

    private XCommonManager() {
    }

    /**
     * Order matters: mContext is assigned first because the task managers read it through
     * getContext and registerUpdateReceiver builds a LocalBroadcastManager from it.
     */
    public static void init(Application application, XCommonStub xCommonStub, String appKey) {
        XCommonManager.mContext = application;
        mStub = xCommonStub;

        TaskManager.instance().setContext(getContext());
        TaskManager.instance().startWaitTask();

        TaskBackgroundManager.instance().setContext(getContext());
        TaskBackgroundManager.instance().startWaitTask();

        // The DSS key id and secret are taken from UploadManager for this application, and logging
        // follows Config.showLog().
        DssManager.init(application, appKey, UploadManager.instance().getDssKeyId(application),
                UploadManager.instance().getDssKeySecret(application), "ZPB", Config.showLog());
        // The widget library asks whether the device is a PDA through this callback, which
        // consults the stub each time it is called rather than once at init.
        XWidgetConfig.getInstance().init(new XWidgetConfig.XWidgetStub() {
            @Override
            public boolean isPDA() {
                return mStub.isPDA();
            }
        });
        registerUpdateReceiver();
        // The middleware pages' sounds and speech (MFragment, SupercanFragment, ZbarCameraActivity).
        TtsEngine.instance().init(application);
        AliWeex.getInstance().setUserModuleAdapter(new UserModuleAdapter());
    }

    /**
     * Unregistering is skipped when no context was ever set, since LocalBroadcastManager needs
     * one.
     */
    public static void destory() {
        if (mContext != null) {
            unRegisterUpdateReceiver();
        }
    }

    public static Application getContext() {
        return mContext;
    }

    public static String getString(@StringRes int id) {
        return mContext.getResources().getString(id);
    }

    public static String getSelectDistCenterName() {
        return mStub.getSelectDistCenterName();
    }

    public static String getSession() {
        return mStub == null ? null : mStub.getSession();
    }

    public static void openAppMain(Activity activity, boolean needCheckUpdate, String session) {
        // Example: session "abc" with needCheckUpdate true gives
        // "main/activity.Main?key_cnlogin_session=abc&key_need_check_update=true&_finish=1"; each
        // optional part ends with "&", so the fixed "_finish=1" always closes the query.
        StringBuilder stringBuilder = new StringBuilder("main/activity.Main?");
        if (!TextUtils.isEmpty(session)) {
            stringBuilder.append("key_cnlogin_session").append("=").append(session).append("&");
        }

        if (needCheckUpdate) {
            stringBuilder.append("key_need_check_update=true&");
        }

        stringBuilder.append("_finish").append("=1");

        RouterManager.openUri(stringBuilder.toString(), activity);
    }

    /**
     * No screen is opened here; a global broadcast with ACTION_LOGOUT is sent and whatever
     * receiver listens for that action does the navigation.
     */
    public static void openAppLogin(Activity activity) {
        Intent intent = new Intent(ACTION_LOGOUT);
        activity.sendBroadcast(intent);
    }

    public static void openZpbScan(int requestCode, Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), ZbarCameraActivity.class);
        // Waybill verification is turned off; the scanner's result returns to the fragment's
        // onActivityResult under requestCode.
        intent.putExtra("key_verify_waybill", false);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openZpbTrack(String num, Fragment from) {
        // The keyword is appended to the URI exactly as given.
        RouterManager.openUri("zpb/activity.WaybillTrack?keyword=" + num, from);
    }

    public static void openZpbSearch(String cacheDbName, Fragment from) {
        RouterManager.openUri("zpb/activity.Search?cacheDbName=" + cacheDbName, from);
    }

    /**
     * 注册更新广播
     **/
    private static void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter("com.milavan.middleware.update.UpdateManager.ACTION_UPDATE");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mUpdateReceiver, filter);
    }

    private static void unRegisterUpdateReceiver() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mUpdateReceiver);
    }

    /**
     * Acts only on the update action whose extra is an UpdateResponseData; the dialog is shown on
     * ActivityStack's top activity, nothing happens when none exists, and key_is_force defaults to
     * false.
     */
    private static BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.milavan.middleware.update.UpdateManager.ACTION_UPDATE".equals(intent.getAction())) {
                Parcelable obj = intent.getParcelableExtra("key_update_data");
                if (obj instanceof UpdateResponseData) {
                    UpdateResponseData data = (UpdateResponseData) obj;
                    boolean isForce = intent.getBooleanExtra("key_is_force", false);
                    Activity activity = ActivityStack.getTopActivity();
                    if (activity != null) {
                        UpdateManager.showDialog(activity, data, isForce);
                    }
                }
            }

        }
    };

    /**
     * Implemented by the host app and passed to init; it answers the PDA, session and
     * distribution-center queries made through this manager.
     */
    public interface XCommonStub {
        public boolean isPDA();

        public String getSession();

        public String getSelectDistCenterName();
    }

    private static final String TYPE_INTERCEPT = "intercept";
}
