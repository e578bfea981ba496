/*
 * Rejects a click when the same join point, compared by its string form, was last allowed less
 * than 200 ms ago; the static fields hold the last allowed click for all callers.
 */
package com.milavan.android.zpb.aspect.operation;

import org.aspectj.lang.JoinPoint;

public class AntiFastDoubleClick {
    private static long lastClickTimeStamp;
    private static String clickedUI;

    private static final long MINI_INTERVAL = 200;

    public static boolean isCanProceed(JoinPoint joinPoint) {
        boolean isCanProceed = true;

        if (null != joinPoint) {
            // Example: if the same handler was allowed at t=1000 and clicked again at t=1150, 150
            // < 200 so it is blocked. The timestamp is not updated, so the window counts from the
            // last allowed click.
            if (System.currentTimeMillis() - lastClickTimeStamp < MINI_INTERVAL && joinPoint.toString().equals(clickedUI)) {
                isCanProceed = false;
            } else {
                lastClickTimeStamp = System.currentTimeMillis();
                clickedUI = joinPoint.toString();
            }
        }

        return isCanProceed;
    }
}
