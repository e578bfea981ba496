/*
 * An EditText with a ShortcutHelper that receives every IShortcutKey call. Key dispatch is not
 * overridden, so the shortcut acts only when dispatchCustomKeyShortcutEvent is called, for example
 * by a containing IShortcutKey group.
 */
package com.milavan.ntms.lib.widget.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ShortcutEditText extends EditText implements IShortcutKey {

    private ShortcutHelper mShortcutHelper;

    public ShortcutEditText(Context context) {
        super(context, null);
        init(context, null);
    }

    public ShortcutEditText(Context context, AttributeSet attrs) {
        // Passing the default style attribute explicitly keeps the standard text-field look for
        // attributes the layout does not set.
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
    public void setOnInterruptShortcutListener(ShortcutHelper.OnInterruptShortcutListener listener) {
        mShortcutHelper.setOnInterruptShortcutListener(listener);
    }

    /**
     * A matching first down press starts tracking and returns true. The tracked, uncanceled
     * release then focuses and clicks the field, or calls the click listener instead, and also
     * returns true.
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
