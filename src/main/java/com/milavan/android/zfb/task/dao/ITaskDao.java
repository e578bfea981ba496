/*
 * Contract the upload services use to fetch pending rows and store each row's upload result.
 */
package com.milavan.android.zfb.task.dao;

import com.milavan.android.zfb.task.model.BaseTaskModel;

import java.util.List;

public interface ITaskDao<T extends BaseTaskModel> {

    /**
     * get select data by status
     */
    List<T> GetTaskRecords(int count, int status);

    /**
     * Returns the number of rows changed.
     */
    int UpdateStatusById(long id, int status);
    int UpdateStatusByIds(String ids, int status);
}
