/*
 * RelativeLayout that gives its shortcut handling to a ShortcutHelper wrapping this view,
 * forwarding every IShortcutKey call unchanged. It overrides no View key-dispatch method and,
 * unlike FragmentRootLayout, does not consult SettingUtil.
 */
package com.milavan.android.zfb.widget.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.milavan.android.zfb.helper.ShortcutHelper;

/**
 * RelativeLayout 处理按键
 * {@link RelativeLayout}
 */
public class ShortcutRelativeLayout extends RelativeLayout implements IShortcutKey {

    private ShortcutHelper mShortcutHelper;

    public ShortcutRelativeLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, so init is reached from a
        // single place.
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
     * Protected, so subclasses may override it. An override runs from this class's constructor
     * before the subclass's own field initializers, and it must call super.init, since only this
     * method creates the private helper.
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
