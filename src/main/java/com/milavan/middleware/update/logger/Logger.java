/*
 * Adapts Android Log to the ILogger interface, forwarding each level to the matching Log method
 * only while UpdateManager.DEBUG is true, so nothing is written otherwise.
 */
package com.milavan.middleware.update.logger;

import android.util.Log;

import com.alibaba.android.common.ILogger;
import com.milavan.middleware.update.UpdateManager;

public class Logger implements ILogger {
    @Override
    public void logd(String str, String str2) {
        if (UpdateManager.DEBUG) {
            Log.d(str, str2);
        }
    }

    @Override
    public void logi(String str, String str2) {
        if (UpdateManager.DEBUG) {
            Log.i(str, str2);
        }
    }

    @Override
    public void logw(String str, String str2) {
        if (UpdateManager.DEBUG) {
            Log.w(str, str2);
        }
    }

    @Override
    public void loge(String str, String str2) {
        if (UpdateManager.DEBUG) {
            Log.e(str, str2);
        }
    }

    @Override
    public void loge(String str, String str2, Exception exc) {
        // Appends the exception message straight after the text with no separator; the stack trace
        // is not logged.
        if (UpdateManager.DEBUG) {
            Log.e(str, str2 + exc.getMessage());
        }
    }
}
