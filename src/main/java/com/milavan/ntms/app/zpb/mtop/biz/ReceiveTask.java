/*
 * Uploads a set of local images and then sends one mtop request that carries the uploaded object
 * names, as a task run on an ExecutorService. The constructor turns the paths into ImageUploadFile
 * entries and builds the request. run checks cancellation, uploads through UploadClient every file
 * not yet complete or disabled, then fills the request's picture string and session and sends it
 * through AppMtopManager. Upload state lives in the file objects and request success in
 * isMtopRequestFinish, so running the same instance again skips work already done. Progress and
 * the final result reach the OnTaskProgressListener only if one is set before run.
 */
package com.milavan.ntms.app.zpb.mtop.biz;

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
import com.milavan.ntms.app.zpb.mtop.request.DoPostPicUrlRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoPostPicUrlResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import mtopsdk.mtop.domain.MtopResponse;

public class ReceiveTask implements ITask
{
    protected static final String FILE_URL_PREFIX = "file://";

    /**
     * Creation time kept for ITask; only setGmtCreate changes it, and this class never fills it
     * itself.
     */
    protected long gmtCreate;

    /**
     * Waybill number; isSameTask compares it, and each ImageUploadFile is tagged with it.
     */
    protected String taskId;
    protected DoPostPicUrlRequest request;
    protected List<ImageUploadFile> uploadFiles;// 上传的文件列表
    protected OnTaskProgressListener mOnTaskProgressListener;// 任务状态监听事件
    protected int progress = 0;// 任务进度
    /**
     * Set only by doMtopRequest or setMtopRequestFinish; once true, run reports success without
     * sending the request again.
     */
    protected boolean isMtopRequestFinish = false;// mtop请求是否完成

    protected int retryCount = 0;
    protected TaskStatus taskStatus = TaskStatus.STOP;
    /**
     * In this class it is read only at the start of run, before each file upload and before
     * sending, so it does not interrupt a transfer already started.
     */
    protected boolean isCancel = false;

    public ReceiveTask()
    {

    }

    /**
     * @param taskId         业务id(运单号)
     */
    public ReceiveTask(List<String> filePaths, String taskId,
                       long disSiteId, long postmanId, String permissionCode, int operateType)
    {
        // filePaths must not be null, because the loop reads it directly; disSiteId, postmanId,
        // permissionCode and operateType go only into the request built here.
        this.taskId = taskId;
        request = genDoPostPicUrlRequest(permissionCode, disSiteId, taskId, operateType, postmanId);

        uploadFiles = new ArrayList<>();
        for (String filePath : filePaths) {
            if (!StringUtils.isBlank(filePath)) {
                if (filePath.startsWith(FILE_URL_PREFIX)) {
                    filePath = filePath.substring(FILE_URL_PREFIX.length());
                }
                uploadFiles.add(new ImageUploadFile(filePath, taskId));
            }
        }
    }

    /**
     * Copies the arguments into a new request: orderNo becomes the waybill number and
     * receive_spot_check_op the operate type, while picture URLs and session are left for
     * doMtopRequest to fill.
     */
    private static DoPostPicUrlRequest genDoPostPicUrlRequest(String permissionCode, long disSiteId, String orderNo, int receive_spot_check_op, long postmanId) {
        DoPostPicUrlRequest request = new DoPostPicUrlRequest(
                permissionCode);

        request.setDisSiteId(disSiteId);
        request.setWaybillNo(orderNo);
        request.setOperateType(receive_spot_check_op);
        request.setPostmanId(postmanId);
        return request;
    }

