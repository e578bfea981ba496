/*
 * Sends an exception report by uploading local images, then sending through AppMtopManager a copy
 * of a caller's AbnormalSubmitRequest that carries the uploaded object names. The constructor
 * copies the request and turns paths into ImageUploadFile entries. run skips work finished on an
 * earlier run, uploads the rest through UploadClient, then sets session and image list and sends.
 * Upload state lives in the file objects and request success in isMtopRequestFinish; a listener,
 * if set, receives start, progress and stop callbacks.
 */
package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.IUploadFile;
import com.milavan.middleware.common.task.OnTaskProgressListener;
import com.milavan.middleware.common.task.TaskStatus;
import com.milavan.middleware.common.upload.ImageUploadFile;
import com.milavan.middleware.common.upload.UploadClient;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.mtop.response.DoPostPicUrlResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import mtopsdk.mtop.domain.MtopResponse;

public class AbnormalSubmitTask implements ITask
{

    protected static final String FILE_URL_PREFIX = "file://";

    protected long gmtCreate;

    /**
     * Taken from the caller's waybill number; isSameTask compares it, and each ImageUploadFile is
     * tagged with it.
     */
    protected String taskId;
    /**
     * A private copy, so changes the caller makes to its own request after construction do not
     * reach what is sent.
     */
    private AbnormalSubmitRequest request;
    protected List<ImageUploadFile> uploadFiles;// 上传的文件列表
    protected OnTaskProgressListener mOnTaskProgressListener;// 任务状态监听事件
    protected int progress = 0;// 任务进度
    protected boolean isMtopRequestFinish = false;// mtop请求是否完成

    protected int retryCount = 0;
    protected TaskStatus taskStatus = TaskStatus.STOP;
    protected boolean isCancel = false;
    
    public AbnormalSubmitTask(List<String> filePaths, AbnormalSubmitRequest theReq)
    {
        // theReq, its waybillNo and its exceptionTypeCode must be non-null, since new String reads
        // them directly. A null cpCode stays null, a null exceptionDesc becomes an empty string,
        // and operator and siteId keep the same Long references.
        this.taskId = theReq.waybillNo;
        request = new AbnormalSubmitRequest();
        request.waybillNo = new String(theReq.waybillNo);
        if (theReq.cpCode != null) {
            request.cpCode = new String(theReq.cpCode);
        }
        request.operator = theReq.operator;
        request.siteId = theReq.siteId;
        request.exceptionDesc = (theReq.exceptionDesc==null) ? "" : new String(theReq.exceptionDesc);
        request.exceptionTypeCode = new String(theReq.exceptionTypeCode);
        // filePaths may be null or empty; that leaves no files, so run goes straight to sending.
        uploadFiles = new ArrayList<>();
        if (filePaths != null && filePaths.size()>0) {
            for (String filePath : filePaths) {
                if (!StringUtils.isBlank(filePath)) {
                    if (filePath.startsWith(FILE_URL_PREFIX)) {
                        filePath = filePath.substring(FILE_URL_PREFIX.length());
                    }
                    uploadFiles.add(new ImageUploadFile(filePath, taskId));
                }
            }
        } 
    }
    
    /**
     * Same rule as ReceiveTask: same object, or another AbnormalSubmitTask with an equal non-null
     * task id.
     */
    @Override
    public boolean isSameTask(ITask task) {
        boolean isSame = false;
        do {
            if(task == null) {
                break;
            }
            if(this == task) {
                isSame = true;
                break;
            }
            if(task instanceof AbnormalSubmitTask) {
                String curTaskId = getTaskId(), hisTaskId = ((AbnormalSubmitTask)task).getTaskId();
                if(curTaskId != null && hisTaskId != null && curTaskId.equals(hisTaskId)) {
                    isSame = true;
                }
            }
        }while(false);

        return isSame;

    }

    /**
     * True only when every file is uploaded or disabled and the request has succeeded.
     */
    @Override
    public boolean isFinish() {
        return isUploadSuccess() && isMtopRequestSuccess();
    }

    @Override
    public void execute(ExecutorService service) {
        service.submit(this);
    }

