/*
 * Fixes TaskService to the base dao and model types and adds int access to repeat interval,
 * counter and task type.
 */
package com.milavan.android.zfb.task.service;

import com.milavan.android.zfb.task.dao.ITaskDao;
import com.milavan.android.zfb.task.model.BaseTaskModel;

public interface GenericTaskService extends TaskService<ITaskDao<BaseTaskModel>,BaseTaskModel>{
       void SetRepeatSecond(int repeatSecond);
        int GetRepeatSecond() ;
       void SetCounter(int counter);
        int GetCounter();
     String GetTaskTypeString();
}
