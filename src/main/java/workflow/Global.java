/*
 * Checks for the main thread by comparing the calling thread's Looper with the main Looper; a
 * thread without a Looper gets false.
 */
package workflow;

import android.os.Looper;

public class Global {

    public static boolean isOnUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
