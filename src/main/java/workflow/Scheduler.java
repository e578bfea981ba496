/*
 * Sends flow steps either to the main looper through one Handler made on first use, or off the
 * main thread through the set Executor, falling back to a new Thread for each step.
 */
package workflow;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs flow steps on the UI thread or off it (on the executor if one is set, else a new thread).
 */
public class Scheduler {

    private Executor executor;

    private Handler uiHandler;

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void runOnUiThread(Runnable runnable) {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.post(runnable);
    }

    public void runOnNewThread(Runnable runnable) {
        // Passing null to setExecutor goes back to one new thread per step.
        if (executor != null) {
            executor.execute(runnable);
        } else {
            new Thread(runnable).start();
        }
    }
}
