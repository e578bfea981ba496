/*
 * Supplies services by name for the proxy framework: a new Logger for common_logger, and null for
 * any other name.
 */
package com.milavan.update.logger;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.common.ServiceProxyBase;

public class LoggerServiceProxy extends ServiceProxyBase {
  
  public LoggerServiceProxy(Context context) {
    super(null);
    setApplicationContext(context);
  }
  
  @Override
  protected Object createServiceDelegate(String serviceName) {
    if (TextUtils.equals(serviceName, "common_logger")) {
      return new Logger();
    }
    
    return null;
  }
}
