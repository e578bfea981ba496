/*
 * Detects soft keyboard changes by measuring, on every global layout of an activity's decor view,
 * how much of it the visible window frame leaves uncovered. It also hides or shows the input
 * method on request. OnSoftKeyboardChangeListener builds and caches one OnGlobalLayoutListener, so
 * observeSoftKeyboard and removeObserveSoftKeyboard register and unregister the same instance.
 * Removal does nothing until a listener has been created.
 */
package com.milavan.middleware.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtils {
    public static final String TAG = SoftKeyboardUtils.class.getSimpleName();

    public SoftKeyboardUtils() {
    }

    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        if (activity == null || listener == null)
            return;
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener.createOnGlobalLayoutListener(activity));
    }

    public static void removeObserveSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        if (activity == null || listener == null)
            return;
        if (listener.getOnGlobalLayoutListener() == null)
            return;
        final View decorView = activity.getWindow().getDecorView();
        // removeOnGlobalLayoutListener exists from API 16; older releases only have the
        // removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT >= 16) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(listener.getOnGlobalLayoutListener());
        } else {
            decorView.getViewTreeObserver().removeGlobalOnLayoutListener(listener.getOnGlobalLayoutListener());
        }
    }

    public static abstract class OnSoftKeyboardChangeListener {
        /**
         * The cached layout listener is not cleared on removal, so observing again re-adds the
         * same instance.
         */
        public ViewTreeObserver.OnGlobalLayoutListener listener;

        public abstract void onSoftKeyBoardChange(int softKeyboardHeight, boolean softKeyboardIsVisible);

        public ViewTreeObserver.OnGlobalLayoutListener getOnGlobalLayoutListener() {
            return listener;

        }

        /**
         * 全局监听的回调 如果全局监听回调 = null的时候 会去重新创建一个 并返回
         */
        public ViewTreeObserver.OnGlobalLayoutListener createOnGlobalLayoutListener(final Activity activity) {
            // The cached listener keeps measuring the decor view of the activity it was first
            // created for.
            if (listener != null)
                return listener;
            final View decorView = activity.getWindow().getDecorView();
            listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                // Starts at -1 so the first layout pass reports, unless the computed height is
                // also -1.
                int previousKeyboardHeight = -1;

                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    decorView.getWindowVisibleDisplayFrame(rect);
                    int displayHeight = rect.bottom - rect.top;
                    int height = decorView.getHeight();
                    int keyboardHeight = height - displayHeight;
                    if (previousKeyboardHeight != keyboardHeight) {

                        // The keyboard counts as visible when the frame is at most 80% of the
                        // decor height. With a 1920 decor and a 1200 frame, height 720 and ratio
                        // 0.625 report visible; a 1850 frame gives 70 and 0.96, reported as
                        // hidden.
                        boolean hide = (double) displayHeight / height > 0.8;

                        onSoftKeyBoardChange(keyboardHeight, !hide);//键盘状态变化的回调处理
                    }
                    // Updated on every pass, so only changes in height trigger the callback.
                    previousKeyboardHeight = keyboardHeight;
                }
            };
            return listener;
        }
    }

    public static boolean closeSoftInput(Activity act) {
        boolean result = false;
        if (act == null) {
            LogUtil.d(TAG + "_soft:failure:act == null");
            return false;
        }
        InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides through the focused view's window token; with nothing focused it logs and returns
        // false.
        View v = act.getCurrentFocus();
        if (v == null) {
            LogUtil.d(TAG + "_soft:failure:v == null");
        } else {
            result = inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            LogUtil.d(TAG + "_soft:result:" + result);
        }
        return result;
    }

    public static boolean closeSoftInput(Activity act, IBinder windowToken) {
        boolean result = false;
        if (act == null) {
            LogUtil.d(TAG + "_soft:failure:act == null Token");
            return false;
        }
        if (windowToken == null) {
            LogUtil.d(TAG + "_soft:failure:act != null Token == null");
            return false;
        }
        InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);

        boolean isActive = inputManager.isActive();
        LogUtil.d("closeSoftInput isActive:" + isActive);
        // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED in place; isActive is only
        // logged.
        result = inputManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        LogUtil.d(TAG + "_soft:result:" + result + ":active:" + isActive);
        return result;
    }


    public static boolean showSoftInput(Activity act, View v) {
        boolean result = false;
        if (act == null) {
            return result;
        }
        InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Without a view nothing is requested and false is returned.
        if (v != null)
            result = inputManager.showSoftInput(v, 0);

        return result;
    }
}
