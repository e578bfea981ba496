/*
 * Shortcut-key contract for views. ShortcutHelper forwards events from a ViewGroup target to each
 * child implementing it, stopping at the first child that handles them.
 */
package com.milavan.ntms.lib.widget.shortcut;

import android.view.KeyEvent;

public interface IShortcutKey {

    void setOnShortcutKeyClickListener(ShortcutHelper.OnShortcutKeyClickListener listener);

    void setOnInterruptShortcutListener(ShortcutHelper.OnInterruptShortcutListener listener);

    boolean dispatchCustomKeyShortcutEvent(KeyEvent keyEvent);

    // handle shortcutKeyCode change, dynamic
    void setShortcutKeyCode(int keyCode);

    void setShortcutEnable(boolean enable);
}
