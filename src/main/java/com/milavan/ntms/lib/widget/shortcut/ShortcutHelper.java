/*
 * Holds shortcut-key state for one target view and decides whether a KeyEvent is handled.
 * dispatchCustomKeyShortcutEvent checks in order: the enable flag, the interrupt listener, the
 * target's own key code, then, for a target that is both a ViewGroup and an IShortcutKey, each
 * direct IShortcutKey child until one handles the event. That last step recurses into nested
 * groups. A shortcut press is a down that starts tracking on the target's dispatcher state,
 * followed by a tracked up that fires the click.
 */
package com.milavan.ntms.lib.widget.shortcut;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.ntms.lib.widget.R;

public class ShortcutHelper {
    private View mTarget;

    /**
     * Stays 0 until parseShortcutKeyCode reads the attribute or setShortcutKeyCode replaces it.
     */
    private int mShortcutKeyCode = 0;
    private OnShortcutKeyClickListener mOnShortcutKeyClickListener;
    private OnInterruptShortcutListener mOnInterruptShortcutListener;
    private boolean mShortcutEnable = true;

    public ShortcutHelper(View target) {
        this.mTarget = target;
    }

    public int getShortcutKeyCode() {
        return mShortcutKeyCode;
    }

    public void setShortcutKeyCode(int mShortcutKeyCode) {
        this.mShortcutKeyCode = mShortcutKeyCode;
    }

    /**
     * With a null context or attribute set, the current key code is kept. Otherwise a missing
     * attribute resets it to 0, and the TypedArray is recycled after the read.
     */
    public void parseShortcutKeyCode(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray ta =
                    context.obtainStyledAttributes(attrs, R.styleable.Shortcut);
            mShortcutKeyCode = ta.getInt(R.styleable.Shortcut_shortcut, 0);

            ta.recycle();
        }
    }

    private boolean onShortcutKey(KeyEvent event) {
        boolean handled = false;

        if (event != null) {
            int keyCode = event.getKeyCode();
            if (mTarget != null && keyCode == mShortcutKeyCode) {
                KeyEvent.DispatcherState osd = mTarget.getKeyDispatcherState();
                if (osd != null) {
                    // Only the first down is taken. Auto-repeats (repeat count above 0) return
                    // false and fall through to child forwarding.
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getRepeatCount() == 0) {
                        osd.startTracking(event, mTarget);
                        handled = true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP && osd.isTracking(event)
                            && !event.isCanceled()) {
                        // The listener's boolean result is ignored; a tracked up counts as handled
                        // either way.
                        if (mOnShortcutKeyClickListener == null) {
                            mTarget.requestFocus();
                            mTarget.performClick();
                        } else {
                            mOnShortcutKeyClickListener.onShortcutKeyClick(event);
                        }

                        handled = true;
                    }
                }
            }
        }

        return handled;
    }

    /**
     * 定制快捷键事件分发
     */
    public boolean dispatchCustomKeyShortcutEvent(KeyEvent keyEvent) {
        boolean handled = false;

        // A disabled helper returns false before the interrupt listener runs and without
        // forwarding to children.
        if (!mShortcutEnable) {
            return handled;
        }

        if (mOnInterruptShortcutListener != null &&
                mOnInterruptShortcutListener.onInterrupt(keyEvent)) { // 外部中断事件的

            handled = true;
        } else if (onShortcutKey(keyEvent)) {// 本ShortcutView处理快捷键

            handled = true;
        } else if (mTarget instanceof ViewGroup &&
                mTarget instanceof IShortcutKey) {
            ViewGroup vg = (ViewGroup) mTarget;/* 下面分发给实现了IShortcutKey的子View */
            int childCount = vg.getChildCount();

            // For example, with children A, B and C where B handles the event, C is never asked.
            for (int i = 0; i < childCount && !handled; i++) {
                View view = vg.getChildAt(i);
                if (view instanceof IShortcutKey) {
                    handled = ((IShortcutKey) view)
                            .dispatchCustomKeyShortcutEvent(keyEvent);
                }
            }
        }

        return handled;
    }

    public void setOnShortcutKeyClickListener(
            OnShortcutKeyClickListener listener) {
        mOnShortcutKeyClickListener = listener;
    }

    public void setOnInterruptShortcutListener(OnInterruptShortcutListener listener) {
        mOnInterruptShortcutListener = listener;
    }

    public void setShortcutEnable(boolean enable) {
        this.mShortcutEnable = enable;
    }

    public boolean isShortcutEnable() {
        return mShortcutEnable;
    }

    /**
     * down和up组成一个快捷按键，这里是针对up事件的处理
     */
    public interface OnShortcutKeyClickListener {
        boolean onShortcutKeyClick(KeyEvent event);
    }

    public interface OnInterruptShortcutListener {
        boolean onInterrupt(KeyEvent event);
    }
}
