/*
 * A GridView that hands every IShortcutKey call to its ShortcutHelper. Because GridView is a
 * ViewGroup, unhandled shortcut events go on to its direct children that implement IShortcutKey;
 * for a GridView these are only the item views currently attached. Key dispatch is not overridden,
 * so the helper runs only through dispatchCustomKeyShortcutEvent.
 */
package com.milavan.ntms.lib.widget.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

public class ShortcutGridView extends GridView implements IShortcutKey {

    private ShortcutHelper mShortcutHelper;

    /**
     * Each constructor calls its matching super directly and then runs init once; only the
     * inflating constructors pass attributes.
     */
    public ShortcutGridView(Context context) {
        super(context);
        init(context, null);
    }

    public ShortcutGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShortcutGridView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    /**
     * Disabling makes dispatchCustomKeyShortcutEvent return false at once, without forwarding to
     * the grid's children.
     */
    @Override
    public void setShortcutEnable(boolean enable) {
        mShortcutHelper.setShortcutEnable(enable);
    }
}
