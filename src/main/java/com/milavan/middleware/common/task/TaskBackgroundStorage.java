/*
 * Keeps the background task list in memory and mirrors it into one JSON string through SPUtils
 * after every change. Each task is wrapped with its concrete class name, so loading can find that
 * class by reflection and parse the task's data into it with Gson. Tasks restored at construction
 * are forced to STOP so the manager will accept them again. Duplicate checks, updates and removals
 * all match through the wrapper's equals, which defers to the task's own equals, and the public
 * mutators lock on this storage.
 */
package com.milavan.middleware.common.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TaskBackgroundStorage {

    /**
     * This key differs from TaskStorage's, so the two stores never share a list.
     */
    private String KEY_TASK_STORAGE = "key_task_storage_backgroup";
    /**
     * These two names match the property names that fastjson derives from the wrapper's getters in
     * saveTasks; if either changed, loading would find no class name or no data.
     */
    private String KEY_CLASS_NAME = "className";
    private String KEY_DATA = "task";

    private ArrayList<TaskBackgroupWrapper> mTasks;

    /**
     * Pairs a task with its class name. Equality is task equality, so a fresh wrapper around an
     * equal task finds the stored one.
     */
    public class TaskBackgroupWrapper {
        private ITask task;
        private String className;

        public void setClassName(String className) {
            this.className = className;
        }

        public String getClassName() {
            return className;
        }

        public void setTask(ITask task) {
            this.task = task;
        }

        public ITask getTask() {
            return task;
        }

        /**
         * Reads the runtime class, so a null task throws NullPointerException; each mutator below
         * checks for null before wrapping.
         */
        public TaskBackgroupWrapper(ITask task) {
            this.task = task;
            this.className = task.getClass().getName();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (!(o instanceof TaskBackgroupWrapper)) {
                return false;
            }

            TaskBackgroupWrapper wrapper = (TaskBackgroupWrapper) o;
            return task.equals(wrapper.task);
        }
    }

    public TaskBackgroundStorage() {
        mTasks = loadStorage();
    }

    /**
     * Also assigns mTasks as a side effect; a blank or missing string yields an empty list.
     */
    private ArrayList<TaskBackgroupWrapper> loadStorage() {
        mTasks = new ArrayList<>();
        String str = SPUtils.instance().getString(KEY_TASK_STORAGE, "");
        if (!StringUtils.isBlank(str)) {
            JSONArray jsonArray = JSON.parseArray(str);
            if (jsonArray != null && jsonArray.size() > 0) {
                int count = jsonArray.size();
                for (int i = 0; i < count; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    TaskBackgroupWrapper task = parseTask(object);
                    if (task != null) {
                        // Restored tasks get STOP because executeTask only runs tasks in that
                        // state.
                        task.task.setTaskStatus(TaskStatus.STOP);
                        mTasks.add(task);
                    }
                }
            }
        }
        return mTasks;
    }

    /**
     * An unknown or missing class name or unparsable data is printed and yields null, so only that
     * entry is dropped and the rest still load. Data that parses to a type that is not an ITask is
     * dropped the same way.
     */
    private TaskBackgroupWrapper parseTask(JSONObject jsonObject) {
        TaskBackgroupWrapper ret = null;
        if (null != jsonObject) {
            String className = jsonObject.getString(KEY_CLASS_NAME);
            try {
                Class clazz = Class.forName(className);
                String dataObj = jsonObject.getString(KEY_DATA);
                Gson g = new Gson();
                Object object = g.fromJson(dataObj, clazz);
                if (object instanceof ITask) {
                    ret = new TaskBackgroupWrapper((ITask) object);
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
                TaskBackgroupWrapper wrapper = new TaskBackgroupWrapper(task);
                // An equal task is not added twice, and in that case nothing is rewritten.
                if (!mTasks.contains(wrapper)) {
                    mTasks.add(wrapper);
                    saveTasks();
                }
            }
        }
    }

    /**
     * Returns a new list on each call, so callers can iterate while tasks are added or removed.
     * The task objects inside are the live stored instances.
     */
    public List<ITask> readAllTasks() {
        synchronized (this) {
            if (null == mTasks) {
                mTasks = loadStorage();
            }
            List<ITask> tasks = new ArrayList<>();
            for (TaskBackgroupWrapper wrapper : mTasks) {
                tasks.add(wrapper.task);
            }
            return tasks;
        }
    }

    /**
     * The task's own fields are what get saved, so the caller changes the shared instance first
     * and this call only rewrites the list. A task that is not stored causes no write.
     */
    public void updateTask(ITask task) {
        synchronized (this) {
            if (null != task && mTasks.contains(new TaskBackgroupWrapper(task))) {
                saveTasks();
            }
        }
    }

    public boolean removeTask(ITask task) {
        synchronized (this) {
            boolean result = false;
            if (null != task) {
                TaskBackgroupWrapper wrapper = new TaskBackgroupWrapper(task);
                // indexOf finds the stored wrapper through task equality, and that may be a
                // different instance from the argument.
                int index = mTasks.indexOf(wrapper);
                if (index >= 0) {
                    TaskBackgroupWrapper found = mTasks.get(index);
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
     * fastjson serializes each wrapper through its public getters, producing className and task
     * properties. Callers inside this class hold the lock when they call it.
     */
    public void saveTasks() {
        String json = JSON.toJSONString(mTasks);
        SPUtils.instance().putString(KEY_TASK_STORAGE, json);
    }

}
