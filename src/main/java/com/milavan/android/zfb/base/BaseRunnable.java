/*
 * Runnable whose run does nothing unless a subclass overrides it.
 */
package com.milavan.android.zfb.base;

public class BaseRunnable implements Runnable {
    @Override
    public void run() {

    }
}
