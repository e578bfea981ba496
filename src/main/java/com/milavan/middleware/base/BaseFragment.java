/*
 * Base fragment that calls findView and then initView once its view exists, and manages a loading
 * dialog that is created lazily and shown in the child fragment manager. A busy flag tracks the
 * requested state so repeated show or hide calls act once. The shorter overloads default to a
 * cancelable dialog and a request that is not from the web.
 */
package com.milavan.middleware.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.milavan.middleware.dialog.ProgressDialogFragment;

public class BaseFragment extends Fragment {

    private boolean mIsOpenDialog = true;

    protected DialogFragment mProgressDialogFragment;

    private boolean mShowBusy;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInternal();
        findView(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    private void initInternal() {
    }

    protected void findView(View view, Bundle savedInstanceState) {
    }

    protected void initView(View view, Bundle savedInstanceState) {
    }

    public void showBusy(boolean busy) {
        showBusy(busy, true);
    }

    public void showBusy(boolean busy, boolean cancelEnable) {
        showBusy(busy, cancelEnable, false);
    }

    public void showBusy(boolean busy, boolean cancelEnable, boolean fromWeb) {
        // mIsOpenDialog starts true and nothing in this class changes it, so busy requests show
        // the dialog; with it false, only those from the web would.
        if (!mIsOpenDialog && busy && !fromWeb) {
            return;
        }
        // While the fragment is detached, getActivity is null and nothing changes, including the
        // flag, so a later call can try again.
        if (isShowBusy() != busy && null != getActivity()) {
            setShowBusy(busy);
            DialogFragment dialogFragment = getLoadingDialogFragment();
            if(dialogFragment == null) {
                // A null dialog from an overriding getLoadingDialogFragment resets the flag, so
                // the next busy request tries again instead of being treated as already shown.
                setShowBusy(false);
                return;
            }
            if (busy) {
                // The isAdded check keeps the same dialog instance from being shown twice.
                if(!dialogFragment.isAdded()){
                    dialogFragment.setCancelable(cancelEnable);
                    dialogFragment.show(getChildFragmentManager(), "");
                }
            } else {
                dialogFragment.dismiss();
            }
        }
    }

    protected void setShowBusy(boolean showBusy) {
        mShowBusy = showBusy;
    }

    protected boolean isShowBusy() {
        return mShowBusy;
    }

    /**
     * Subclasses may override this to supply their own dialog; the default creates one
     * ProgressDialogFragment and reuses it across show and hide.
     */
    protected synchronized DialogFragment getLoadingDialogFragment() {
        if (null == mProgressDialogFragment) {
            mProgressDialogFragment = new ProgressDialogFragment();
        }
        return mProgressDialogFragment;
    }

    protected int getColor(int color) {
        return getContext().getResources().getColor(color);
    }
}
