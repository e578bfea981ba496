/*
 * Runnable unit of work with an id, a TaskStatus, a retry count and its own maximum, a creation
 * time and a cancel flag. execute receives the ExecutorService to run on, and progress goes to an
 * OnTaskProgressListener.
 */
package com.milavan.middleware.common.task;

import java.util.concurrent.ExecutorService;

/**
 * A unit of background work run by TaskManager / TaskBackgroundManager and persisted by their
 * storages.
 */
public interface ITask extends Runnable {

    boolean isSameTask(ITask task);

    boolean isFinish();

    void execute(ExecutorService service);

    void setOnTaskProgressListener(OnTaskProgressListener listener);

    String getTaskId();

    int getRetryCount();

    void setRetryCount(int retryCount);

    TaskStatus getTaskStatus();

    void setTaskStatus(TaskStatus taskStatus);

    void cancel();

    boolean isCancel();

    int maxRetryCount();

    long getGmtCreate();

    void setGmtCreate(long time);
}
