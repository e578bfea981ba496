package com.milavan.android.zfb.task.service;

import com.milavan.android.zfb.task.dao.ITaskDao;
import com.milavan.android.zfb.task.model.BaseTaskModel;

/**
 * Execute runs one upload pass; BaseTaskService returns the number of records sent.
 */
public interface TaskService<Dao extends ITaskDao<T>,T extends BaseTaskModel>{
     Integer Execute();
}
