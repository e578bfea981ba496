/*
 * Base activity that saves and restores user, permission and reason-cache state across recreation,
 * and reports page appear and disappear to UT analytics for classes annotated with UTPages.
 * Subclasses' findView and then initView run right after setContentView loads a layout resource.
 * Key and touch events are forwarded to an optional listener, a progress dialog is toggled through
 * showBusy, and back presses reach the selected MFragment before the activity.
 */
package com.milavan.middleware.common.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.dialog.ProgressDialogFragment;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.ntms.lib.widget.shortcut.IDispatchEventListener;
import com.milavan.umbra.activity.UmbraActivity;
import com.ut.mini.UTAnalytics;

public abstract class BaseActivity extends UmbraActivity<Object, Object> implements MFragment.IBackHandledInterface {
    protected ProgressDialogFragment mProgressDialogFragment;

    protected UTPages mUTAnnotation;

    private boolean mShowBusy;

    /**
     * True when onCreate received saved state; analytics page events are sent only while it is
     * false.
     */
    private boolean mExistSaveIntance = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restores run right after super.onCreate, so subclasses continuing their own onCreate
        // already see the user, permission and reason data saved before recreation.
        mExistSaveIntance = savedInstanceState != null;
        UserManager.restoreInfo(savedInstanceState);
        PermissionManager.restoreInfo(savedInstanceState);
        ReasonCache.onRestoreInstanceState(savedInstanceState);
        mUTAnnotation = getClass().getAnnotation(UTPages.class);
        // Only a fresh creation reports pageAppear, and onDestroy checks the same flag, so appear
        // and disappear are reported as a matched pair.
        if (!mExistSaveIntance && mUTAnnotation != null) {
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(mUTAnnotation.name());
        }
    }

    @Override
    protected void onDestroy() {
        if (!mExistSaveIntance && mUTAnnotation != null) {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(mUTAnnotation.name());
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Counterpart of the restore calls in onCreate; the three helpers write into the Bundle
        // that the next onCreate receives.
        UserManager.saveInfo(outState);
        PermissionManager.saveInfo(outState);
        ReasonCache.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        init();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (openAutoLayout()) {
        }
        return super.onCreateView(name, context, attrs);
    }

    private void init() {
        findView();
        initView();
    }

    protected abstract void findView();

    protected abstract void initView();

    private MFragment mCurrentFrament;
    private IDispatchEventListener mDispatchEventListener;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener only observes: its return value is ignored and the event still goes through
        // normal dispatch.
        if (getOnDispatchEventListener() != null) {
            getOnDispatchEventListener().dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getOnDispatchEventListener() != null) {
            getOnDispatchEventListener().dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDispatchEventListener(IDispatchEventListener listener) {
        mDispatchEventListener = listener;
    }

    public IDispatchEventListener getOnDispatchEventListener() {
        return mDispatchEventListener;
    }

    protected boolean openAutoLayout() {
        return false;
    }

    public void showBusy(boolean show) {
        // The last requested state is remembered, so repeated calls with the same value neither
        // show the dialog twice nor dismiss it again; one dialog instance is created and reused.
        if (show != mShowBusy) {
            mShowBusy = show;
            if (show) {
                if (mProgressDialogFragment == null) mProgressDialogFragment = new ProgressDialogFragment();
                mProgressDialogFragment.show(getSupportFragmentManager(), "");
            } else {
                if (mProgressDialogFragment != null) mProgressDialogFragment.dismiss();
            }
        }
    }

    @Override
    public void beforeHandlerMessage(Object mtopBaseReturn, int requestCode) {
        super.beforeHandlerMessage(mtopBaseReturn, requestCode);
        showBusy(false);
    }

    protected boolean isExistSaveIntance() {
        return mExistSaveIntance;
    }

    @Override
    public void setSelectedFragment(MFragment fragment) {
        mCurrentFrament = fragment;
    }

    @Override
    public MFragment getSelectedFragment() {
        return mCurrentFrament;
    }

    @Override
    public final void onBackPressed() {
        try {
            if (mCurrentFrament == null || !mCurrentFrament.onBackPressed()) {
                doBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Dlog.e(getClass().getName(), "onWindowFocusChanged:" + hasFocus);
        // Focus changes go only to the fragment last registered through setSelectedFragment.
        if (mCurrentFrament != null) {
            mCurrentFrament.onWindowFocusChanged(hasFocus);
        }
    }

    protected void doBackPressed() {
        super.onBackPressed();
    }
}
