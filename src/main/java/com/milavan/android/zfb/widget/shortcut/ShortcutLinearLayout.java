/*
 * LinearLayout that lets a ShortcutHelper handle its shortcut keys, forwarding listener, key-code,
 * enable and dispatch calls unchanged. Unlike FragmentRootLayout, no View dispatch method is
 * overridden and SettingUtil is not consulted.
 */
package com.milavan.android.zfb.widget.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.milavan.android.zfb.helper.ShortcutHelper;

/**
 * Class 处理快捷键  使用该控件
 * {@link LinearLayout}
 */
public class ShortcutLinearLayout extends LinearLayout implements IShortcutKey {

    private ShortcutHelper mShortcutHelper;

    public ShortcutLinearLayout(Context context) {
        // Chains through to the three-argument constructor with defStyleAttr 0, so init, and with
        // it the helper, runs once.
        this(context, null);
    }

    public ShortcutLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortcutLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mShortcutHelper = new ShortcutHelper(this);
        // The forwarding methods below use the helper without checks, so it has to be created here
        // during construction.
        mShortcutHelper.parseShortcutKeyCode(context, attrs);
    }

    @Override
    public void setOnShortcutKeyClickListener(ShortcutHelper.OnShortcutKeyClickListener listener) {
        mShortcutHelper.setOnShortcutKeyClickListener(listener);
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
