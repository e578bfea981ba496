/*
 * ScrollView that lets a ShortcutHelper handle shortcut keys, with each IShortcutKey method
 * forwarding to it. It adds no override of the View key-dispatch methods and does not check
 * SettingUtil. The helper's return value from dispatchCustomKeyShortcutEvent is passed back
 * untouched.
 */
package com.milavan.android.zfb.widget.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ScrollView;

import com.milavan.android.zfb.helper.ShortcutHelper;

/**
 * ScrollView 处理按键
 * {@link ScrollView}
 */
public class ShortcutScrollView extends ScrollView implements IShortcutKey {

    private ShortcutHelper mShortcutHelper;

    public ShortcutScrollView(Context context) {
        // Chains with null attrs and defStyleAttr 0 into the three-argument constructor, the only
        // place init runs.
        this(context, null);
    }

    public ShortcutScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortcutScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        return mShortcutHelper.dispatchCustomKeyShortcutEvent(keyEvent);
    }

    @Override
    public void setShortcutKeyCode(int keyCode) {
        // Forwarded to the helper, which also received the XML attributes to parse in init.
        mShortcutHelper.setShortcutKeyCode(keyCode);
    }

    @Override
    public void setShortcutEnable(boolean enable) {
        mShortcutHelper.setShortcutEnable(enable);
    }
}
