/*
 * Plugs offline-consignment tasks into BaseTaskService. GetTaskType selects rows of type
 * OFFLINE_CONSIGN_TASK, GetKeyWord builds a label from their barcodes, and Upload sends one row.
 * Each upload turns the row's saved JSON back into a request, swaps in the current login's session
 * and sends it through AppMtopManager.syncRequest.
 */
package com.milavan.android.zfb.task.service;

import com.alibaba.fastjson.JSON;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.mtop.request.DoOfflineConsignmentRequest;
import com.milavan.android.zfb.task.dao.DeliverTaskDao;
import com.milavan.android.zfb.task.model.TaskModel;
import com.milavan.middleware.mtop.AppMtopManager;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Uploads the offline consignments: each row's saved request goes out with the current session.
 */
public class DeliverTaskService extends BaseTaskService<DeliverTaskDao, TaskModel> {

    public DeliverTaskService(DeliverTaskDao dao) {
        super(dao);
    }

    @Override
    protected Integer GetTaskType() {
        return TaskModel.OFFLINE_CONSIGN_TASK;
    }

    /** The barcodes of the rows, joined by ",". */
    @Override
    protected String GetKeyWord(List<TaskModel> tasks) {
        // Example: keyword1 values A1, B2 and C3 give "A1,B2,C3". The comma is added only once the
        // builder holds text, so an empty list gives "", and a null keyword1 appends "null".
        StringBuilder sb = new StringBuilder();
        for (TaskModel task : tasks) {
            sb.append(sb.length() > 0 ? "," : "").append(task.getKeyword1());
        }
        return sb.toString();
    }

    @Override
    protected boolean Upload(TaskModel task) {
        DoOfflineConsignmentRequest request = JSON.parseObject(task.getData(), DoOfflineConsignmentRequest.class);
        // The session is taken at send time rather than from the saved JSON. A row saved under an
        // earlier login therefore goes out with whichever session is current.
        request.setSession(LoginManager.getSession());
        MtopResponse response = AppMtopManager.syncRequest(request);
        // A null response and a response that is not API success both count as a failed upload.
        return response != null && response.isApiSuccess();
    }
}
