/*
 * Applies a shared look to a GridView: no fading edge and a transparent selector.
 */
package com.milavan.middleware.common.utils;

import android.widget.GridView;

public class GridViewUtil {
    public static void setDefaultSetting(GridView gridView){
        gridView.setFadingEdgeLength(0);
        gridView.setSelector(android.R.color.transparent);
    }
}
