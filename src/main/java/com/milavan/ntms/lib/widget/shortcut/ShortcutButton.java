/*
 * A Button whose configured shortcut key clicks it; every IShortcutKey call is delegated to its
 * own ShortcutHelper. Key dispatch is not overridden, so the shortcut runs only when something
 * calls dispatchCustomKeyShortcutEvent, such as a parent group's helper forwarding to it.
 */
package com.milavan.ntms.lib.widget.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Button;

public class ShortcutButton extends Button implements IShortcutKey {

    private ShortcutHelper mShortcutHelper;

    public ShortcutButton(Context context) {
        super(context, null);
        init(context, null);
    }

    public ShortcutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShortcutButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Called from each constructor, so the helper exists before any setter runs. With no
     * attributes, the key code stays 0.
     */
    private void init(Context context, AttributeSet attrs) {
        mShortcutHelper = new ShortcutHelper(this);
        mShortcutHelper.parseShortcutKeyCode(context, attrs);
    }

    @Override
    public void setOnShortcutKeyClickListener(ShortcutHelper.OnShortcutKeyClickListener listener) {
        mShortcutHelper.setOnShortcutKeyClickListener(listener);
    }

    @Override
    public void setOnInterruptShortcutListener(ShortcutHelper.OnInterruptShortcutListener listener) {
        mShortcutHelper.setOnInterruptShortcutListener(listener);
    }

    /**
     * Returns true on the shortcut key's first down press and on its tracked, uncanceled release.
     * The release focuses and clicks the button unless a click listener was set.
     */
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
