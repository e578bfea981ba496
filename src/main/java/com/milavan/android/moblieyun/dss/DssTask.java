/*
 * Base for the pool-run tasks. It holds the context, the listener attached by
 * DssManager.executeTask, a success flag and the service response that a subclass's run fills in.
 * Callers either submit the task to DssManager or call syncExecuteTask, which runs it on the
 * current thread.
 */
package com.milavan.android.moblieyun.dss;

import android.content.Context;

import com.milavan.android.moblieyun.dss.entity.BaseDssResponse;

/**
 * 蚂蚁盘古图任务
 */
public abstract class DssTask implements Runnable {

    private Context context;
    private DssManager.OnTaskProgressListener callbackListener;
    /**
     * Stays false until a subclass's run calls setSuccess.
     */
    private boolean success = false;
    private BaseDssResponse response;

    public DssTask(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Set by DssManager.executeTask. A task started only through syncExecuteTask keeps a null
     * listener, and the subclasses then skip the callback.
     */
    void setCallbackListener(DssManager.OnTaskProgressListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    DssManager.OnTaskProgressListener getCallbackListener() {
        return callbackListener;
    }

    /**
     * Blocks the caller through every network step of the subclass's run.
     */
    public void syncExecuteTask() {
        run();
    }

    public boolean success() {
        return success;
    }

    protected void setSuccess(boolean success) {
        this.success = success;
    }

    public void setResponse(BaseDssResponse response) {
        this.response = response;
    }

    public BaseDssResponse getResponse() {
        return response;
    }

}
