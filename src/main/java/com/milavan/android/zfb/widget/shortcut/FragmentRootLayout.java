/*
 * FrameLayout root that offers key events to its own ShortcutHelper before normal View handling.
 * init builds the helper and reads the shortcut key code from the XML attributes during
 * construction, so the helper exists before any event or setter reaches it. Each dispatch override
 * consults the helper only while SettingUtil reports shortcuts enabled. It falls back to the
 * superclass when the setting is off or the helper returns false.
 */
package com.milavan.android.zfb.widget.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.milavan.android.zfb.helper.ShortcutHelper;
import com.milavan.android.zfb.utils.SettingUtil;

/**
 * Class Fragment上面的基础布局 需要处理自定义键盘
 * FrameLayout {@link FrameLayout}
 * 接口 {@link IShortcutKey}
 */
public class FragmentRootLayout extends FrameLayout implements IShortcutKey {

    private ShortcutHelper mShortcutHelper;

    public FragmentRootLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, so init runs exactly once
        // whichever constructor creates the view.
        this(context, null);
    }

    public FragmentRootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FragmentRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mShortcutHelper = new ShortcutHelper(this);
        mShortcutHelper.parseShortcutKeyCode(context, attrs);
    }

    @Override
    public void setOnShortcutKeyClickListener(ShortcutHelper.OnShortcutKeyClickListener listener) {
        mShortcutHelper.setOnShortcutKeyClickListener(listener);
    }

    /**
     * Not part of IShortcutKey, so callers need this concrete type to set it.
     */
    public void setOnInterruptShortcutListener(ShortcutHelper.OnInterruptShortcutListener listener) {
        mShortcutHelper.setOnInterruptShortcutListener(listener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The order matters: when the helper consumes the event, super is not called and child
        // views never receive it.
        return (SettingUtil.isShortcutEnable(getContext()) && mShortcutHelper.dispatchCustomKeyShortcutEvent(event)) ||
                super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return (SettingUtil.isShortcutEnable(getContext()) && mShortcutHelper.dispatchCustomKeyShortcutEvent(event)) ||
                super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        return (SettingUtil.isShortcutEnable(getContext()) && mShortcutHelper.dispatchCustomKeyShortcutEvent(event)) ||
                super.dispatchKeyEventPreIme(event);
    }

    @Override
    public boolean dispatchCustomKeyShortcutEvent(KeyEvent keyEvent) {
        // Unlike the dispatch overrides this has no superclass fallback, so it returns false
        // whenever the setting is off.
        return SettingUtil.isShortcutEnable(getContext()) && mShortcutHelper.dispatchCustomKeyShortcutEvent(keyEvent);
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