    /**
     * Two tasks count as the same when they are one object, or when the other is a ReceiveTask
     * (subclasses included) with an equal non-null task id; a null id never matches.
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
            if(task instanceof ReceiveTask) {
                String curTaskId = getTaskId(), hisTaskId = ((ReceiveTask)task).getTaskId();
                if(curTaskId != null && hisTaskId != null && curTaskId.equals(hisTaskId)) {
                    isSame = true;
                }
            }
        }while(false);

        return isSame;

    }

    /**
     * True only when every file is uploaded or disabled and the request has succeeded; with no
     * files at all, only the request decides.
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

    @Override
    public void run()
    {
        // 取消操作，无论成功与否都算为stop
        if (isCancel()) {
            onStop(false);
            return;
        }

        // Start is reported only after the cancel check, so a task cancelled before running gets
        // onTaskStop(false) with no onTaskStart.
        onStart();
        // When an earlier run already uploaded every file, uploading is skipped; if the request
        // also succeeded before, success is reported without sending again.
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

        // Progress trace for two files that need uploading: 10, then 20 and 30 per file, 50 after
        // uploading, 60 and 70 inside doMtopRequest, and 100 at the end. If uploading fails, the
        // request is not sent and the listener gets onTaskStop(false).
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

    /**
     * Disabled files count as done, so a list holding only disabled files, or no files, passes.
     */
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
     * Stops at the first file that fails and is not disabled afterward, returning false; a cancel
     * seen before a file also gives false. Completed or disabled files are skipped but still add
     * 10 to progress, and the index in the message starts at 0.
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
            // Session and picture string are refreshed right before each send, so a rerun uses the
            // current session and every name uploaded so far.
            updateSession();
            updateRequestImageUrls(request);
            progress += 10;
            onProgress("开始请求Mtop");
            LogUtil.d("seereq abnormal submit:"+request.toString());
            MtopResponse response = AppMtopManager.syncRequest(request);
            DoPostPicUrlResponse taskResult = AppMtopManager.ConvertResponseToResult(response, DoPostPicUrlResponse.class);
            // Storing the outcome lets a later run or isFinish see that the request succeeded
            // without sending it again.
            isMtopRequestFinish = (taskResult != null && taskResult.getData() != null);
            progress += 10;
            onProgress("Mtop返回结果");
            result = isMtopRequestSuccess();
        }
        return result;
    }

    /**
     * Joins with commas the object names of uploaded, enabled files: names "a" and "b" give "a,b"
     * once the trailing comma is cut. If there are files but none has a name, the picture string
     * becomes empty; with no files it is left untouched.
     */
    protected void updateRequestImageUrls(DoPostPicUrlRequest request) {
        if(uploadFiles != null && uploadFiles.size() >= 1) {
            StringBuilder stringBuilder = new StringBuilder();
            for(ImageUploadFile uploadFile : uploadFiles) {
                if(uploadFile.isUploadComplete() && !uploadFile.isDisable()) {
                    ImageUploadFile.Dss dss = uploadFile.getDss();
                    if(dss != null && !StringUtils.isBlank(dss.objectName)) {
                        stringBuilder.append(dss.objectName).append(",");
                    }
                }
            }
            if(stringBuilder.length() > 0) {
                request.setPicUrl(stringBuilder.substring(0, stringBuilder.length() - 1));
            } else {
                request.setPicUrl("");
            }
        }
    }

    private void onStart() {
        if (mOnTaskProgressListener != null) {
            mOnTaskProgressListener.onTaskStart(this);
        }
    }

    /**
     * Caps progress at 100 before reporting; for example, ten files push the counter to 110 in
     * doUploadFile and 100 is sent. The cap is applied only when a listener is set.
     */
    private void onProgress(String info) {
        if (mOnTaskProgressListener != null) {
            if (progress > 100) {
                progress = 100;
            }
            mOnTaskProgressListener.onTaskProgress(this, progress, info);
        }
    }

    /**
     * The error argument passed to the listener is always null.
     */
    private void onStop(boolean result) {
        if (mOnTaskProgressListener != null) {
            mOnTaskProgressListener.onTaskStop(this, result, null);
        }
    }

    // ---------------------前置条件----------------------------------------
    public void updateSession() {
        // Does nothing until a request exists; doMtopRequest calls it before each send.
        if (request != null) {
            request.setSession(UserManager.getSession());
        }
    }

    public List<ImageUploadFile> getUploadFiles() {
        return uploadFiles;
    }

    /**
     * run and isFinish iterate this list directly, so it must not be null when they are called.
     */
    public void setUploadFiles(List<ImageUploadFile> uploadFiles) {
        this.uploadFiles = uploadFiles;
    }

    /**
     * With a null request, doMtopRequest skips sending.
     */
    public void setRequest(DoPostPicUrlRequest request) {
        this.request = request;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isMtopRequestFinish() {
        return isMtopRequestFinish;
    }

    /**
     * Setting true makes the next run report success without sending the request.
     */
    public void setMtopRequestFinish(boolean mtopRequestFinish) {
        isMtopRequestFinish = mtopRequestFinish;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public long getGmtCreate() {
        return gmtCreate;
    }

    @Override
    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public DoPostPicUrlRequest getRequest() {
        return request;
    }
}
