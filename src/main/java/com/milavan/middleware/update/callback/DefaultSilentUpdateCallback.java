/*
 * Handles the result of an update check without any UI. onPostExecute decodes the network response
 * body into ResponseData, and if an update is available with one of seven listed priorities, it
 * starts UpdateService with the silent-download action whatever the network type. Every other
 * outcome is only logged, and execute does nothing. The app name passed to the constructor becomes
 * the download title in the service intent.
 */
package com.milavan.middleware.update.callback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateManager;
import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update4mtl.UpdatePriority;
import com.alibaba.android.update4mtl.Utils;
import com.alibaba.android.update4mtl.data.ResponseData;

public class DefaultSilentUpdateCallback implements IUpdateCallback {
    private static String TAG = "DefaultSilentUpdateCallback";
    private ILogger logger;
    private String mAppName;

    public DefaultSilentUpdateCallback(String appName) {
        if (logger == null) {
            // The logger comes from the service registered by UpdateManager.init through
            // ServiceProxyFactory.
            logger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
        }

        logger.logd(TAG, "update->DefaultSilentUpdateCallback");
        mAppName = appName;
    }

    @Override
    public void onPreExecute(Context context) {
        logger.logd(TAG, "update->onPreExecute");
    }

    @Override
    public void onPostExecute(Context context, Object o) {
        logger.logd(TAG, "update->onPostExecute");
        // This check only logs. A null o then fails the instanceof test below, which logs again
        // and stops.
        if (context == null || o == null) {
            logger.logd(TAG, "请求失败或返回数据为空");
        }

        if (!(o instanceof ANResponse)) {
            logger.logd(TAG, "response类型不正确");
        } else {
            ANResponse response = (ANResponse) o;

            // The library helper turns the raw response bytes into ResponseData.
            ResponseData data = Utils.byte2Object(response.getNetworkResponseByteBody());
            // A body that cannot be decoded or reports no update ends processing here, with only a
            // log line.
            if (data == null || !data.hasAvailableUpdate) {
                logger.logd(TAG, "没有新版本");
            } else if (TextUtils.equals(UpdatePriority.PRI_NORMAL_TYPE.getValue(), data.updateInfo.pri)
                    || TextUtils.equals(UpdatePriority.SILENT_TYPE.getValue(), data.updateInfo.pri)
                    || TextUtils.equals(UpdatePriority.FORCE_WHEN_WIFI_TYPE.getValue(), data.updateInfo.pri)
                    || TextUtils.equals(UpdatePriority.FORCE_TYPE.getValue(), data.updateInfo.pri)
                    || TextUtils.equals(UpdatePriority.SILENT_A_TYPE.getValue(), data.updateInfo.pri)
                    || TextUtils.equals(UpdatePriority.SILENT_B_TYPE.getValue(), data.updateInfo.pri)
                    || TextUtils.equals(UpdatePriority.NOT_DISTURB_A_TYPE.getValue(), data.updateInfo.pri)) {
                // This runs only for the seven priorities listed above, including the force types,
                // which here download silently instead of prompting. NOT_DISTURB_B, or any other
                // value, matches nothing and is dropped without a log line.
                logger.logd(TAG, "有新版本，version: " + data.updateInfo.version + ", pri: " + data.updateInfo.pri);
                startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), data);
            }
        }
    }

    @Override
    public void execute(Context context, Object o) {

    }

    /**
     * Unlike DefaultUpdateCallback.startService, this version builds no loading dialog and takes
     * the title from mAppName, not from a resource.
     */
    private void startService(Context context, String action, ResponseData data) {

        // Returns quietly on a missing context or action, so no service is started.
        if (context == null || TextUtils.isEmpty(action)) {
            return;
        }

        // The local file name is taken from the full download URL by the library's UpdateManager
        // helper.
        String fileName = UpdateManager.getFileNameByString(data.updateInfo.url);
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(action);
        // These extras pass the full URL, the patch URL, the MD5 and the file and title names to
        // UpdateService under fixed string keys.
        intent.putExtra("extra_update_download_url", data.updateInfo.url);
        intent.putExtra("extra_update_download_url_patch", data.updateInfo.patchUrl);
        intent.putExtra("extra_update_apk_md5", data.updateInfo.md5);
        intent.putExtra("extra_update_download_file_name", fileName);
        intent.putExtra("extra_update_download_title_name", mAppName);
        logger.logd(TAG, "update->startService");
        // Setting the package keeps the intent inside this app.
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }
}
