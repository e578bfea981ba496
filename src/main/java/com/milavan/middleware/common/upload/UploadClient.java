/*
 * Uploads one file synchronously through DssUploadTask, blocking the caller until the transfer
 * ends. syncUpload screens out missing or already completed files, and doUpload tags the task with
 * the order number and writes the returned object name, code and message back into the
 * IUploadFile.
 */
package com.milavan.middleware.common.upload;

import com.milavan.android.moblieyun.dss.DssUploadTask;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.task.IUploadFile;

import java.io.File;

public class UploadClient {

    public static final String REQUEST_METHOD_POST = "POST";
    public static final String REQUEST_METHOD_GET = "GET";

    public static final String CONTENT_TYPE = "application/octet-stream;charset=utf-8";

    public static final String ORDER_TYPE = "ZPB";

    private static UploadClient mInstance;

    /**
     * Lazily builds the shared instance; synchronized so concurrent first calls create only one.
     */
    public static synchronized UploadClient getInstance() {
        if (mInstance == null) {
            mInstance = new UploadClient();
        }
        return mInstance;
    }

    /*============================================*/
    /*=======          串行 同步上传===========*/
    /*==============================================*/
    public boolean syncUpload(IUploadFile uploadFile) {
        // False for a null argument or a missing file, which is also disabled; a completed upload
        // returns true with no network call.
        boolean result = false;
        if (uploadFile != null) {
            if (uploadFile.availableFile() == null) {
                uploadFile.setDisable();
            } else if (uploadFile.isUploadComplete()) {
                result = true;
            } else {
                result = doUpload(uploadFile);
            }
        }
        return result;
    }

    private boolean doUpload(IUploadFile uploadFile) {
        boolean result = false;

        File uploadFileFile = uploadFile.availableFile();
        String dssTag = uploadFile.getOrderNumber();
        DssUploadTask task = new DssUploadTask(XCommonManager.getContext(), dssTag,
                uploadFileFile.getAbsolutePath());
        task.syncExecuteTask();

        // 上传成功，回填objectName
        if (task.success()) {
            // On failure nothing is written back and false is returned, so a later syncUpload call
            // will try again.
            ImageUploadFile.Dss dss = new ImageUploadFile.Dss();
            dss.objectName = task.objectName;
            dss.code = task.getResponse().getCode();
            dss.message = task.getResponse().getMessage();
            uploadFile.setResult(dss);
            result = true;
        }
        return result;

    }

}
