/*
 * Exception carrying an int code or a message, plus a wrapped throwable that setCatchException
 * also installs as the cause.
 */
package com.milavan.umbra.common.bridge.pool;

/**
 * Error of an asynchronous job: an error code and/or message, optionally with the throwable that
 * was caught.
 */
public class AsynEventException extends Exception {

    private int mCode;
    private Throwable mCatchException;

    public AsynEventException(int code) {
        super();
        mCode = code;
    }

    public AsynEventException(String msg) {
        super(msg);
    }

    public int getCode() {
        return mCode;
    }

    public AsynEventException setCatchException(Throwable e) {
        mCatchException = e;
        // These guards skip initCause when a cause is already set or the argument is this
        // exception itself; in both cases initCause would throw.
        if (e != null && getCause() == null && e != this) {
            initCause(e);
        }
        return this;
    }

    public Throwable getCatchException() {
        return mCatchException;
    }
}
