/*
 * Handles the result of an update check: it picks a foreground Activity to show UI on, decodes the
 * response body into ResponseData, and chooses an action from the priority string updateInfo.pri.
 * That action is a Toast, an AlertDialog, or an UpdateService start with a silent or install
 * download action. onPostExecute must run before showDialog, since it creates mBuilder.
 * startService also prepares a static loading Dialog that is shared by every instance of this
 * class. When a forced dialog is closed, the host Activity is finished.
 */
package com.milavan.update.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.alibaba.android.update.UpdateManager;
import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update4mtl.UpdatePriority;
import com.alibaba.android.update4mtl.Utils;
import com.alibaba.android.update4mtl.data.ResponseData;
import com.milavan.update.R;
import com.milavan.wirelesscloud.android.cnlifecycle.CNLifecycle;

/**
 * App端回调接口
 */
public class DefaultUpdateCallback implements IUpdateCallback {

    private static String TAG = "DefaultUpdateCallback";
    /**
     * Looked up under the name common_logger in the constructor and used right away there, so the
     * lookup has to succeed before any callback runs.
     */
    private ILogger logger;
    /**
     * Rebuilt for the chosen Activity on each onPostExecute; showDialog does nothing while this is
     * still null.
     */
    private AlertDialog.Builder mBuilder;
    /**
     * Marks a check the user started; it only matters for the NOT_DISTURB_A_TYPE priority, whose
     * dialog appears only on manual checks.
     */
    private boolean isManual;
    /**
     * Static, so one loading dialog and its text view are shared by all instances;
     * initLoadingDialog builds them only while either one is null.
     */
    public static Dialog DIALOG;
    public static TextView DIALOG_TEXTVIEW;

    public DefaultUpdateCallback(boolean isMuanal) {
        if (logger == null) {
            logger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
        }
        logger.logd(TAG, "update->DefaultUpdateCallback");
        this.isManual = isMuanal;
    }

    @Override
    public void execute(Context appContext, Object obj) {
        // Only logs; all of the result handling happens in onPostExecute.
        logger.loge(TAG, "update->execute");
    }

    @Override
    public void onPreExecute(Context appContext) {
        logger.logd(TAG, "update->onPreExecute");
    }