    @Override
    public void setOnTaskProgressListener(OnTaskProgressListener listener) {
        mOnTaskProgressListener = listener;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    @Override
    public void setTaskStatus(TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    @Override
    public void cancel() {
        isCancel = true;
    }

    @Override
    public boolean isCancel() {
        return isCancel;
    }

    @Override
    public int maxRetryCount() {
        return 0;
    }

    /**
     * Always reports 0, and setGmtCreate discards its argument, so no creation time is kept.
     */
    @Override
    public long getGmtCreate() {
        return 0;
    }

    @Override
    public void setGmtCreate(long time) {

    }

    @Override
    public void run()
    {
        // 取消操作，无论成功与否都算为stop
        if (isCancel()) {
            onStop(false);
            return;
        }

        // Start is reported only after the cancel check, so a task cancelled before running gets
        // only onTaskStop(false).
        onStart();
        // Files finished on an earlier run are not uploaded again; if the request also succeeded,
        // success is reported without sending.
        if (isUploadSuccess()) {
            progress = 50;
            onProgress("图片上传完成");
            if (isMtopRequestSuccess()) {
                progress = 100;
                onProgress("mtop请求完成");
                onStop(true);
            } else {
                boolean mtopResult = doMtopRequest();
                progress = 100;
                onProgress("mtop请求完成");
                onStop(mtopResult);
            }
            return;
        }

        // Progress runs 10, then plus 10 per file, then 50 after uploading, plus 10 twice while
        // sending, then 100; a failed upload ends with onTaskStop(false) and no send.
        progress = 10;
        onProgress("开始上传图片");
        boolean uploadResult = doUploadFile();
        progress = 50;
        onProgress("图片上传完成");
        if (uploadResult) {
            uploadResult = doMtopRequest();
            progress = 100;
            onProgress("mtop请求完成");
        }
        onStop(uploadResult);
    }

    private boolean isUploadSuccess() {
        for (IUploadFile file : uploadFiles) {
            if (!file.isUploadComplete() && !file.isDisable()) {
                return false;
            }
        }
        return true;
    }

    private boolean isMtopRequestSuccess() {
        return isMtopRequestFinish;
    }

    /**
     * Returns false at the first file that fails and is not disabled afterward, or when a cancel
     * is seen; skipped files still add 10 to progress.
     */
    private boolean doUploadFile() {
        boolean result = true;
        int size = uploadFiles.size();
        for (int i = 0; i < size; i++) {
            if (isCancel()) {
                result = false;
                break;
            }
            IUploadFile file = uploadFiles.get(i);
            progress += 10;
            onProgress("上传第" + i + "张图片");
            if (file.isUploadComplete() || file.isDisable()) {
                continue;
            }
            boolean uploadResult = UploadClient.getInstance().syncUpload(file);
            // 有上传失败的文件
            if (!uploadResult && !file.isDisable()) {
                result = false;
                return result;
            }
        }
        return result;
    }

    private boolean doMtopRequest() {
        boolean result = true;
        if (request != null && !isCancel()) {
            // Session and image list are refreshed before each send, so a rerun carries the
            // current session and all names uploaded so far.
            updateSession();
            updateRequestImageUrls(request);
            progress += 10;
            onProgress("开始请求Mtop");
            LogUtil.d("seereq abnormal submit:"+request.toString());
            MtopResponse response = AppMtopManager.syncRequest(request);
            // Success means a successful reply whose data, converted as DoPostPicUrlResponse, is
            // non-null. Otherwise a rerun sends again.
            DoPostPicUrlResponse taskResult = AppMtopManager.ConvertResponseToResult(response, DoPostPicUrlResponse.class);
            isMtopRequestFinish = (response != null && response.isApiSuccess() && taskResult != null && taskResult.getData() != null);
            progress += 10;
            onProgress("Mtop返回结果");
            result = isMtopRequestSuccess();
        }
        return result;
    }

    /**
     * Builds a fresh list on each call, so a rerun does not duplicate names; only uploaded,
     * enabled files with a non-blank object name add to it, in list order. With no files the field
     * is not touched and stays null from construction.
     */
    protected void updateRequestImageUrls(AbnormalSubmitRequest request) 
    {
        if (uploadFiles != null && uploadFiles.size()>=1) {
            request.exceptionImageList = new ArrayList<String>(uploadFiles.size());
            StringBuilder stringBuilder = new StringBuilder();
            for (ImageUploadFile uploadFile : uploadFiles) {
                if (uploadFile.isUploadComplete() && !uploadFile.isDisable()) {
                    ImageUploadFile.Dss dss = uploadFile.getDss();
                    if (dss != null && !StringUtils.isBlank(dss.objectName)) {
                        request.exceptionImageList.add(dss.objectName);
                    }
                }
            }
        }
    }

    private void onStart() {
        if (mOnTaskProgressListener != null) {
            mOnTaskProgressListener.onTaskStart(this);
        }
    }

    /**
     * Logs every message even with no listener, but caps progress at 100 only when a listener is
     * set.
     */
    private void onProgress(String info) {
        LogUtil.d(info);
        if (mOnTaskProgressListener != null) {
            if (progress > 100) {
                progress = 100;
            }
            mOnTaskProgressListener.onTaskProgress(this, progress, info);
        }
    }

    private void onStop(boolean result) {
        if (mOnTaskProgressListener != null) {
            // The error argument is always null.
            mOnTaskProgressListener.onTaskStop(this, result, null);
        }
    }

    // ---------------------前置条件----------------------------------------
    public void updateSession() {
        // Does nothing without a request; doMtopRequest calls it before each send.
        if (request != null) {
            request.setSession(UserManager.getSession());
        }
    }
}
