/*
 * Starts the security guard SDK and keeps the context it was started with. init stores the context
 * and asks an activity for storage and phone-state permissions on Android 6.0 and later. It then
 * initializes the SDK synchronously and reports success as a boolean. initAsync stores the context
 * and starts initialization in the background, forwarding the SDK's finish callback to the
 * caller's listener. getSecurityGuardManager reads the stored context, so one of the two entry
 * points must run first.
 */
package com.milavan.android.zfb.security;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;

public class CNSecurityManager {
    /**
     * Shared by every static method and overwritten by each call to init or initAsync.
     */
    private static Context appContext;

    /**
     * Request code used for both permission requests, so the activity receives its permission
     * result under 240 whichever permission it concerns.
     */
    public static final int REQUEST_PERMISSION = 0xf0;
    /**
     * initialize returns 0 on success, and initSecurityGuard returns false for any other code.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL = 1;
    public static final int SEC_ERROR_INIT_CONTEXT_ISNULL = 101;
    public static final int SEC_ERROR_INIT_LOADSO_FAIL = 103;
    public static final int SEC_ERROR_INIT_SO_CHECK_ERROR = 102;
    public static final int SEC_ERROR_INIT_NO_RSA_FILE_ERROR = 104;
    public static final int SEC_ERROR_INIT_PUBLICKKEY_FIND_ERROR = 105;
    public static final int SEC_ERROR_INIT_UNKNOWN_ERROR = 199;
    public static final int SEC_ERROR_INIT_SO_NOT_EXIST = 106;
    public static final int SEC_ERROR_INIT_DECODESO_FAIL = 107;
    public static final int SEC_ERROR_INIT_LOADSOINNER_FAILED = 108;
    public static final int SEC_ERROR_INIT_FDSOFUN_FAILED = 109;
    public static final int SEC_ERROR_INIT_PLUGIN_NOT_EXISTED = 110;
    public static final int SEC_ERROR_INIT_PLUGIN_LOAD_FAILED = 111;
    public static final int SEC_ERROR_INIT_LOAD_INTERFACE_NOT_EXISTED = 112;
    public static final int SEC_ERROR_PLUGIN_REQUIREMENT_NOT_MEET = 113;
    public static final int SEC_ERROR_INIT_EXTRACT_DIR_NOT_EXISTED = 114;
    public static final int SEC_ERROR_INIT_DATA_FILE_MISMATCH = 121;
    public static final int SEC_ERROR_INIT_NO_DATA_FILE = 122;
    public static final int SEC_ERROR_INIT_INCORRECT_DATA_FILE = 123;
    public static final int SEC_ERROR_INIT_LOW_VERSION_DATA = 124;
    public static final int SEC_ERROR_INIT_PARSE_USER_CONFIG_ERROR = 125;


    public static boolean init(Context context) {
        boolean result = false;

        appContext = context;

        // The permission requests are only sent, not awaited, so the initialization below runs
        // before the user has answered.
        checkAndRequestPermissions(context);

        result = initSecurityGuard(context);

        return result;
    }

    public static void initAsync(Context context, final IInitializeComponent.IInitFinishListener listener) {
        appContext = context;
        initSecurityGuardAsync(context, listener);
    }


    public static SecurityGuardManager getSecurityGuardManager() {
        SecurityGuardManager sgm = SecurityGuardManager.getInstance(appContext);
        return sgm;
    }

    //--------------------------------------------------------------
    // permission 申请

    /**
     * 动态申请权限
     */
    private static void checkAndRequestPermissions(Context context) {
        // requestPermissions needs an Activity, so a plain Context skips both requests. Devices
        // below API 23 skip them too.
        if (context instanceof Activity && PermissionUtils.isNeedCheckPermissions()) {
            // Each missing permission gets its own request, and one already granted is skipped.
            if (!PermissionUtils.isPermissionAllowed(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtils.requestPermissions((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PERMISSION);
            }

            if (!PermissionUtils.isPermissionAllowed(context, Manifest.permission.READ_PHONE_STATE)) {
                PermissionUtils.requestPermissions((Activity) context, Manifest.permission.READ_PHONE_STATE, REQUEST_PERMISSION);
            }
        }
    }

    private static boolean initSecurityGuard(Context context) {
        IInitializeComponent isc = SecurityGuardManager.getInitializer();

        //初始化安全组件
        int resultCode = isc.initialize(context);
        switch (resultCode) {
            case CNSecurityManager.RESULT_OK:
                return true;
            default:
                return false;

        }
    }

    /**
     * The wrapper listener is registered before initializeAsync starts, so it is in place when the
     * SDK reports completion.
     */
    private static void initSecurityGuardAsync(Context context, final IInitializeComponent.IInitFinishListener listener) {
        IInitializeComponent isc = SecurityGuardManager.getInitializer();

        //注册初始化完成回调
        isc.registerInitFinishListener(new OnSecurityGuardListenerWrap(listener, null));

        //异步初始化
        isc.initializeAsync(context);
    }

    /**
     * Forwards the SDK's onSuccess and onError to the wrapped listener and does nothing when that
     * listener is null. args is only stored and exposed, and initSecurityGuardAsync passes null
     * for it.
     */
    static class OnSecurityGuardListenerWrap implements IInitializeComponent.IInitFinishListener {

        private IInitializeComponent.IInitFinishListener listener;
        private Object args;

        public OnSecurityGuardListenerWrap(IInitializeComponent.IInitFinishListener listener, Object args) {
            this.listener = listener;
            this.args = args;
        }

        public Object getArgs() {
            return args;
        }

        public IInitializeComponent.IInitFinishListener getListener() {
            return listener;
        }

        @Override
        public void onSuccess() {
            if (getListener() != null) {
                getListener().onSuccess();
            }
        }

        @Override
        public void onError() {
            if (getListener() != null) {
                getListener().onError();
            }
        }
    }
}
