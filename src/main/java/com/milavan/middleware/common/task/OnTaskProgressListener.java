/*
 * Callbacks for a task's wait, start, progress and stop events; stop carries a success flag and an
 * error text.
 */
package com.milavan.middleware.common.task;

public interface OnTaskProgressListener {

    void onTaskWait(ITask task);

    void onTaskStart(ITask task);

    void onTaskStop(ITask task, boolean result, String error);

    void onTaskProgress(ITask task, int progress, String msg);
}
