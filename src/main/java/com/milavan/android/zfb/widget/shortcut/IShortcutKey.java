package com.milavan.android.zfb.widget.shortcut;

import android.view.KeyEvent;

import com.milavan.android.zfb.helper.ShortcutHelper;

/**
 * 接口
 */
public interface IShortcutKey {

    /**
     * 设置自定义View的点击监听
     *
     * @param listener listener
     */
    void setOnShortcutKeyClickListener(ShortcutHelper.OnShortcutKeyClickListener listener);

    /**
     * 处理按键
     *
     * @param keyEvent keyEvent
     * @return boolean 是否拦截
     */
    boolean dispatchCustomKeyShortcutEvent(KeyEvent keyEvent);

    /**
     * 设置自定义按钮点击事件
     *
     * @param keyCode keyCode
     */
    void setShortcutKeyCode(int keyCode);

    /**
     * 设置绑定事件是否生效
     *
     * @param isEnable true 生效 false 无效
     */
    void setShortcutEnable(boolean isEnable);
}
