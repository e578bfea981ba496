package com.milavan.android.zfb.task.dao;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.milavan.android.zfb.task.model.TaskModel;

import java.util.Date;
import java.util.List;

/**
 * The offline consignments that OfflineDeliverFragment queues in dms_zfb_app.db.
 */
public class DeliverTaskDao extends BaseTaskDao<TaskModel> {

    /** BaseTaskService.commitedStatus: the row was sent. */
    private static final int COMMITTED_STATUS = 2;

    private final LiteOrm mLiteOrm;

    public DeliverTaskDao(Context context) {
        mLiteOrm = LiteOrm.newSingleInstance(new DataBaseConfig(context, "dms_zfb_app.db"));
    }

    /**
     * Up to recordCount rows, oldest first, not yet in the given status and tried fewer than 10
     * times (10 or more counts as failed on the monitor page).
     */
    @Override
    public List<TaskModel> GetTaskRecords(int recordCount, int status) {
        List<TaskModel> tasks = mLiteOrm.query(new QueryBuilder<TaskModel>(TaskModel.class).where(
                "type = ? AND status <> ? AND executeCount < ?", TaskModel.OFFLINE_CONSIGN_TASK, status, 10));
        return tasks.size() > recordCount ? tasks.subList(0, recordCount) : tasks;
    }

    /**
     * Stores the outcome of an upload: any status but the committed one is a failed try, counted in
     * executeCount.
     */
    @Override
    public int UpdateStatusById(long id, int status) {
        List<TaskModel> tasks = mLiteOrm.query(new QueryBuilder<TaskModel>(TaskModel.class).whereEquals("id", id));
        for (TaskModel task : tasks) {
            task.setStatus(status);
            task.setExecuteTime(new Date());
            if (status != COMMITTED_STATUS) {
                task.setExecuteCount(task.getExecuteCount() + 1);
            }
            mLiteOrm.save(task);
        }
        return tasks.size();
    }

    @Override
    public int UpdateStatusByIds(String id, int status) {
        return 0;
    }
}
