/*
 * Keeps TaskManager's task list in memory and writes it as one JSON array through SPUtils on every
 * change. Each entry records the task's concrete class name and its fastjson form. Loading finds
 * the class by reflection, parses the data back into it and drops entries that fail. Restored
 * tasks are set to STOP so they can be resubmitted. Duplicate checks, updates and removals match
 * through the wrapper's equals, which defers to the task's equals, and the public mutators lock on
 * this storage.
 */
package com.milavan.middleware.common.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskStorage {

    /**
     * The key differs from the background store's, so the two lists stay independent.
     */
    private String KEY_TASK_STORAGE = "key_task_storage";
    private String KEY_CLASS_NAME = "className";
    private String KEY_DATA = "task";

    private ArrayList<TaskWrapper> mTasks;

    /**
     * The class name is kept beside the task because the stored data alone does not say which
     * ITask type to rebuild.
     */
    private class TaskWrapper {
        ITask task;
        String className;

        public TaskWrapper(ITask task) {
            this.task = task;
            this.className = task.getClass().getName();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (!(o instanceof TaskWrapper)) {
                return false;
            }

            TaskWrapper wrapper = (TaskWrapper) o;
            return task.equals(wrapper.task);
        }
    }

    public TaskStorage() {
        mTasks = loadStorage();
    }

    /**
     * Also assigns mTasks as a side effect; a missing or blank string leaves an empty list.
     */
    private ArrayList<TaskWrapper> loadStorage() {
        mTasks = new ArrayList<>();
        String str = SPUtils.instance().getString(KEY_TASK_STORAGE, "");
        if (!StringUtils.isBlank(str)) {
            JSONArray jsonArray = JSON.parseArray(str);
            if (jsonArray != null && jsonArray.size() > 0) {
                int count = jsonArray.size();
                for (int i = 0; i < count; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    TaskWrapper task = parseTask(object);
                    if (task != null) {
                        // STOP makes restored tasks acceptable to executeTask.
                        task.task.setTaskStatus(TaskStatus.STOP);
                        mTasks.add(task);
                    }
                }
            }
        }
        return mTasks;
    }

    /**
     * An unknown class, missing fields or unparsable data print a stack trace and return null, so
     * only that entry is lost. A parsed object that is not an ITask is dropped too.
     */
    private TaskWrapper parseTask(JSONObject jsonObject) {
        TaskWrapper ret = null;
        if (null != jsonObject) {
            String className = jsonObject.getString(KEY_CLASS_NAME);
            try {
                Class clazz = Class.forName(className);
                String dataObj = jsonObject.getString(KEY_DATA);
                Object object = JSONObject.parseObject(dataObj, clazz);
                if (object instanceof ITask) {
                    ret = new TaskWrapper((ITask) object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return ret;
    }

    public void addTask(ITask task) {
        synchronized (this) {
            if (null != task) {
                TaskWrapper wrapper = new TaskWrapper(task);
                // An equal task is kept only once, and no write happens for the duplicate.
                if (!mTasks.contains(wrapper)) {
                    mTasks.add(wrapper);
                    saveTasks();
                }
            }
        }
    }

    /**
     * Returns a fresh list holding the same task objects, so iterating it is unaffected by later
     * adds and removes.
     */
    public List<ITask> readAllTasks() {
        synchronized (this) {
            if (null == mTasks) {
                mTasks = loadStorage();
            }
            List<ITask> tasks = new ArrayList<>();
            for (TaskWrapper wrapper : mTasks) {
                tasks.add(wrapper.task);
            }
            return tasks;
        }
    }

    /**
     * Saves only when the task is stored; the shared task object already carries the changes.
     */
    public void updateTask(ITask task) {
        synchronized (this) {
            if (null != task && mTasks.contains(new TaskWrapper(task))) {
                saveTasks();
            }
        }
    }

    public boolean removeTask(ITask task) {
        synchronized (this) {
            boolean result = false;
            if (null != task) {
                TaskWrapper wrapper = new TaskWrapper(task);
                // Matches by task equality, which may find a different instance from the one
                // passed in.
                int index = mTasks.indexOf(wrapper);
                if (index >= 0) {
                    TaskWrapper found = mTasks.get(index);
                    result = mTasks.remove(found);
                    if (result) {
                        saveTasks();
                    }
                }
            }
            return result;
        }
    }

    /**
     * Written with explicit className and task keys, the same keys parseTask reads.
     */
    public void saveTasks() {
        try {
            JSONArray array = new JSONArray();
            for (TaskWrapper wrapper : mTasks) {
                JSONObject object = new JSONObject();
                object.put(KEY_CLASS_NAME, wrapper.className);
                object.put(KEY_DATA, JSON.toJSON(wrapper.task));
                array.add(object);
            }
            String json = array.toJSONString();
            SPUtils.instance().putString(KEY_TASK_STORAGE, json);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
