/*
 * Runs background tasks one at a time through a process-wide singleton and persists each queued
 * task through TaskBackgroundStorage so it survives restarts. executeTask accepts only a task in
 * STOP: it evicts any other stored instance with the same id, stores the new task, wraps the
 * caller's listener and submits the task to a single-thread executor. The wrapping listener
 * updates status and storage on each callback, then forwards the event to the per-call listener
 * and to every globally registered listener. Failures count against the task's own retry limit,
 * but only while a network is reported, and that check needs setContext first.
 */
package com.milavan.middleware.common.task;

import android.content.Context;

import com.milavan.middleware.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskBackgroundManager {

    /**
     * One worker thread, so submitted tasks run one after another in submission order.
     */
    private static final int MAX_THREAD_COUNT = 1;

    /**
     * Created lazily in instance(), whose access is synchronized, so only one manager is ever
     * built.
     */
    private static TaskBackgroundManager mInstance = null;

    /**
     * Copy-on-write, so listeners can be added or removed while the executor thread iterates them
     * during a callback.
     */
    private List<OnTaskProgressListener> mListeners;

    private TaskBackgroundStorage mTaskStorge;

    private ExecutorService mExecutorService;

    private Context mContext;

    private TaskBackgroundManager() {
        mListeners = new CopyOnWriteArrayList<>();
        mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
        mTaskStorge = new TaskBackgroundStorage();
    }

    public static synchronized TaskBackgroundManager instance() {
        if (null == mInstance) {
            mInstance = new TaskBackgroundManager();
        }
        return mInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Replays every stored task. Tasks restored from storage start in STOP and are submitted. A
     * task still WAIT or RUNNING from an earlier call is rejected, and each rejection counts as
     * one retry: starting from a count of 0 with maxRetryCount 3, the third rejected replay
     * cancels and removes it.
     */
    public void startWaitTask() {
        List<ITask> tasks = mTaskStorge.readAllTasks();

        for (ITask task : tasks) {
            if (!executeTask(task)) {
                int retryCount = task.getRetryCount();
                retryCount += 1;
                task.setRetryCount(retryCount);
                if (retryCount < task.maxRetryCount()) {
                    //update
                    mTaskStorge.updateTask(task);
                } else {
                    //cancel
                    task.cancel();
                    //remove
                    mTaskStorge.removeTask(task);
                }
            }
        }
    }

    public boolean executeTask(ITask task) {
        return executeTask(task, null);
    }

    public boolean executeTask(ITask task, OnTaskProgressListener listener) {
        if (TaskStatus.STOP == task.getTaskStatus()) {
            //step 1: cancel exists task
            List<ITask> tasks = allTasks();
            ITask t = null;
            for (ITask tmp : tasks) {
                // Matches by id but excludes this very instance, so resubmitting a stored task
                // object does not cancel itself.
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
            TaskProgressListener progressListener = createTaskProgressListener(listener);
            task.setOnTaskProgressListener(progressListener);
            // addTask ignores a task already stored (by its equals), so resubmitting a restored
            // task keeps a single entry.
            mTaskStorge.addTask(task);
            // After this the task is no longer in STOP, so further executeTask calls for it return
            // false until its stop callback sets STOP again.
            task.setTaskStatus(TaskStatus.WAIT);
            progressListener.onTaskWait(task);
            mExecutorService.submit(task);
            return true;
        }
        // A task already WAIT or RUNNING is rejected here, and startWaitTask counts that false as
        // a failed attempt.
        return false;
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

    /**
     * Installed on the task by executeTask, so every status change this manager makes passes
     * through here before callers hear of it.
     */
    private class TaskProgressListener implements OnTaskProgressListener {

        private OnTaskProgressListener listener;

        public TaskProgressListener(OnTaskProgressListener listener) {
            this.listener = listener;
        }

        @Override
        public void onTaskWait(ITask task) {
            task.setTaskStatus(TaskStatus.WAIT);

            if (null != listener) {
                listener.onTaskWait(task);
            }
            for (OnTaskProgressListener l : mListeners) {
                l.onTaskWait(task);
            }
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
            // gmtCreate is overwritten with the stop time on every stop, whether it succeeded or
            // not.
            task.setGmtCreate(System.currentTimeMillis());
            task.setTaskStatus(TaskStatus.STOP);
            // Only a real failure keeps the task stored. Success, or a task that was cancelled
            // (including one displaced by a newer task with the same id), is removed. A kept task
            // is not resubmitted here; it waits for startWaitTask or executeTask.
            if (!result && !task.isCancel()) {
                // A null context is treated like no network, so the task is kept without using up
                // a retry. With a count of 0 and maxRetryCount 3, the first and second failures
                // leave it stored at counts 1 and 2; the third reaches 3, and the task is
                // cancelled and removed.
                if (null != mContext && NetworkUtil.getInstance(mContext).isNetworkAvailable()) {
                    int retryCount = task.getRetryCount();
                    retryCount += 1;
                    task.setRetryCount(retryCount);
                    if (retryCount < task.maxRetryCount()) {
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
                //remove
                mTaskStorge.removeTask(task);
            }

            // Storage is settled before any listener runs, so a listener calling allTasks already
            // sees the task updated or removed.
            if (null != listener) {
                listener.onTaskStop(task, result, error);
            }
            for (OnTaskProgressListener l : mListeners) {
                l.onTaskStop(task, result, error);
            }
        }

        @Override
        public void onTaskProgress(ITask task, int progress, String msg) {
            task.setTaskStatus(TaskStatus.RUNNING);
            // Every progress tick rewrites the whole stored list, not just this task.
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
