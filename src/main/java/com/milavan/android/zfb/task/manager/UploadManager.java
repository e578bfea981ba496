/*
 * Keeps one process-wide count of pending upload rows per task type, so callers can ask HasTask
 * whether a type still has work. A type must be registered first, starting at 100. Clear, Reset,
 * add and sub change only registered types. BaseTaskService resets the count to the rows it
 * fetched, or clears it when none remain.
 */
package com.milavan.android.zfb.task.manager;


import java.util.HashMap;

public class UploadManager {
    private static UploadManager instance = new UploadManager();
    private static Object syncObject = new Object();
    private Integer initTaskCount = 100;
    private HashMap<String, Integer> taskDataCountList = new HashMap<String, Integer>(0);

    private UploadManager() {
    }

    public static UploadManager GetInstance() {
        return instance;
    }


    public  void Register(String taskType) {
        if (!exitsKey(taskType)) {
            // Registering twice keeps the current count rather than restoring 100.
            taskDataCountList.put(taskType, initTaskCount);
        }
    }


    public void Clear(String taskType) {
        if (exitsKey(taskType)) {
            // Leaves the type registered at 0, so HasTask returns false but add can raise it
            // again.
            taskDataCountList.remove(taskType);
            taskDataCountList.put(taskType, 0);
        }
    }


    public void Reset(String taskType, Integer taskCount) {
        if (exitsKey(taskType)) {
            taskDataCountList.remove(taskType);
            taskDataCountList.put(taskType, taskCount);
        }
    }

    public void add(String taskType, Integer taskCount) {
        update(taskType, taskCount);
    }

    public void sub(String taskType, Integer taskCount) {
        update(taskType, -taskCount);
    }

    private void update(String taskType, Integer taskCount) {
        // Only update holds the lock. For example, count 5 then sub(type, 3) gives 2. Counts can
        // drop below zero, which HasTask reads as no work.
        synchronized (syncObject) {
            if (exitsKey(taskType)) {
                Integer count = taskDataCountList.get(taskType);
                taskDataCountList.put(taskType, count + taskCount);
            }
        }
    }

    private Boolean exitsKey(String taskType) {
        return taskDataCountList.containsKey(taskType);
    }


    public Boolean HasTask(String taskType) {
        if (!exitsKey(taskType)) return false;
        return taskDataCountList.get(taskType) > 0;
    }
}
