/*
 * ImageButton that routes all IShortcutKey calls to a ShortcutHelper wrapping this view. It adds
 * no key-dispatch override and no global setting check. Whatever the helper returns from
 * dispatchCustomKeyShortcutEvent is passed back unchanged.
 */
package com.milavan.android.zfb.widget.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.milavan.android.zfb.helper.ShortcutHelper;

/**
 * ImageButton 按键处理
 * {@link android.widget.ImageButton}
 */
public class ShortcutImageButton extends ImageButton implements IShortcutKey{

    private ShortcutHelper mShortcutHelper;

    /**
     * Constructors do not chain; each calls init after its super call, so the helper is built once
     * per instance whichever constructor is used.
     */
    public ShortcutImageButton(Context context) {
        super(context, null);
        init(context, null);
    }

    /**
     * Passing imageButtonStyle applies the theme's default image button style beneath attrs
     * for this view.
     */
    public ShortcutImageButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.imageButtonStyle);
        init(context, attrs);
    }

    public ShortcutImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mShortcutHelper = new ShortcutHelper(this);
        // Hands the view's XML attributes to the helper to read the shortcut key code; with the
        // one-argument constructor attrs is null.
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
