// Compile-only stand-in for the page-script container library (dead code in this app): the error view; nothing is shown here.
package com.alibaba.aliweex.bundle;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class WXErrorController {
    private View.OnClickListener mRetryListener;

    public WXErrorController(FragmentActivity activity) {
    }

    public void show(String message) {
    }

    public void hide() {
    }

    public void setRetryListener(View.OnClickListener listener) {
        mRetryListener = listener;
    }

    public void destory() {
        mRetryListener = null;
    }
}
