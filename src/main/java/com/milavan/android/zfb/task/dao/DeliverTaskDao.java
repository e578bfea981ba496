package com.milavan.android.zfb.task.dao;

import com.milavan.android.zfb.task.model.TaskModel;

import java.util.List;

/**
 * All three overrides give the same results as the base class: null and zero.
 */
public class DeliverTaskDao extends BaseTaskDao<TaskModel> {

    @Override
    public List<TaskModel> GetTaskRecords(int recordCount, int status) {
        return null;
    }

    @Override
    public int UpdateStatusById(long id, int status) {
        return 0;
    }

    @Override
    public int UpdateStatusByIds(String id, int status) {
        return 0;
    }
}
