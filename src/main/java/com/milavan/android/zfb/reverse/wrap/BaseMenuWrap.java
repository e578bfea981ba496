/*
 * Wraps a screen's toolbar so callers can recolor it by view state. Each constructor stores its
 * activity, fragment, toolbar or root view and then calls init. init finds the toolbar by the
 * toolbar_fragment id in the activity or root view, unless one was passed in. It then finds the
 * toolbar_content child and calls the onInitVariables hook for subclasses. setViewState records
 * the state and paints both the toolbar and its content with the matching color resource.
 */
package com.milavan.android.zfb.reverse.wrap;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.fragment.BusinessFragment;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.IViewState;

public class BaseMenuWrap implements IViewState {

    protected AppCompatActivity mActivity;
    protected BusinessFragment mFragment;
    protected View mRootView;
    protected Toolbar mToolbar;
    protected View mToolbarContent;

    protected EnumViewState mViewState;

    /**
     * These are color resource ids, not color values. They are public and mutable, so a change
     * made before setViewState alters the color it applies.
     */
    public int COLOR_SUCCESS = R.color.app_zfb_scan_default;
    public int COLOR_WARN = R.color.app_zfb_scan_warn;
    public int COLOR_ERROR = R.color.app_zfb_scan_error;

    public BaseMenuWrap(AppCompatActivity activity) {
        this.mActivity = activity;
        init();
    }

    public BaseMenuWrap(BusinessFragment fragment, Toolbar toolbar) {
        this.mFragment = fragment;
        this.mToolbar = toolbar;
        init();
    }

    public BaseMenuWrap(BusinessFragment fragment, View rootView) {
        this.mFragment = fragment;
        this.mRootView = rootView;
        init();
    }

    /**
     * Runs inside the constructor, so onInitVariables executes before any subclass constructor
     * body or field initializer. A subclass field given an initializer would overwrite what the
     * hook assigned.
     */
    private void init(){
        if (mActivity != null) {
            mToolbar = (Toolbar) mActivity.findViewById(R.id.toolbar_fragment);
        } else if (mRootView != null) {
            mToolbar = (Toolbar) mRootView.findViewById(R.id.toolbar_fragment);
        }

        if (mToolbar != null){
            this.mToolbarContent = mToolbar.findViewById(R.id.toolbar_content);
        }

        onInitVariables();
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public View getToolbarContent() {
        return mToolbarContent;
    }

    protected void onInitVariables(){

    }

    @Override
    public void setViewState(EnumViewState enumViewState) {
        mViewState = enumViewState;

        // Both the toolbar and its toolbar_content child must have been found by init for these
        // calls to work. Any constant other than these three only records the state.
        switch (enumViewState){
            case Success:
                getToolbar().setBackgroundResource(COLOR_SUCCESS);
                getToolbarContent().setBackgroundResource(COLOR_SUCCESS);
                break;
            case Warn:
                getToolbar().setBackgroundResource(COLOR_WARN);
                getToolbarContent().setBackgroundResource(COLOR_WARN);
                break;
            case Error:
                getToolbar().setBackgroundResource(COLOR_ERROR);
                getToolbarContent().setBackgroundResource(COLOR_ERROR);
                break;
        }

    }

    @Override
    public EnumViewState getViewState() {
        return mViewState;
    }
}
