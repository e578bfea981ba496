/*
 * Support-library RecyclerView whose shortcut handling lives in a ShortcutHelper bound to it, with
 * all IShortcutKey methods forwarding unchanged. The class overrides no key-dispatch method and
 * checks no global setting. dispatchCustomKeyShortcutEvent returns the helper's answer directly.
 */
package com.milavan.android.zfb.widget.shortcut;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.milavan.android.zfb.helper.ShortcutHelper;

/**
 * RecyclerView 处理按键
 * {@link RecyclerView}
 */
public class ShortcutRecyclerView extends RecyclerView implements IShortcutKey {

    private ShortcutHelper mShortcutHelper;

    public ShortcutRecyclerView(Context context) {
        // Shorter constructors chain to the three-argument one, passing null attrs and
        // defStyleAttr 0, so init runs exactly once.
        this(context, null);
    }

    public ShortcutRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortcutRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mShortcutHelper = new ShortcutHelper(this);
        mShortcutHelper.parseShortcutKeyCode(context, attrs);
    }

    @Override
    public void setOnShortcutKeyClickListener(ShortcutHelper.OnShortcutKeyClickListener listener) {
        // The view keeps no reference to the listener; only the helper receives it.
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
