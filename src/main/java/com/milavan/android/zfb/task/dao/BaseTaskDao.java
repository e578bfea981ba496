/*
 * Gives each ITaskDao method an empty body, returning no records and zero changed rows, for
 * subclasses to override.
 */
package com.milavan.android.zfb.task.dao;

import com.milavan.android.zfb.task.model.BaseTaskModel;

import java.util.List;

public class BaseTaskDao<T extends BaseTaskModel> implements ITaskDao<T> {
    @Override
    public List<T> GetTaskRecords(int recordCount, int status) {
        // BaseTaskService treats null like an empty list and clears the type's pending count.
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
