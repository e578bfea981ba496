/*
 * Base for view holders that inflate a layout into a container on construction and then let
 * subclasses bind child views by looking them up under the root.
 */
package com.milavan.middleware.common.mvpbase;

import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewBase {
    protected View mRootView;

    public ViewBase(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Passing true attaches the inflated layout, so mRootView is the container itself when one
        // is given. initView runs inside this constructor, before any subclass field initializers.
        mRootView = inflater.inflate(getLayoutID(), container, true);
        initView();
    }

    protected final View findViewById(@IdRes int id) {
        return mRootView.findViewById(id);
    }

    protected abstract int getLayoutID();

    protected abstract void initView();
}
