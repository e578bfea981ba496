/*
 * Decides whether a KeyEvent triggers the shortcut of one target view, and passes it on to child
 * views otherwise. dispatchCustomKeyShortcutEvent first asks the interrupt listener. If the
 * listener declines, it checks the target's own key code. If that also does not match, and the
 * target is a ViewGroup that implements IShortcutKey, it offers the event to each child that
 * implements either IShortcutKey interface, stopping at the first child that consumes it. A
 * shortcut fires on the key-up that follows a tracked first key-down, and then either clicks the
 * target or calls the click listener.
 */
package com.milavan.android.zfb.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

public class ShortcutHelper {
    public interface OnShortcutKeyClickListener {
        boolean onShortcutKeyClick(KeyEvent event);
    }

    public interface OnInterruptShortcutListener {
        /**
         * 自定义快捷键处理，可中断事件下发
         * @return true:不下发事件 false:下发事件
         */
        boolean onInterrupt(KeyEvent event);
    }

    private OnShortcutKeyClickListener mOnShortcutKeyClickListener;
    private OnInterruptShortcutListener mOnInterruptShortcutListener;
    /**
     * 0 equals KeyEvent.KEYCODE_UNKNOWN, so a view with no configured code only reacts to events
     * carrying that code.
     */
    private int mShortcutKeyCode = 0;
    private boolean mShortcutEnable = true;
    private View mTarget;

    public ShortcutHelper(View target) {
        mTarget = target;
    }

    public int getShortcutKeyCode() {
        return mShortcutKeyCode;
    }

    public void setShortcutKeyCode(int shortcutKeyCode) {
        this.mShortcutKeyCode = shortcutKeyCode;
    }

    public void parseShortcutKeyCode(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Shortcut);
        // Reads the first attribute of the Shortcut styleable, falling back to 0 when it is
        // absent; the TypedArray is recycled right after.
        mShortcutKeyCode = typedArray.getInt(0, 0);
        typedArray.recycle();
    }

    private boolean onShortcutKey(KeyEvent event) {
        // Events for any other key code, or a helper with no target, are not consumed here.
        if (event == null || mTarget == null || event.getKeyCode() != mShortcutKeyCode) {
            return false;
        }
        KeyEvent.DispatcherState state = mTarget.getKeyDispatcherState();
        if (state == null) {
            return false;
        }
        // Only the first down (repeat count 0) starts tracking and is consumed; auto-repeat downs
        // fall through and return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            state.startTracking(event, mTarget);
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_UP && state.isTracking(event)
                && !event.isCanceled()) {
            // Without a listener the target gets focus and then a click. With a listener, its
            // return value is ignored and the event still counts as consumed.
            if (mOnShortcutKeyClickListener == null) {
                mTarget.requestFocus();
                mTarget.performClick();
            } else {
                mOnShortcutKeyClickListener.onShortcutKeyClick(event);
            }
            return true;
        }
        return false;
    }

    public boolean dispatchCustomKeyShortcutEvent(KeyEvent event) {
        boolean isOn = false;

        // A disabled helper returns false at once, without even asking the interrupt listener.
        if (!mShortcutEnable) {
            return isOn;
        }

        if (mOnInterruptShortcutListener != null && mOnInterruptShortcutListener.onInterrupt(event)) {
            isOn = true;
        }  else if (onShortcutKey(event)) {
            isOn = true;
        } else if (mTarget instanceof ViewGroup && mTarget instanceof IShortcutKey) {
            ViewGroup vg = (ViewGroup) mTarget;
            int count = vg.getChildCount();
            // The loop stops as soon as one child reports the event as consumed, so earlier
            // children take priority over later ones.
            for (int i = 0; i < count && !isOn; i++) {
                View view = vg.getChildAt(i);
                if (view instanceof IShortcutKey) {
                    isOn = ((IShortcutKey) view).dispatchCustomKeyShortcutEvent(event);
                } else if (view instanceof com.milavan.ntms.lib.widget.shortcut.IShortcutKey) {
                    // pages built on the middleware bases (abnormal, pictures) have their own shortcut views
                    isOn = ((com.milavan.ntms.lib.widget.shortcut.IShortcutKey) view).dispatchCustomKeyShortcutEvent(event);
                }
            }
        }

        return isOn;
    }

    public void setOnShortcutKeyClickListener(OnShortcutKeyClickListener listener) {
        mOnShortcutKeyClickListener = listener;
    }

    public void setOnInterruptShortcutListener(OnInterruptShortcutListener listener) {
        this.mOnInterruptShortcutListener = listener;
    }

    public void setShortcutEnable(boolean enable) {
        this.mShortcutEnable = enable;
    }

    public boolean isShortcutEnable() {
        return mShortcutEnable;
    }
}
