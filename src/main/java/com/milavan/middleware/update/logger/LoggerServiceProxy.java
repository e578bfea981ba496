/*
 * Supplies a Logger as the delegate for the service name common_logger, answering null for any
 * other name, after binding the given context to the proxy.
 */
package com.milavan.middleware.update.logger;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.common.ServiceProxyBase;

public class LoggerServiceProxy extends ServiceProxyBase {

    public LoggerServiceProxy(Context context) {
        super(null);
        setApplicationContext(context);
    }

    @Override
    protected Object createServiceDelegate(String s) {
        if (TextUtils.equals(s, "common_logger")) {
            return new Logger();
        }
        return null;
    }
}
