/*
 * Watches every global layout of the root view and compares the window's visible height with the
 * full view height. It keeps the last decision in mIsSoftKeyboardOpened and tells the listeners
 * only when that decision flips, so repeated layouts while the keyboard is up send one open event.
 * Registration happens in the constructor, so watching starts as soon as the helper is built.
 */
package com.milavan.middleware.common.base.holder;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Tells when the soft keyboard opens or closes, from the visible frame of the root view: more
 * than 100 dp hidden counts as open.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    /**
     * Listeners are called in the order they were added. Adding or removing one from inside a
     * callback can make the for-each loop throw ConcurrentModificationException.
     */
    private final List<SoftKeyboardStateListener> mListeners = new LinkedList<>();
    private final View mRootView;
    private boolean mIsSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View rootView) {
        mRootView = rootView;
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        // Example: a root height of 1920 and a visible frame from 50 to 1100 give 1920 - 1050 =
        // 870 px hidden. That passes the 300 px threshold at density 3, so the reported height is
        // 870, which includes any other hidden strip such as the status bar.
        int heightDiff = mRootView.getRootView().getHeight() - (r.bottom - r.top);
        int threshold = (int) (100 * mRootView.getResources().getDisplayMetrics().density);
        if (!mIsSoftKeyboardOpened && heightDiff > threshold) {
            mIsSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener l : mListeners) {
                l.onSoftKeyboardOpened(heightDiff);
            }
        } else if (mIsSoftKeyboardOpened && heightDiff < threshold) {
            mIsSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener l : mListeners) {
                l.onSoftKeyboardClosed();
            }
        }
    }

    public boolean isSoftKeyboardOpened() {
        return mIsSoftKeyboardOpened;
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.remove(listener);
    }
}
