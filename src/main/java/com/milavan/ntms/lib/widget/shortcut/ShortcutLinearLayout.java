/*
 * Gives a LinearLayout the IShortcutKey behaviour by owning one ShortcutHelper bound to this view
 * and forwarding every interface call to it. Each constructor funnels into the three-argument one,
 * which builds the helper and passes it the inflation attributes, so the helper exists before any
 * forwarding method can be called.
 */
package com.milavan.ntms.lib.widget.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class ShortcutLinearLayout extends LinearLayout implements IShortcutKey {
    /**
     * Created once in init and never replaced; every IShortcutKey method dereferences it, so it
     * must be set before any of them run.
     */
    private ShortcutHelper mShortcutHelper;

    public ShortcutLinearLayout(Context context) {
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
