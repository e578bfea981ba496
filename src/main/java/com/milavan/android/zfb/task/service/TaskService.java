package com.milavan.android.zfb.task.service;

import com.milavan.android.zfb.task.dao.ITaskDao;
import com.milavan.android.zfb.task.model.BaseTaskModel;

/**
 * The base implementation in BaseTaskService always returns 0.
 */
public interface TaskService<Dao extends ITaskDao<T>,T extends BaseTaskModel>{
     Integer Execute();
}
