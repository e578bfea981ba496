/*
 * Runs tasks on a two-thread pool through a process-wide singleton and persists queued tasks in
 * TaskStorage. executeTask accepts only a task in STOP: it cancels and drops any other stored task
 * with the same id, stores the new task, installs a wrapping listener and submits it. The wrapping
 * listener updates status and storage on start, progress and stop, then forwards each event to the
 * per-call listener and to every registered listener; wait events are ignored. Failed tasks are
 * retried up to a fixed limit of three, counted only while a network is reported, which needs
 * setContext first.
 */
package com.milavan.middleware.common.task;

import android.content.Context;

import com.milavan.middleware.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {

    /**
     * Up to two tasks run at once; the rest queue in submission order.
     */
    private static final int MAX_THREAD_COUNT = 2;
    /**
     * One retry limit for every task, not read from the task itself.
     */
    public static final int MAX_RETRY_TIME = 3;

    private static TaskManager mInstance = null;

    /**
     * Registered listeners get every task's events, after the per-call listener.
     */
    private List<OnTaskProgressListener> mListeners;

    private TaskStorage mTaskStorge;

    private ExecutorService mExecutorService;

    private Context mContext;

    private TaskManager() {
        mListeners = new ArrayList<>();
        mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
        mTaskStorge = new TaskStorage();
    }

    public static synchronized TaskManager instance() {
        if (null == mInstance) {
            mInstance = new TaskManager();
        }
        return mInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Replays every stored task. executeTask silently skips any task not in STOP, and restored
     * tasks start in STOP.
     */
    public void startWaitTask() {
        List<ITask> tasks = mTaskStorge.readAllTasks();

        for (ITask task : tasks) {
            executeTask(task);
        }
    }

    public void executeTask(ITask task) {
        executeTask(task, null);
    }

    public void executeTask(ITask task, OnTaskProgressListener listener) {
        if (TaskStatus.STOP == task.getTaskStatus()) {
            //step 1: cancel exists task
            List<ITask> tasks = instance().allTasks();
            ITask t = null;
            for (ITask tmp : tasks) {
                if (tmp.getTaskId().equals(task.getTaskId()) && tmp != task) {
                    t = tmp;
                    break;
                }
            }
            if (null != t) {
                t.cancel();
                mTaskStorge.removeTask(t);
            }

            //step 2: set task's status to wait
            mTaskStorge.addTask(task);

            task.setOnTaskProgressListener(createTaskProgressListener(listener));

            // Once the task is WAIT, further executeTask calls for it do nothing until its stop
            // callback sets STOP again.
            task.setTaskStatus(TaskStatus.WAIT);
            mExecutorService.submit(task);
        }
    }

    public void saveTasks() {
        mTaskStorge.saveTasks();
    }

    public List<ITask> allTasks() {
        return mTaskStorge.readAllTasks();
    }

    public void addOnTaskProgressListener(OnTaskProgressListener listener) {
        if (null != listener) {
            mListeners.add(listener);
        }
    }

    public boolean removeOnTaskProgressListener(OnTaskProgressListener listener) {
        return mListeners.remove(listener);
    }

    public TaskProgressListener createTaskProgressListener(OnTaskProgressListener listener) {
        return new TaskProgressListener(listener);
    }

    private class TaskProgressListener implements OnTaskProgressListener {

        private OnTaskProgressListener listener;

        public TaskProgressListener(OnTaskProgressListener listener) {
            this.listener = listener;
        }

        /**
         * Wait events cause no status change and are not forwarded.
         */
        @Override
        public void onTaskWait(ITask task) {
        }

        @Override
        public void onTaskStart(ITask task) {
            task.setTaskStatus(TaskStatus.RUNNING);

            if (null != listener) {
                listener.onTaskStart(task);
            }
            for (OnTaskProgressListener l : mListeners) {
                l.onTaskStart(task);
            }
        }

        @Override
        public void onTaskStop(ITask task, boolean result, String error) {
            // Stopped tasks are not resubmitted here; a kept task waits for startWaitTask or
            // executeTask.
            task.setTaskStatus(TaskStatus.STOP);
            if (!result && !task.isCancel()) {
                // With a count of 0, the first and second failures while online keep the task at
                // counts 1 and 2; the third reaches MAX_RETRY_TIME, and the task is cancelled and
                // removed. With no context or no network, the task is kept and its count is
                // unchanged.
                if (null != mContext && NetworkUtil.getInstance(mContext).isNetworkAvailable()) {
                    int retryCount = task.getRetryCount();
                    retryCount += 1;
                    task.setRetryCount(retryCount);
                    if (retryCount < MAX_RETRY_TIME) {
                        //update
                        mTaskStorge.updateTask(task);
                    } else {
                        //cancel
                        task.cancel();
                        //remove
                        mTaskStorge.removeTask(task);
                    }
                } else {
                    //重连后不加计数器
                    mTaskStorge.updateTask(task);
                }
            } else {
                // Success or cancellation drops the task from storage.
                mTaskStorge.removeTask(task);
            }

            // Listeners run only after storage has been updated.
            if (null != listener) {
                listener.onTaskStop(task, result, error);
            }
            for (OnTaskProgressListener l : mListeners) {
                l.onTaskStop(task, result, error);
            }
        }

        @Override
        public void onTaskProgress(ITask task, int progress, String msg) {
            // Every progress tick rewrites the whole stored list.
            task.setTaskStatus(TaskStatus.RUNNING);
            mTaskStorge.updateTask(task);
            if (null != listener) {
                listener.onTaskProgress(task, progress, msg);
            }
            for (OnTaskProgressListener l : mListeners) {
                l.onTaskProgress(task, progress, msg);
            }
        }
    }
}
