/*
 * Static helper that looks up a child view by id, does the cast for the caller, and tolerates a
 * null root.
 */
package com.milavan.umbra.adapter.helper;

import android.view.View;

public class ItemHolder {

    /** Child of root with the id, or null when root is null or has no such view. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V findElementById(View root, int id) {
        return root == null ? null : (V) root.findViewById(id);
    }
}
