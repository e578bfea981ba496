/*
 * Each model owns one AsynTask that can be submitted only once. submit records the serial and
 * condition, posts onLoading, and queues the task on one of UmbraTPoolManager's pools. run calls
 * onExecute off the main thread and posts the outcome back. The listener is resolved through
 * UmbraAsynStub at each callback, so a listener unregistered in the meantime receives nothing.
 */
package com.milavan.umbra.common.bridge;

import android.os.Handler;
import android.os.Looper;

import com.milavan.umbra.common.bridge.helper.UmbraAsynStub;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.umbra.common.bridge.pool.UmbraTPoolManager;

/**
 * Runs onExecute on a pool thread and reports to the listener on the main thread: onLoading before,
 * then beforeHandlerMessage + onHandlerResult, or beforeHandlerMessage + onError. The key passed to
 * the listener is the condition.
 */
public abstract class DefaultAsynModel<Cond, Rult> {

    /**
     * Shared by all models; it posts onto the main looper.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    protected final AsynTask mTask = new AsynTask();

    /** Screen controller that waits for the task; null runs it on the hidden pool. */
    protected Object mController;

    private final UmbraAsynStub mStub;

    public DefaultAsynModel(IUmbraListener<Cond, Rult> listener) {
        mStub = new UmbraAsynStub(listener);
    }

    public abstract Cond getCondition();

    public abstract Rult onExecute(int serial, Cond cond) throws Throwable;

    /**
     * Returns the pool's task id, or null when this model's task was already submitted; a second
     * submit with a new serial is refused rather than run again.
     */
    public String submit(int serial) {
        if (mTask.checkSubmit(serial)) {
            return mController == null ? UmbraTPoolManager.submitHideTask(mTask) : UmbraTPoolManager.submitLocalTask(mTask);
        }
        return null;
    }

    private void post(Runnable r) {
        // On the main thread the callback runs at once, so onLoading fires inside submit, before
        // submit returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sMainHandler.post(r);
        }
    }

    protected class AsynTask implements Runnable {
        private int mSerial;
        private boolean mSubmitted;
        private Cond mCond;

        /** Takes the serial; a task is submitted once only. */
        public synchronized boolean checkSubmit(int serial) {
            if (mSubmitted) {
                return false;
            }
            mSubmitted = true;
            mSerial = serial;
            // getCondition is read once here, on the submitting thread, and that value is what
            // onExecute and every callback receive.
            final Cond cond = getCondition();
            mCond = cond;
            post(new Runnable() {
                @Override
                public void run() {
                    IUmbraListener<Cond, Rult> l = mStub.getUmbraListener();
                    if (l != null) {
                        l.onLoading(cond, mSerial);
                    }
                }
            });
            return true;
        }

        @Override
        public void run() {
            final Cond cond = mCond;
            final int serial = mSerial;
            Rult result = null;
            AsynEventException error = null;
            try {
                result = onExecute(serial, cond);
            } catch (Throwable e) {
                // Any throwable becomes an AsynEventException, so the listener sees exactly one of
                // onError or onHandlerResult per run. A throwable without a message yields the
                // text "null" through String.valueOf, and the original is kept as the catch
                // exception.
                error = e instanceof AsynEventException ? (AsynEventException) e
                        : new AsynEventException(String.valueOf(e.getMessage())).setCatchException(e);
            }
            final Rult fResult = result;
            final AsynEventException fError = error;
            post(new Runnable() {
                @Override
                public void run() {
                    IUmbraListener<Cond, Rult> l = mStub.getUmbraListener();
                    if (l == null) {
                        return;
                    }
                    l.beforeHandlerMessage(cond, serial);
                    if (fError != null) {
                        l.onError(cond, serial, fError.getMessage(), fError);
                    } else {
                        l.onHandlerResult(cond, serial, fResult);
                    }
                }
            });
        }
    }
}
