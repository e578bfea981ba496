/*
 * A FrameLayout that passes each key and touch event reaching its normal dispatch to an optional
 * observer first. At three key entry points (normal, shortcut and pre-IME), it puts its
 * ShortcutHelper ahead of the framework: when the helper reports the event handled, the super call
 * is skipped and true is returned. Because the layout is both a ViewGroup and an IShortcutKey, the
 * helper also forwards events to direct children that implement IShortcutKey.
 */
package com.milavan.ntms.lib.widget.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FragmentRootLayout extends FrameLayout implements IShortcutKey {

    private ShortcutHelper mShortcutHelper;

    private IDispatchEventListener mDispatchEventListener;

    public FragmentRootLayout(Context context) {
        this(context, null);
    }

    public FragmentRootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here with a null attribute set and style 0, so the helper is
     * built and the shortcut attribute is read exactly once.
     */
    public FragmentRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mShortcutHelper = new ShortcutHelper(this);
        mShortcutHelper.parseShortcutKeyCode(context, attrs);
    }

    @Override
    public void setOnShortcutKeyClickListener(
            ShortcutHelper.OnShortcutKeyClickListener listener) {
        mShortcutHelper.setOnShortcutKeyClickListener(listener);
    }

    @Override
    public void setOnInterruptShortcutListener(ShortcutHelper.OnInterruptShortcutListener listener) {
        mShortcutHelper.setOnInterruptShortcutListener(listener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The observer only watches. Its result is void, so it cannot stop the event from reaching
        // the helper or the children.
        if (getOnDispatchEventListener() != null) {
            getOnDispatchEventListener().dispatchKeyEvent(event);
        }
        // Only events the helper leaves unhandled, which is all of them while shortcuts are
        // disabled, continue to the framework dispatch.
        return !mShortcutHelper.dispatchCustomKeyShortcutEvent(event) ?
                super.dispatchKeyEvent(event) : true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getOnDispatchEventListener() != null) {
            getOnDispatchEventListener().dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDispatchEventListener(IDispatchEventListener listener) {
        this.mDispatchEventListener = listener;
    }

    public IDispatchEventListener getOnDispatchEventListener() {
        return mDispatchEventListener;
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return !mShortcutHelper.dispatchCustomKeyShortcutEvent(event) ?
                super.dispatchKeyShortcutEvent(event) : true;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        return !mShortcutHelper.dispatchCustomKeyShortcutEvent(event) ?
                super.dispatchKeyEventPreIme(event) : true;
    }

    @Override
    public boolean dispatchCustomKeyShortcutEvent(KeyEvent keyEvent) {
        return mShortcutHelper.dispatchCustomKeyShortcutEvent(keyEvent);
    }

    @Override
    public void setShortcutKeyCode(int keyCode) {
        mShortcutHelper.setShortcutKeyCode(keyCode);
    }

    @Override
    public void setShortcutEnable(boolean enable) {
        mShortcutHelper.setShortcutEnable(enable);
    }
}
