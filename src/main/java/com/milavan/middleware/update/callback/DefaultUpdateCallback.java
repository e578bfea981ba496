/*
 * Handles an interactive update check. onPostExecute decodes the response, chooses what to do from
 * the update priority, the network type and isManual, and then saves the result through
 * UpdateManager.setLastUpdateResult. Prompting cases show nothing themselves: showDialog sends a
 * local ACTION_UPDATE broadcast whose extras match what UpdateManager.showDialog takes. Silent
 * cases start UpdateService at once through the static startService, which first builds the static
 * loading dialog. The static DIALOG and DIALOG_TEXTVIEW are therefore shared by every instance and
 * by UpdateManager.
 */
package com.milavan.middleware.update.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.NetworkInfo;
import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update4mtl.UpdatePriority;
import com.alibaba.android.update4mtl.Utils;
import com.alibaba.android.update4mtl.data.ResponseData;
import com.milavan.middleware.update.R;
import com.milavan.middleware.update.UpdateManager;
import com.milavan.middleware.update.pojo.UpdateResponseData;

public class DefaultUpdateCallback implements IUpdateCallback {
    private static String TAG = "DefaultUpdateCallback";
    private ILogger logger;
    /**
     * True for checks the user started, which is the only case where a NOT_DISTURB_A update is
     * shown.
     */
    private boolean isManual;
    private AlertDialog.Builder mBuilder;
    /**
     * This field and DIALOG_TEXTVIEW are public and static. Once both are set, initLoadingDialog
     * returns at once, so the first Context used decides how the dialog was built.
     */
    public static Dialog DIALOG;
    public static TextView DIALOG_TEXTVIEW;

    public DefaultUpdateCallback(boolean isManual) {
        if (logger == null) {
            logger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
        }

        logger.logd(TAG, "update->DefaultUpdateCallback");
        this.isManual = isManual;
    }

    @Override
    public void onPreExecute(Context context) {
        logger.logd(TAG, "update->onPreExecute");
    }

