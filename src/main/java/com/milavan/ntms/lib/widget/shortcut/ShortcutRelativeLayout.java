/*
 * Adds IShortcutKey support to a RelativeLayout by delegating every interface method to a
 * ShortcutHelper that init creates for this view and feeds the inflation attributes.
 */
package com.milavan.ntms.lib.widget.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class ShortcutRelativeLayout extends RelativeLayout implements IShortcutKey {
    private ShortcutHelper mShortcutHelper;

    public ShortcutRelativeLayout(Context context) {
        this(context, null);
    }

    public ShortcutRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortcutRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Protected, so a subclass may override it, but an override must still assign mShortcutHelper
     * because every delegating method below dereferences it. It runs inside the three-argument
     * constructor after super returns. Subclass fields with declaration initializers are therefore
     * not yet set when an override executes.
     */
    protected void init(Context context, AttributeSet attrs) {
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
