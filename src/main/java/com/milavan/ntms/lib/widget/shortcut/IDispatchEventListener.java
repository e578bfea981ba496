/*
 * Observer for key and touch events; the void results mean it cannot consume them.
 */
package com.milavan.ntms.lib.widget.shortcut;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface IDispatchEventListener {
    void dispatchKeyEvent(KeyEvent event);

    void dispatchTouchEvent(MotionEvent ev);
}