    @Override
    public void onPostExecute(Context appContext, Object obj) {
        logger.logd(TAG, "update->onPostExecute");
        // This is replaced below whenever a current Activity exists, whether or not it equals
        // appContext. If no Activity is current the method returns, so no Toast, dialog or service
        // start happens without a foreground Activity.
        Context context = appContext;
        //界面处理逻辑
        if (appContext == CNLifecycle.getInstance().getCurrentActivity() && CNLifecycle.getInstance().getCurrentActivity() != null) {
            context = appContext;
            logger.logd(TAG, "update->onPostExecute appContext");
        } else if (appContext != CNLifecycle.getInstance().getCurrentActivity() && CNLifecycle.getInstance().getCurrentActivity() != null){
            context = CNLifecycle.getInstance().getCurrentActivity();
            logger.logd(TAG, "update->onPostExecute currentActivity");
        } else {
            logger.logd(TAG, "update->onPostExecute null");
            return;
        }

        // Built before obj is checked, so the builder is bound to the chosen Activity that
        // showDialog will later use.
        mBuilder = new AlertDialog.Builder(context);
        // Only logs and does not return; a null obj still reaches the instanceof test below, fails
        // it, and ends in the final else branch.
        if (context == null || obj == null) {
            logger.logd(TAG, "请求失败或返回数据为空");
        }
        if (obj instanceof ANResponse) {
            ANResponse response = (ANResponse) obj;
            boolean isNetworkSuccess = response.getNetworkIsSuccess();
            // A failed network call shows an error Toast and never decodes the body.
            if (!isNetworkSuccess) {
                Toast.makeText(context, context.getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            } else {
                byte[] data = response.getNetworkResponseByteBody();
                //b2obj
                ResponseData responseData = Utils.byte2Object(data);
                // The branches compare pri with UpdatePriority values in order and the first match
                // wins; a pri that matches none of them does nothing. For an A-type pri on an
                // automatic check, isManual is false, so the value falls through to the later
                // comparisons.
                if (!responseData.hasAvailableUpdate) {
                    logger.logd(TAG, "没有新版本");
                    Toast.makeText(context, context.getResources().getString(R.string.no_new_version), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(UpdatePriority.NOT_DISTURB_A_TYPE.getValue(), responseData.updateInfo.pri) && isManual) {
                    //A:不主动提醒，可手动检测
                    logger.logd(TAG, "勿扰模式A:不主动提醒，可手动检测，version: " + responseData.updateInfo.version);
                    showDialog(context, responseData, false);
                } else if (TextUtils.equals(UpdatePriority.SILENT_TYPE.getValue(), responseData.updateInfo.pri)) {
                    //C:不区分网络，全静默更新
                    logger.logd(TAG, "静默更新C:不区分网络，全静默更新，version: " + responseData.updateInfo.version);
                    startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);

                } else if (TextUtils.equals(UpdatePriority.PRI_NORMAL_TYPE.getValue(), responseData.updateInfo.pri)) {
                    //1:提示更新
                    logger.logd(TAG, "提示更新：有新版本，version: " + responseData.updateInfo.version);
                    showDialog(context, responseData, false);
                } else if (TextUtils.equals(UpdatePriority.FORCE_TYPE.getValue(), responseData.updateInfo.pri)) {
                    //2:强制更新
                    logger.logd(TAG, "强制更新：有新版本，version: " + responseData.updateInfo.version);
                    showDialog(context, responseData, true);
                } else if (TextUtils.equals(UpdatePriority.NOT_DISTURB_B_TYPE.getValue(), responseData.updateInfo.pri)) {
                    //B:仅wifi下提醒，非wifi下勿扰，可检测
                    logger.logd(TAG, "勿扰模式B:仅wifi下提醒，非wifi下勿扰，可检测，version: " + responseData.updateInfo.version);
                    // On Wi-Fi this shows a cancelable dialog; on any other network type nothing
                    // happens.
                    NetworkInfo.NetWorkType netWorkType = NetworkInfo.getCurrentNetType(context);
                    if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netWorkType) {
                        showDialog(context, responseData, false);
                    }
                } else if (TextUtils.equals(UpdatePriority.SILENT_A_TYPE.getValue(), responseData.updateInfo.pri)) {
                    //A:仅wifi下静默更新，在非wifi下无更新
                    logger.logd(TAG, "静默更新A:只wifi下静默更新，在非wifi下无更新，version: " + responseData.updateInfo.version);
                    // Downloads silently on Wi-Fi only; on other networks the update is skipped
                    // without any UI.
                    NetworkInfo.NetWorkType netWorkType = NetworkInfo.getCurrentNetType(context);
                    if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netWorkType) {
                        startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);
                    }
                } else if (TextUtils.equals(UpdatePriority.SILENT_B_TYPE.getValue(), responseData.updateInfo.pri)) {
                    //B:在wifi下静默更新，在非wifi下提示更新
                    logger.logd(TAG, "静默更新B:在wifi下静默更新，在非wifi下提示更新，version: " + responseData.updateInfo.version);
                    NetworkInfo.NetWorkType netWorkType = NetworkInfo.getCurrentNetType(context);
                    // The same pri ends one of two ways: a silent download on Wi-Fi, or a
                    // cancelable prompt on other networks.
                    if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netWorkType) {
                        startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);
                    }else{
                        showDialog(context, responseData, false);
                    }
                } else if (TextUtils.equals(UpdatePriority.FORCE_WHEN_WIFI_TYPE.getValue(), responseData.updateInfo.pri)) {
                    //2:强制更新，仅wifi下
                    logger.logd(TAG, "强制更新：有新版本，version: " + responseData.updateInfo.version);
                    // A dialog is shown on every network, but only Wi-Fi makes it forced. For
                    // example, on mobile data isForce stays false, so Cancel just dismisses it and
                    // the Activity keeps running.
                    boolean isForce = false;
                    NetworkInfo.NetWorkType netWorkType = NetworkInfo.getCurrentNetType(context);
                    if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netWorkType) {
                        isForce = true;
                    }
                    showDialog(context,responseData, isForce);
                }
            }
        } else {
            logger.logd(TAG, "response类型不正确");
        }
    }

    /**
     * 开启Service
     *
     * @param context
     * @param action
     * @param data
     */
    private void startService(Context context, String action, ResponseData data) {
        // A null context or an empty action returns before any dialog or intent is created.
        if (context == null || TextUtils.isEmpty(action)) {
            return;
        }
        // This only builds the shared loading dialog if it is missing; it is not shown here.
        initLoadingDialog(context);
        // The download file name is derived from the full package url.
        String fileNameUrl =  UpdateManager.getFileNameByString(data.updateInfo.url);
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(action);
        // The extras carry the full url, the patch url, the expected md5 and the derived file
        // name, with the app name as the download title.
        intent.putExtra("extra_update_download_url", data.updateInfo.url);
        intent.putExtra("extra_update_download_url_patch", data.updateInfo.patchUrl);
        intent.putExtra("extra_update_apk_md5", data.updateInfo.md5);
        intent.putExtra("extra_update_download_file_name", fileNameUrl);
        intent.putExtra("extra_update_download_title_name", context.getString(R.string.app_name));
        logger.logd(TAG, "update->startService");
        // Limiting the intent to this app's package keeps the service start inside the app.
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }


    /**
     * 关闭应用
     *
     * @param appContext
     */
    private void exit(Context appContext) {
        // Only an Activity can be finished; any other Context is ignored.
        if (appContext instanceof Activity) {
            ((Activity) appContext).finish();
        }
    }

    /**
     * Dialog样式
     */
    public void initLoadingDialog(Context context) {
        // If either static is null, both are rebuilt, and the new Dialog is bound to the context
        // passed in this call.
        if (null == DIALOG || null == DIALOG_TEXTVIEW) {
            LayoutInflater inflaterDl = LayoutInflater.from(context);
            View layout = inflaterDl.inflate(R.layout.loading_dialog, null);
            // The inflated layout's dialog_view RelativeLayout becomes the dialog content, and the
            // spinner animation starts as soon as the view is built.
            RelativeLayout layoutDl = (RelativeLayout) layout.findViewById(R.id.dialog_view);
            ImageView spaceshipImage = (ImageView) layout.findViewById(R.id.img);
            DIALOG_TEXTVIEW = (TextView) layout.findViewById(R.id.tipTextView);
            // 加载动画
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
            // 使用ImageView显示动画
            spaceshipImage.startAnimation(hyperspaceJumpAnimation);
            DIALOG = new Dialog(context, R.style.loading_dialog);

            DIALOG.setContentView(layoutDl, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Reuses the one mBuilder, so each call sets the message and both buttons again before
     * creating a fresh AlertDialog.
     */
    private void showDialog( final Context context,final ResponseData responseData, final boolean isForce) {
        if (mBuilder != null) {
            String sureText = context.getResources().getString(R.string.download_start);
            String cancelText = context.getResources().getString(R.string.download_cancel);
            // 设置不可取消（点击外部和返回键不可取消）
            mBuilder.setCancelable(!isForce);
            mBuilder.setMessage(responseData.updateInfo.info);
            // Starts the install download, then dismisses the dialog. If the update is forced, the
            // Activity is also finished, which makes the download start the only path forward.
            mBuilder.setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startService(context, UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString(), responseData);
                    dialog.dismiss();
                    if (isForce) {
                        exit(context);
                    }
                }
            });
            // Declining a forced update also finishes the Activity, so the app cannot keep being
            // used without updating.
            mBuilder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (isForce) {
                        exit(context);
                    }
                }
            });
            mBuilder.create().show();
        }
    }
}
