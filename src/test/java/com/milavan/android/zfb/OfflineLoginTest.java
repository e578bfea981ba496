/*
 * Drives the login screen with no active network and checks the offline path: a user who logged in
 * earlier on the device is offered the offline pages, and anyone else is refused. networkDown
 * removes the network before the login screen starts. offlineQuestion types the credentials,
 * checks the offline prompt and accepts it. Each test then reads either the next started activity
 * or the latest dialog to see where that answer led.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.activity.LoginActivity;
import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.dialog.AskOnceMoreDialogFragment;
import com.milavan.android.zfb.fragment.OfflineDeliverFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class OfflineLoginTest extends AppTestBase {

    /**
     * A null active network info makes the shadow ConnectivityManager report no connection to any
     * code that asks it afterwards.
     */
    private static void networkDown() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Returns the prompt after pressing its positive button, so a caller can compare it with the
     * latest dialog and tell whether a second dialog appeared.
     */
    private static AlertDialog offlineQuestion(LoginActivity login, String name, String password) {
        typeLogin(login, name, password);
        idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前为离线状态，是否进入离线发货页面？",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        return dialog;
    }

    @Test
    public void offlineLoginOpensOnlyTheOfflinePagesAfterTheCentreIsConfirmed() {
        // An online login first makes this device know the user; the second test skips this step
        // and is refused.
        loginAs("zhangwei", "zw123456");
        networkDown();
        LoginActivity login = startFromLauncher();
        offlineQuestion(login, "zhangwei", "zw123456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        RecyclerView grid = main.findViewById(R.id.rv_module);
        // Offline, the module grid holds just two entries, deliver and query, in that order.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("离线发货", text(row(grid, 0), R.id.tv_content));
        assertEquals("离线查询", text(row(grid, 1), R.id.tv_content));

        tapTitle(grid, "离线发货");
        AskOnceMoreDialogFragment ask = fragment(main, AskOnceMoreDialogFragment.class);
        View dialog = ask.getDialog().getWindow().getDecorView();
        assertEquals("已确认分拨中心?", text(dialog, R.id.tv_message));
        dialog.findViewById(R.id.ll_scan_confirm_yes).performClick();
        idle(0);
        assertTrue(fragment(main, OfflineDeliverFragment.class).isResumed());
    }

    @Test
    public void offlineLoginNeedsAnEarlierLoginOnThisDevice() {
        networkDown();
        LoginActivity login = startFromLauncher();
        AlertDialog question = offlineQuestion(login, "lina", "ln123456");
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        // Compared by identity: the latest dialog must be a new one, not the accepted prompt.
        assertTrue(refusal != question);
        assertEquals("该用户未登录过此设备,无法进行离线发货!",
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        // No activity is queued, so the refusal keeps the user on the login screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
