/*
 * Runs DssTask instances on a lazily created singleton with a fixed pool of five threads. The
 * static init call is separate from getInstance: it stores the context, pushes host, keys and
 * order type into DssConfig and switches OSS SDK logging. It has to run before tasks execute, or
 * requests are built from the empty defaults. executeTask attaches the listener and submits the
 * task.
 */
package com.milavan.android.moblieyun.dss;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.OSSLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件管理类
 */
public class DssManager {

    private static final int MAX_THREAD_COUNT = 5;

    private static DssManager instance;
    private ExecutorService mExecutorService;
    /**
     * Static, so init can set it before the instance exists; null until init is called.
     */
    private static Context context;

    private DssManager() {
        mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
    }

    public static synchronized void init(Context c, String host, String keyId, String keySecret, String orderType, boolean isDebugApp) {
        context = c;
        DssConfig.setDssHost(host);
        DssConfig.setDssKeyId(keyId);
        DssConfig.setDssKeySecret(keySecret);
        DssConfig.setDssOrderType(orderType);
        if (isDebugApp) {
            OSSLog.enableLog();
        } else {
            OSSLog.disableLog();
        }
    }

    public static synchronized DssManager getInstance() {
        if (instance == null) {
            instance = new DssManager();
        }
        return instance;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * A null task is ignored and no callback fires. The listener, which may be null, is stored on
     * the task before submission because the task calls it from a pool thread.
     */
    public void executeTask(DssTask task, OnTaskProgressListener listener) {
        if (task != null) {
            task.setCallbackListener(listener);
            mExecutorService.submit(task);
        }
    }

    /**
     * DssDownloadTask and DssUploadTask call only onTaskStop, on the thread that ran the task.
     */
    public interface OnTaskProgressListener {

        void onTaskWait(DssTask task);

        void onTaskStart(DssTask task);

        void onTaskProgress(DssTask task, int progress, String size);

        void onTaskStop(DssTask task, boolean result, String error);

    }

}
