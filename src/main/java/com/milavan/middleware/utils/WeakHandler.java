/*
 * Main-thread handler that holds its owner only through a WeakReference. Subclasses receive the
 * owner, or null, with each message.
 */
package com.milavan.middleware.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its owner weakly, so pending messages don't keep it alive.
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> mReference;

    public WeakHandler(T reference) {
        // Always bound to the main looper, so messages are handled on the UI thread whichever
        // thread created the handler.
        super(Looper.getMainLooper());
        mReference = new WeakReference<T>(reference);
    }

    @Override
    public final void handleMessage(Message msg) {
        // Final, so every message goes through the weak lookup; subclasses must handle a null
        // owner.
        handleMessage(mReference.get(), msg);
    }

    /** reference is null once the owner was collected. */
    protected abstract void handleMessage(T reference, Message msg);
}
