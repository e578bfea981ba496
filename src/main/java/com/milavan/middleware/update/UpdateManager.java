/*
 * Wraps an update library so the app can check for, prompt about and remember app updates. init
 * registers a LoggerServiceProxy with ServiceProxyFactory and then initialises the library
 * singleton, and execute forwards each check to that singleton with the caller's callback. The
 * latest ResponseData is stored as JSON in private SharedPreferences and read back with
 * getLastUpdateResult. showDialog turns an UpdateResponseData from a broadcast into a prompt whose
 * accept button starts the download service through DefaultUpdateCallback; when forced, either
 * button finishes the hosting Activity.
 */
package com.milavan.middleware.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.anynetwork.core.IANService;
import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update4mtl.Update4MTL;
import com.alibaba.android.update4mtl.UpdateRequestParams;
import com.alibaba.android.update4mtl.data.ResponseData;
import com.alibaba.android.update4mtl.data.ResponseUpdateInfo;
import com.alibaba.fastjson.JSON;
import com.milavan.middleware.update.callback.DefaultUpdateCallback;
import com.milavan.middleware.update.logger.LoggerServiceProxy;
import com.milavan.middleware.update.pojo.UpdateResponseData;

public class UpdateManager {

    /**
     * Serves as both the SharedPreferences file name and the single key inside it, so one stored
     * string holds the whole last result.
     */
    public static final String UPDATEINFO = "updateInfo";
    /**
     * Together with the two keys below, this forms the local broadcast that
     * DefaultUpdateCallback.showDialog sends: the UpdateResponseData goes under KEY_UPDATE_DATA
     * and the force flag under KEY_IS_FORCE, which are the two arguments this class's showDialog
     * takes.
     */
    public static final String ACTION_UPDATE = "com.milavan.middleware.update.UpdateManager.ACTION_UPDATE";
    public static final String KEY_UPDATE_DATA = "key_update_data";
    public static final String KEY_IS_FORCE = "key_is_force";

    public static boolean DEBUG = false;

    /**
     * initLog runs first, so the "common_logger" service that the error paths here and the
     * callbacks look up is registered before the library starts. All other arguments go unchanged
     * to the library.
     */
    public static void init(Context context, String group, String ttid, int env, String serviceName, IANService service) {
        initLog(context);
        Update4MTL.getInstance().init(context, group, ttid, env, serviceName, service);
    }

    /**
     * The callback receives the library's result, for example in
     * DefaultUpdateCallback.onPostExecute, which then saves it through setLastUpdateResult.
     */
    public static void execute(Activity activity, UpdateRequestParams params, IUpdateCallback callback) {
        Update4MTL.getInstance().execute(activity, params, callback);
    }

    private static void initLog(Context context) {
        LoggerServiceProxy proxy = new LoggerServiceProxy(context);
        ServiceProxyFactory.registerProxy(proxy);
    }

    /**
     * Returns null in two cases: when nothing was saved, because the default "" counts as empty,
     * and when reading or parsing throws, in which case the exception is logged and not rethrown.
     */
    public static ResponseData getLastUpdateResult(Context context) {
        ResponseData rtn = null;
        try {
            String jsonStr = context.getSharedPreferences(UPDATEINFO, Context.MODE_PRIVATE).getString(UPDATEINFO, "");
            if (TextUtils.isEmpty(jsonStr)) {
                rtn = null;
            } else {
                rtn = JSON.parseObject(jsonStr, ResponseData.class);
            }
        } catch (Exception e) {
            ILogger mLogger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
            mLogger.loge("getLastUpdateResult", "getLastUpdateResult", e);
        }
        return rtn;
    }

    /**
     * Serialises with fastjson and overwrites the previous entry. Any failure is logged and
     * swallowed, so callers cannot tell whether the save worked.
     */
    public static void setLastUpdateResult(Context context, ResponseData responseData) {
        try {
            String updateStr = JSON.toJSON(responseData).toString();
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // commit writes synchronously, so the value is on disk before this method returns.
            context.getSharedPreferences(UPDATEINFO, Context.MODE_PRIVATE).edit().putString(UPDATEINFO, updateStr).commit();
        } catch (Exception e) {
            ILogger mLogger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
            mLogger.loge("saveUpdateInfo", "saveUpdateInfo", e);
        }
    }

    public static void showDialog(final Context context,
                                  UpdateResponseData responseData,
                                  final boolean isForce) {

        if (context == null || responseData == null) {
            return;
        }

        // Converts back to the library's ResponseData, because that is the type
        // DefaultUpdateCallback.startService needs for the download extras.
        final ResponseData data = responseData.convert2ResponseData();

        final ResponseUpdateInfo updateInfo = data.updateInfo;

        // Shows no dialog when the response reports no update or carries no update info.
        if (!data.hasAvailableUpdate || updateInfo == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.update_CustomDialog);
        String startDownload = context.getResources().getString(R.string.download_start);
        String downloadCancel = context.getResources().getString(R.string.download_cancel);
        // A forced prompt ignores back presses and outside touches, so it can only close through
        // one of the two buttons below.
        builder.setCancelable(!isForce);
        builder.setMessage(updateInfo.info);
        builder.setPositiveButton(startDownload, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts the download-and-install action, as opposed to the silent download used
                // by the automatic paths.
                DefaultUpdateCallback.startService(context, UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString(), data);
                dialog.dismiss();
                if (isForce) {
                    exit(context);
                }
            }
        });
        builder.setNegativeButton(downloadCancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining a forced update also finishes the Activity, just as accepting does.
                if (isForce) {
                    exit(context);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Does nothing unless the context is an Activity, for example when it is an application
     * context.
     */
    private static void exit(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }
}
