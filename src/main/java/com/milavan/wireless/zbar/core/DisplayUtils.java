/*
 * Decides orientation from the display's pixel width and height: narrower than tall is portrait,
 * wider is landscape. A square display, such as 1080 by 1080, cannot be told apart that way. It
 * falls back to the configuration's orientation, reporting portrait for anything not landscape.
 */
package com.milavan.wireless.zbar.core;

import android.content.Context;
import android.content.res.Configuration;

public class DisplayUtils {

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE, from the screen size. */
    public static int getScreenOrientation(Context context) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm.widthPixels == dm.heightPixels) {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        }
        return dm.widthPixels < dm.heightPixels ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }
}