    @Override
    public void onPostExecute(Context context, Object o) {
        logger.logd(TAG, "update->onPostExecute");
        mBuilder = new AlertDialog.Builder(context);
        if (context == null || o == null) {
            logger.logd(TAG, "请求失败或返回数据为空");
        }

        if (!(o instanceof ANResponse)) {
            logger.logd(TAG, "response类型不正确");
            return;
        }

        ANResponse response = (ANResponse) o;
        boolean isSuccess = response.getNetworkIsSuccess();
        // On a failed request the user sees a network-error toast, and the previous saved result
        // stays in place.
        if (!isSuccess) {
            Toast.makeText(context,context.getResources().getString(R.string.error_network),Toast.LENGTH_SHORT).show();
            return;
        }
        ResponseData data = Utils.byte2Object(response.getNetworkResponseByteBody());
        // A no-update result shows a toast on every check, automatic or manual, and is still saved
        // below.
        if (!data.hasAvailableUpdate) {
            logger.logd(TAG, "没有新版本");
            Toast.makeText(context,context.getResources().getString(R.string.no_new_version),Toast.LENGTH_SHORT).show();
        } else if (TextUtils.equals(UpdatePriority.NOT_DISTURB_A_TYPE.getValue(), data.updateInfo.pri) && isManual) {
            logger.logd(TAG, "勿扰模式A:不主动提醒，可手动检测，version: " + data.updateInfo.version);
            showDialog(context, data, false);
        } else if (TextUtils.equals(UpdatePriority.SILENT_TYPE.getValue(), data.updateInfo.pri)) {
            logger.logd(TAG, "静默更新C:不区分网络，全静默更新，version: " + data.updateInfo.version);
            // SILENT downloads whatever the network type.
            startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), data);
        } else if (TextUtils.equals(UpdatePriority.PRI_NORMAL_TYPE.getValue(), data.updateInfo.pri)) {
            logger.logd(TAG, "提示更新：有新版本，version: " + data.updateInfo.version);
            showDialog(context, data, false);
        } else if (TextUtils.equals(UpdatePriority.FORCE_TYPE.getValue(), data.updateInfo.pri)) {
            logger.logd(TAG, "强制更新：有新版本，version: " + data.updateInfo.version);
            // Forced means the receiver's dialog cannot be dismissed and finishes the Activity on
            // either button.
            showDialog(context, data, true);
        } else if (TextUtils.equals(UpdatePriority.NOT_DISTURB_B_TYPE.getValue(), data.updateInfo.pri)) {
            // NOT_DISTURB_B prompts only on Wi-Fi; on any other network nothing happens beyond
            // saving.
            logger.logd(TAG, "勿扰模式B:仅wifi下提醒，非wifi下勿扰，可检测，version: " + data.updateInfo.version);
            NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
            if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {
                showDialog(context, data, false);
            }
        } else if (TextUtils.equals(UpdatePriority.SILENT_A_TYPE.getValue(), data.updateInfo.pri)) {
            logger.logd(TAG, "静默更新A:只wifi下静默更新，在非wifi下无更新，version: " + data.updateInfo.version);
            // SILENT_A downloads silently only on Wi-Fi; on any other network the update is
            // skipped.
            NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
            if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {
                startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), data);
            }
        } else if (TextUtils.equals(UpdatePriority.SILENT_B_TYPE.getValue(), data.updateInfo.pri)) {
            logger.logd(TAG, "静默更新B:在wifi下静默更新，在非wifi下提示更新，version: " + data.updateInfo.version);
            // SILENT_B downloads silently on Wi-Fi and falls back to an optional prompt on any
            // other network.
            NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
            if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {
                startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), data);
            } else {
                showDialog(context, data, false);
            }
        } else if (TextUtils.equals(UpdatePriority.FORCE_WHEN_WIFI_TYPE.getValue(), data.updateInfo.pri)) {
            logger.logd(TAG, "强制更新：有新版本，version: " + data.updateInfo.version);
            // FORCE_WHEN_WIFI forces the update only on Wi-Fi. For example, Wi-Fi gives force =
            // true and a dialog that cannot be dismissed, while mobile data leaves force = false
            // and the dialog can be cancelled.
            boolean force = false;
            NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
            if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {
                force = true;
            }
            showDialog(context, data, force);
        }
        // This is reached for every decoded response, including a priority that matched no branch.
        // It is skipped only after the early returns for a wrong response type or a failed
        // request.
        UpdateManager.setLastUpdateResult(context, data);
    }

    @Override
    public void execute(Context context, Object o) {
        // Only logs, at error level.
        logger.loge(TAG, "update->execute");
    }

    /**
     * Static so that UpdateManager.showDialog can start a download without a callback instance.
     * The loading dialog is prepared before the intent is sent.
     */
    public static void startService(Context context, String action, ResponseData data) {
        if (context == null || TextUtils.isEmpty(action)) {
            return;
        }
        initLoadingDialog(context);
        // This uses the library's UpdateManager, not this package's class of the same name, to
        // derive the file name from the URL.
        String fileName = com.alibaba.android.update.UpdateManager.getFileNameByString(data.updateInfo.url);
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(action);
        intent.putExtra("extra_update_download_url", data.updateInfo.url);
        intent.putExtra("extra_update_download_url_patch", data.updateInfo.patchUrl);
        intent.putExtra("extra_update_apk_md5", data.updateInfo.md5);
        intent.putExtra("extra_update_download_file_name", fileName);
        // The download title comes from this module's app_name resource.
        intent.putExtra("extra_update_download_title_name", context.getString(R.string.app_name));
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    private void exit(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }

    public static void initLoadingDialog(Context context) {
        // Both fields must already be set to skip the rebuild; if either is null, both are
        // recreated.
        if (null != DIALOG && null != DIALOG_TEXTVIEW)
            return;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);// 加载布局

        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        DIALOG_TEXTVIEW = (TextView) v.findViewById(R.id.tipTextView);
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        // 创建自定义样式Dialog
        DIALOG = new Dialog(context, R.style.loading_dialog);
        // -1 is MATCH_PARENT, so the layout fills the dialog in both directions.
        DIALOG.setContentView(layout, new RelativeLayout.LayoutParams(-1, -1));// 设置布局
    }

    private void showDialog(final Context context, ResponseData responseData, boolean isForce) {
        Intent intent = new Intent(UpdateManager.ACTION_UPDATE);
        // Wrapping the data in UpdateResponseData lets it travel as an intent extra.
        // UpdateManager.showDialog converts it back with convert2ResponseData.
        intent.putExtra(UpdateManager.KEY_UPDATE_DATA, new UpdateResponseData(responseData));
        intent.putExtra(UpdateManager.KEY_IS_FORCE, isForce);
        // A LocalBroadcastManager broadcast reaches only receivers registered in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
