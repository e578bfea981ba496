/*
 * EditText that gives shortcut handling to its own ShortcutHelper, and the IShortcutKey methods
 * forward to it unchanged. No key-dispatch method of the view is overridden and no global setting
 * is checked here. The helper's result in dispatchCustomKeyShortcutEvent is returned as is.
 */
package com.milavan.android.zfb.widget.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.milavan.android.zfb.helper.ShortcutHelper;

/**
 * Class 在xml的配置的EditText
 * {@link EditText}
 */
public class ShortcutEditText extends EditText implements IShortcutKey {

    private ShortcutHelper mShortcutHelper;

    /**
     * Constructors do not chain; each runs its super call and then init, creating one helper per
     * instance and passing it the attributes the view was built with.
     */
    public ShortcutEditText(Context context) {
        super(context, null);
        init(context, null);
    }

    /**
     * The theme's default edit text style is applied, and attrs styles this view on top of it.
     */
    public ShortcutEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        init(context, attrs);
    }

    public ShortcutEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
    public boolean dispatchCustomKeyShortcutEvent(KeyEvent keyEvent) {
        // Per the interface contract, true means the helper intercepted the event.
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
