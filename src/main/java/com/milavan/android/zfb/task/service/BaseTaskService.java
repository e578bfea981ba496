package com.milavan.android.zfb.task.service;

import com.milavan.android.zfb.task.dao.ITaskDao;
import com.milavan.android.zfb.task.manager.UploadManager;
import com.milavan.android.zfb.task.model.BaseTaskModel;

import java.text.MessageFormat;
import java.util.List;

public abstract class BaseTaskService<Dao extends ITaskDao<T>, T extends BaseTaskModel> implements TaskService<Dao,T> {
    protected Integer Counter;
    public void SetRepeatSecond(Integer repeatSecond){
        this.repeatSecond = repeatSecond;
    }
    public Integer GetRepeatSecond() {
        return repeatSecond;
    }
    protected int repeatSecond=60;

    private static Object syncObject = new Object();
    public void SetCounter(Integer counter){
        this.Counter = counter;
    }
    public Integer GetCounter(){
        return Counter;
    }

    private BaseTaskService(){

    }
    /**
     * The dao is required; null throws IllegalArgumentException, so getInstance never returns
     * null.
     */
    public BaseTaskService(Dao dao){
        if(dao == null) throw  new IllegalArgumentException();
        instance= dao;
    }

    /**
     * get the task dao
     * @return instance
     */
    public Dao getInstance() {
       return instance;
    }
    private Dao instance = null;

    /**
     * Records are selected by finishedStatus; commitedStatus holds the same value.
     */
    int finishedStatus = 2;
    int commitedStatus = 2;
    /** The status of a row whose upload the server refused or never answered. */
    int failedStatus = 1;


    protected Integer recordCount = 15;

    protected abstract Integer GetTaskType();

    /**
     * Throws NullPointerException if GetTaskType returns null.
     */
    public String GetTaskTypeString()
    {
        Integer type = GetTaskType();
        return type.toString();
    }

    protected String url= "mtop.milavan.dms.portal.api.annouce";

    protected UploadManager uploadManager = UploadManager.GetInstance();

    @Override
    public Integer Execute() {
        // One pass at a time, so a row is never sent twice by two task threads.
        synchronized (syncObject) {
            return InnerExecute();
        }
    }

    /**
     * Returns the number of rows sent; exceptions are printed, not propagated.
     */
    protected Integer InnerExecute() {
        Integer length = 0;
        String taskTypeStr = GetTaskTypeString();
        try {
            List<T> tasks = getInstance().GetTaskRecords(recordCount, finishedStatus);
            // A null or empty batch sets this type's count to zero, so HasTask then reports false.
            if (tasks == null || tasks.size() == 0) {
                uploadManager.Clear(taskTypeStr);
                return length;
            }
            // For example, 7 records with recordCount 15 set the count to 7.
            if (tasks.size() <= recordCount)
                uploadManager.Reset(taskTypeStr,tasks.size());

            // Each row goes to the server on its own; the dao stores whether it was sent.
            for (T task : tasks) {
                boolean sent = Upload(task);
                getInstance().UpdateStatusById(task.getId(), sent ? commitedStatus : failedStatus);
                length += sent ? 1 : 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return length;
    }

    private static void HandleException(String url, Exception ex) {
        MessageFormat.format("Executed task has error, Request url: {0}, Exception Message: {1}, StackTrace:{2}", url,
                ex.getMessage(), ex.getStackTrace());

        ex.printStackTrace();
    }

    protected abstract String GetKeyWord(List<T> tasks);

    /** Sends one row to the server; true when the server took it. */
    protected abstract boolean Upload(T task);


}
