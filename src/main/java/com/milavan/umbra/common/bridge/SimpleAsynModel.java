/*
 * Wraps a caller-supplied ISimpleTask for submission to UmbraTPoolManager: doTask stores the
 * listener, condition and task in a new instance and submits it, and onExecute later passes the
 * serial and condition to the task.
 */
package com.milavan.umbra.common.bridge;

import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.UmbraTPoolManager;

public class SimpleAsynModel extends DefaultAsynModel<Object, Object> {
    private SimpleAsynModel(IUmbraListener<Object, Object> iuml) {
        super(iuml);
    }
    private Object mCond;
    private SimpleAsynModel setCondition(Object cond) {
        mCond = cond;
        return this;
    }
    @Override
    public Object getCondition() {
        return mCond;
    }

    private ISimpleTask mTaskImpl;
    private SimpleAsynModel setISimpleTask(ISimpleTask task) {
        mTaskImpl = task;
        return this;
    }
    @Override
    public Object onExecute(int i, Object cond) throws Throwable {
        // With no task set, execution yields null instead of failing.
        return mTaskImpl == null ? null : mTaskImpl.onExecute(i, cond);
    }


    @Override
    public String submit(int serial) {
        // Yields null if checkSubmit rejects the serial; otherwise uses submitHideTask when
        // mController is null, else submitLocalTask.
        if(mTask.checkSubmit(serial)) {
            return mController == null ? UmbraTPoolManager.submitHideTask(mTask) : UmbraTPoolManager.submitLocalTask(mTask);
        }
        return null;
    }


    /**
     * 执行任务
     * @param userCondition 用户自定义的条件
     */
    public static String doTask(int serial, IUmbraListener iuml, Object userCondition, ISimpleTask task) {
        // The constructor and setters are private, so this chain is the only way to create and
        // submit an instance.
        return new SimpleAsynModel(iuml).setCondition(userCondition).setISimpleTask(task).submit(serial);
    }

    public interface ISimpleTask<Cond, Rult> {
        Rult onExecute(int serial, Cond cond) throws Throwable;
    }


}
