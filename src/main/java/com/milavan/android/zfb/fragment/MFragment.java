/*
 * Base fragment that adds shared helpers on top of BaseFragment. It covers back-stack popping,
 * soft keyboard hiding, a single reusable centered toast, a lazily created progress dialog whose
 * dismissal clears the busy state, host title and back-button control, and sound cues through
 * TtsEngine. onStart registers the fragment as the selected fragment with any host activity
 * implementing BackHandledInterface.
 */
package com.milavan.android.zfb.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.milavan.android.zfb.CApplication;
import com.milavan.android.zfb.activity.MActivity;
import com.milavan.android.zfb.modules.common.BaseDialogFragment;
import com.milavan.android.zfb.dialog.ProgressDialogFragment;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.middleware.base.BaseFragment;

public class MFragment extends BaseFragment {
    private Toast mToast;
    /**
     * Clears the busy state first, then calls the subclass hook onLoadingDlgDismiss.
     */
    private BaseDialogFragment.OnDismissListener mOnDismissListener = new BaseDialogFragment.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            setShowBusy(false);
            onLoadingDlgDismiss(dialog);
        }
    };
    private int playIndex = 0;

    /**
     * Pops the top back-stack entry right away after hiding the keyboard. With an empty back
     * stack, the activity finishes instead.
     */
    protected void doBack() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            closeSoftInput();
            fm.popBackStackImmediate();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Pops up to count entries but always keeps entry 0. With 5 entries and count 2, the index is
     * max(1, 3) = 3, and an inclusive pop removes entries 3 and 4. With 3 entries and count 5,
     * count becomes 3, the index is max(1, 0) = 1, and entries 1 and 2 are removed.
     */
    protected void fragmentBackStack(int count) {
        if (count >= 1) {
            closeSoftInput();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            int allCount = fm.getBackStackEntryCount();
            count = Math.min(allCount, count);
            BackStackEntry entry = fm.getBackStackEntryAt(Math.max(1, allCount - count));
            fm.popBackStackImmediate(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Each null check covers a detached fragment, a missing view, or a view not yet in a window.
     * When nothing has focus, the root view's token is used.
     */
    protected void closeSoftInput() {
        if (getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View v = getView();
                if (v != null) {
                    v = v.findFocus();
                    if (v == null) {
                        v = getView();
                    }
                    if (v != null && v.getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        Activity act = getActivity();
        if (act != null && act instanceof BackHandledInterface) {
            ((BackHandledInterface) act).setSelectedFragment(this);
        }
        super.onStart();
    }

    protected final <T> T getInteractionListener(Class<T> clazz) {
        T listener = null;
        Activity activity = getActivity();
        try {
            // A null activity casts to null. An activity that does not implement clazz throws
            // ClassCastException, which is caught, so the method returns null in both cases.
            listener = clazz.cast(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listener;
    }

    protected void showToast(String message) {
        // One Toast is created lazily and reused, so a new message replaces the current text
        // instead of queueing another toast.
        synchronized (this) {
            if (mToast == null) {
                mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            }
            mToast.setText(message);
            mToast.show();
        }
    }

    protected synchronized void showToast(int resId) {
        // Resolves the string through the application instance, so this works even when
        // getActivity() is null.
        showToast(CApplication.getInstance().getString(resId));
    }

    @Override
    protected DialogFragment getLoadingDialogFragment() {
        // Creates the progress dialog once, attaches the dismiss listener, and returns the same
        // instance on later calls.
        synchronized (this) {
            if (mProgressDialogFragment == null) {
                ProgressDialogFragment fragment = new ProgressDialogFragment();
                fragment.setOnDismissListener(mOnDismissListener);
                mProgressDialogFragment = fragment;
            }
            return mProgressDialogFragment;
        }
    }

    protected void showCustomTitle(boolean show, CharSequence title) {
        Activity activity = getActivity();
        if (activity != null && activity instanceof MActivity) {
            MActivity act = (MActivity) activity;
            act.showCustomTitle(show, title);
        }
    }

    protected void showBackButton(boolean show) {
        Activity activity = getActivity();
        if (activity != null && activity instanceof MActivity) {
            MActivity act = (MActivity) activity;
            act.showBackButton(show);
        }
    }

    /**
     * No-op hook that subclasses override to react after the loading dialog is dismissed.
     */
    protected void onLoadingDlgDismiss(DialogInterface dialog) {

    }

    /**
     * Plays the named audio file through TtsEngine. The play* methods below pass fixed file names.
     */
    protected void playSound(String fileName) {
        TtsEngine.instance().playAudioFileImmediately(fileName);
    }

    protected void doVibrator() {
        TtsEngine.instance().doVibrator();
    }

    protected void playSuccess() {
        playSound("right.wav");
    }

    protected void playWarn() {
        playSound("warn.wav");
    }

    protected void playError() {
        playSound("error.wav");
    }

    protected void playGuipin() {
        playSound("guipin.mp3");
    }

    protected void playIntercept() {
        playSound("intercept.mp3");
    }

    protected void playInterceptChange() {
        playSound("intercept_change.mp3");
    }

    protected void playRejectedChange() {
        playSound("rejected_change.mp3");
    }

    /**
     * A host activity implements this to be told which MFragment has just started.
     */
    public interface BackHandledInterface {
        void setSelectedFragment(MFragment frag);
    }
}
