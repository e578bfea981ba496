/*
 * Base activity that runs the subclass's findView and then initView right after the layout is set,
 * records whether it was created from saved state, and shows or hides a single lazily created
 * progress dialog on request.
 */
package com.milavan.middleware.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.milavan.middleware.dialog.ProgressDialogFragment;

public abstract class BaseActivity extends AppCompatActivity {
    protected ProgressDialogFragment mProgressDialogFragment;
    private boolean mShowBusy;

    private boolean mExistSaveIntance = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExistSaveIntance  = savedInstanceState != null;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // init runs after super.setContentView so findView can locate views in the inflated
        // layout; only this int overload triggers it.
        init();
    }

    private void init() {
        findView();
        initView();
    }

    public void showBusy(boolean busy) {
        // A call that repeats the current state does nothing, so showBusy(true) twice shows the
        // dialog once and the dialog is not shown a second time.
        if (busy != mShowBusy) {
            mShowBusy = busy;
            if (busy) {
                if (null == mProgressDialogFragment) {
                    mProgressDialogFragment = new ProgressDialogFragment();
                }
                mProgressDialogFragment.show(getSupportFragmentManager(), "");
            } else {
                if (null != mProgressDialogFragment) {
                    mProgressDialogFragment.dismiss();
                }
            }
        }
    }

    protected boolean isExistSaveIntance() {
        return mExistSaveIntance;
    }

    protected abstract void findView();

    protected abstract void initView();
}
