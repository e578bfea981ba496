/*
 * Empty Handler subclass; it adds nothing to android.os.Handler behavior.
 */
package com.milavan.android.zfb.base;

import android.os.Handler;

public class BaseHandler extends Handler {
}
