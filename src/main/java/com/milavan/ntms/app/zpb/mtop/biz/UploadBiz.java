/*
 * Entry points that build an upload task and hand it to the shared TaskManager.
 * uploadReceiveImages checks two keys and creates a ReceiveTask, while uploadAbnormalSubmit wraps
 * a caller's AbnormalSubmitRequest in an AbnormalSubmitTask. Neither return value reflects the
 * outcome of the task.
 */
package com.milavan.ntms.app.zpb.mtop.biz;

import android.text.TextUtils;

import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.OnTaskProgressListener;
import com.milavan.middleware.common.task.TaskManager;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.AbnormalSubmitRequest;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.AbnormalSubmitTask;

import java.util.List;

public class UploadBiz {
    /**
     * 收件图片上传
     *
     * @param filePaths
     *            图片文件路径
     * @param wayBillNum
     *            运单号
     */
    public static boolean uploadReceiveImages(List<String> filePaths, String wayBillNum,
                                              long disSiteId, long postmanId, String permissionCode, int operateType) {
        // A null or empty waybill number or permission code gives false and queues nothing; other
        // arguments, filePaths included, are not checked here.
        if (TextUtils.isEmpty(wayBillNum) || TextUtils.isEmpty(permissionCode)) {
            return false;
        }

        ReceiveTask uploadTask = new ReceiveTask(filePaths, wayBillNum,
                disSiteId, postmanId, permissionCode, operateType);
        // The listener ignores every callback, so the caller learns nothing about the upload or
        // request result.
        TaskManager.instance().executeTask(uploadTask, new OnTaskProgressListener() {
            @Override
            public void onTaskWait(ITask task) {

            }

            @Override
            public void onTaskStart(ITask task) {
            }

            @Override
            public void onTaskStop(ITask task, boolean result, String error) {
            }

            @Override
            public void onTaskProgress(ITask task, int progress, String msg) {

            }
        });

        return true;
    }

    /**
     * abnormal submit
     */
    public static boolean uploadAbnormalSubmit(List<String> filePaths,
                                               AbnormalSubmitRequest req, OnTaskProgressListener listener) {
        // No arguments are checked here; the AbnormalSubmitTask constructor reads req's fields at
        // once, so req must not be null.
        AbnormalSubmitTask mTask;
        mTask = new AbnormalSubmitTask(filePaths, req);

        TaskManager.instance().executeTask(mTask, listener);
        return true;
    }
}
