// Stands in for the status bar helper: sets the window's status bar colour.
package com.githang.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarCompat {

    public static void setStatusBarColor(Activity activity, int color) {
        // Below Lollipop this stub does nothing, unlike the library, which also tints KitKat.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
