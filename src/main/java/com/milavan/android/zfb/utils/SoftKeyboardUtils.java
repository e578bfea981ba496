/*
 * Detects the soft keyboard showing or hiding by measuring, on each global layout pass of an
 * Activity's decor view, how much of the view's height the visible display frame leaves out. Each
 * OnSoftKeyboardChangeListener owns one layout listener, built on the first observeSoftKeyboard
 * call; removeObserveSoftKeyboard detaches that same object, so both calls need the same listener
 * instance.
 */
package com.milavan.android.zfb.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardUtils {

    public static abstract class OnSoftKeyboardChangeListener {
        public abstract void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);

        public ViewTreeObserver.OnGlobalLayoutListener listener;

        public ViewTreeObserver.OnGlobalLayoutListener getOnGlobalLayoutListener() {
            return listener;
        }

        /**
         * Once built, the existing listener is returned, so it keeps measuring the decor view of
         * the first Activity even if a later call passes another one.
         */
        public ViewTreeObserver.OnGlobalLayoutListener createOnGlobalLayoutListener(final Activity context) {
            if (listener == null) {
                final View decorView = context.getWindow().getDecorView();
                listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    //起始高度
                    int previousKeyboardHeight = -1;

                    @Override
                    public void onGlobalLayout() {
                        //获取显示的范围
                        Rect displayFrame = new Rect();
                        decorView.getWindowVisibleDisplayFrame(displayFrame);
                        //获取显示区域高度
                        int displayHeight = displayFrame.bottom - displayFrame.top;
                        //获取整个可以显示的布局高度，包含被键盘覆盖的部分
                        int height = decorView.getHeight();
                        //键盘高度
                        int keyboardHeight = height - displayHeight;

                        // Reports only when the height differs from the previous pass.
                        if (previousKeyboardHeight != keyboardHeight) {
                            //显示区域占比大于80%视为键盘隐藏
                            boolean hide = (double) displayHeight / height > 0.8;
                            onSoftKeyBoardChange(keyboardHeight, !hide);
                        }
                        previousKeyboardHeight = keyboardHeight;
                    }
                };
            }

            return listener;
        }
    }

    public static void observeSoftKeyboard(Activity activity, OnSoftKeyboardChangeListener listener) {
        // Does nothing if either argument is null.
        if (activity == null || listener == null) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener.createOnGlobalLayoutListener(activity));
    }

    public static void removeObserveSoftKeyboard(Activity activity, OnSoftKeyboardChangeListener listener) {
        // A listener whose layout listener was never built was never registered, so there is
        // nothing to remove.
        if (activity == null || listener == null || listener.getOnGlobalLayoutListener() == null) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        // removeOnGlobalLayoutListener exists from API 16; older versions only have
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(listener.getOnGlobalLayoutListener());
        } else {
            decorView.getViewTreeObserver().removeGlobalOnLayoutListener(listener.getOnGlobalLayoutListener());
        }
    }
}
