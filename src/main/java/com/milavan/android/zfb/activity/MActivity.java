/*
 * Base activity that lets a registered fragment handle the back key before the activity does, and
 * offers shared helpers for the soft keyboard, toasts and the action bar. Fragments register
 * through setSelectedFragment; onBackPressed asks that fragment first and falls back to
 * doBackPressed, which subclasses may override.
 */
package com.milavan.android.zfb.activity;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.milavan.android.zfb.fragment.MFragment;
import com.milavan.middleware.base.BaseActivity;

public abstract class MActivity extends BaseActivity implements MFragment.BackHandledInterface  {

    /**
     * Last fragment registered through setSelectedFragment; null means back goes straight to the
     * activity.
     */
    private MFragment mBackHandedFragment;

    /**
     * One Toast reused per activity, so repeated calls replace the text instead of queuing new
     * toasts.
     */
    private Toast mToast;

    /**
     * 隐藏输入法
     */
    protected void closeSoftInput(){
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();

        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if(null != v){
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }

    @Override
    public void setSelectedFragment(MFragment fragment) {
        this.mBackHandedFragment  = fragment;
    }

    public abstract void setAppBarVisible(boolean isVisible);

    public abstract AppBarLayout getAppBarLayout();

    /**
     * Final so subclasses customize back handling by overriding doBackPressed, keeping the
     * fragment-first check in place.
     */
    @Override
    public final void onBackPressed()
    {
      if(mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()){
          // Fragment 无处理,则由Activity处理
          doBackPressed();
      }
    }

    protected void doBackPressed(){
        super.onBackPressed();
    }

    /**
     * 显示较短时间的toast消息
     *
     * @param str 显示的字符串
     */
    protected void showToast(String str) {
        synchronized (this) {
            if (mToast == null) {
                mToast = Toast.makeText(MActivity.this, "", Toast.LENGTH_SHORT);
            }
            mToast.setText(str);
            mToast.show();
        }
    }

    protected void showToast(int resId) {
        synchronized (this) {
            if (mToast == null) {
                mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            mToast.setText(resId);
            mToast.show();
        }
    }

    public void showCustomTitle(boolean customTitle,CharSequence titleText) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // Custom view and plain title are switched opposite to each other so only one is
            // shown.
            ab.setDisplayShowCustomEnabled(customTitle);
            ab.setDisplayShowTitleEnabled(!customTitle);
        }
        // A null title leaves the current title unchanged.
        if(titleText != null) {
            setTitle(titleText);
        }
    }

    public void showBackButton(boolean back) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(back);
        }
    }
}
