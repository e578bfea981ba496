/*
 * Contract for a selectable dialog row that keeps its menu index and selected flag, exposes its
 * root view, and reports clicks as an int index to an ItemViewListener.
 */
package com.milavan.middleware.common.dialog.base;

import android.view.View;

/** One selectable row of a dialog list. */
public interface DialogItemViewBase {

    int getMenuIndex();

    void setMenuIndex(int index);

    boolean isSelected();

    void setSelected(boolean selected);

    void setListener(ItemViewListener listener);

    View getRootView();

    interface ItemViewListener {
        void onClick(int idx);
    }
}
