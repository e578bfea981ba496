/*
 * PopupWindow subclass whose one constructor hands content view, size and focusability straight to
 * PopupWindow.
 */
package com.milavan.android.zfb.base;

import android.view.View;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {
    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
