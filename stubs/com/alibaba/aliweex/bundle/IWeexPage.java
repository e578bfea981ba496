// Compile-only stand-in for the page-script container library (dead code in this app): what a page activity supplies.
package com.alibaba.aliweex.bundle;

import android.support.v4.app.FragmentActivity;
import android.view.ViewStub;

public interface IWeexPage {
    int getContentViewLayout();

    String getOriginUrl(FragmentActivity activity);

    String getRenderUrl(FragmentActivity activity);

    void beforeRender(FragmentActivity activity);

    void degrade(FragmentActivity activity, ViewStub stub);

    void navigatorTo(FragmentActivity activity, String url);
}
