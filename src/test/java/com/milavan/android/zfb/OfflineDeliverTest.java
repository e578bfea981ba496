/*
 * Covers the offline consign queue, stored as TaskModel rows in the app's LiteOrm database, with
 * the barcode in keyword1. offlinePage logs in online, drops the network, logs in again offline
 * and opens a page. Later tests restore the network or seed rows directly and then watch the rows:
 * status 2 marks an upload the server accepted, and executeCount grows with each failed send. The
 * tests rely on that order of login, offline login and reconnection, and on a pass every 10 s from
 * the thread started at login.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.milavan.android.zfb.activity.LoginActivity;
import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.dialog.AskOnceMoreDialogFragment;
import com.milavan.android.zfb.fragment.OfflineDeliverMonitorFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.task.model.TaskModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class OfflineDeliverTest extends AppTestBase {

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static LiteOrm queue() {
        // Opens the same database file the app writes, so tests can seed rows and read back upload
        // results.
        return LiteOrm.newSingleInstance(new DataBaseConfig(RuntimeEnvironment.getApplication(), "dms_zfb_app.db"));
    }

    private static TaskModel row(String barcode) {
        // Returns the first row for the barcode; with no match, get(0) throws
        // IndexOutOfBoundsException.
        return queue().query(new QueryBuilder<>(TaskModel.class).whereEquals("keyword1", barcode)).get(0);
    }

    /** Logs in online, then again without a network, as a user does who goes offline, to the page. */
    private static MainActivity offlinePage(String page) {
        loginAs("zhangwei", "zw123456");
        // A null active network means no connection, so the following login runs offline and must
        // be confirmed in an AlertDialog. The MainActivity it asks for is built from the recorded
        // intent, and a confirm dialog on the page is accepted if one appears.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        LoginActivity login = startFromLauncher();
        typeLogin(login, "zhangwei", "zw123456");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        tapTitle(grid(main), page);
        if (fragment(main, AskOnceMoreDialogFragment.class) != null) {
            View dialog = fragment(main, AskOnceMoreDialogFragment.class).getDialog().getWindow().getDecorView();
            dialog.findViewById(R.id.ll_scan_confirm_yes).performClick();
            idle(0);
        }
        return main;
    }

    private static void scanTo(MainActivity main, String code, String message) {
        scan(main, code);
        assertEquals(message, screen(main, R.id.tv_message));
    }

    @Test
    public void scansQueuedOfflineAreUploadedOnceOnlineAndAFailureIsCounted() throws Exception {
        // The network is saved before going offline so the same one can be restored later.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        MainActivity main = offlinePage("离线发货");
        scanTo(main, "LP0800000009", "扫描成功");
        userPause();
        // Scanning the same code again reports a duplicate, while an unknown code is still
        // accepted offline. The counter shows 2 distinct codes, and no send has been tried yet.
        scanTo(main, "LP0800000009", "重复扫描");
        scanTo(main, "NOSUCH08", "扫描成功");
        assertEquals("2", screen(main, R.id.tv_left_content));
        assertEquals(0, row("NOSUCH08").getExecuteCount());

        shadowOf(connectivity()).setActiveNetworkInfo(network);
        loginAs("zhangwei", "zw123456");
        // Once online, logging in starts the uploads. The unknown code fails once, giving count 1,
        // while LP0800000009 reaches status 2 with no failures and the server reports it as
        // shipped.
        waitFor(() -> row("NOSUCH08").getExecuteCount() == 1);
        assertEquals(2, row("LP0800000009").getStatus());
        assertEquals(0, row("LP0800000009").getExecuteCount());
        String status = post("mtop.milavan.dms.practice.package.doquery",
                "{\"session\":\"" + LoginManager.getSession() + "\",\"barcode\":\"LP0800000009\"}");
        assertTrue(status.contains("已发货"));
    }

    private static TaskModel task(String barcode, int status, int executeCount) {
        TaskModel task = new TaskModel();
        task.setType(TaskModel.OFFLINE_CONSIGN_TASK);
        task.setKeyword1(barcode);
        task.setData("{\"offlineBarcode\":\"" + barcode + "\"}");
        task.setKeyword2("zhangwei");
        task.setStatus(status);
        task.setExecuteCount(executeCount);
        return task;
    }

    @Test
    public void aSecondLoginLeavesOneTaskThreadUploading() throws Exception {
        // A pending row with no attempts is saved before any login.
        queue().save(task("NOSUCH08", 1, 0));
        // log in, leave the main screen (it logs out), log in again: each login's thread sends at once
        ActivityController<MainActivity> first = login("zhangwei", "zw123456");
        waitFor(() -> row("NOSUCH08").getExecuteCount() == 1);
        first.pause().stop().destroy();
        loginAs("zhangwei", "zw123456");
        waitFor(() -> row("NOSUCH08").getExecuteCount() == 2);
        // the next pass comes 10 s later, from the second login's thread alone
        Thread.sleep(12000);
        // 1 send from the first login plus 1 from the second plus 1 timed pass gives 3; a 4 would
        // mean the first login's thread was still running.
        assertEquals(3, row("NOSUCH08").getExecuteCount());
    }

    @Test
    public void monitorListsTheQueueFiltersAsYouTypeAndCountsFailedRows() {
        queue().save(task("LP0800000009", 2, 0));
        queue().save(task("LP0800000001", 2, 0));
        // Three rows are seeded: two uploaded, and one pending with 10 failed sends. The totals
        // show 3 rows, 1 of them failed.
        queue().save(task("NOSUCH08", 1, 10));
        MainActivity main = offlinePage("离线查询");
        ListView list = main.findViewById(R.id.listView);
        assertEquals("共扫描", screen(main, R.id.tv_left_title));
        assertEquals("3", screen(main, R.id.tv_left_content));
        assertEquals("1", screen(main, R.id.tv_right_content));

        ((EditText) main.findViewById(R.id.et_scan_input)).setText("SUCH");
        assertEquals("查询到", screen(main, R.id.tv_left_title));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(10, ((Map<?, ?>) list.getAdapter().getItem(0)).get("executeCount"));
        assertEquals("1", screen(main, R.id.tv_right_content));
        ((EditText) main.findViewById(R.id.et_scan_input)).setText("LP08");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("0", screen(main, R.id.tv_right_content));

        // a row tapped in a longer list, then copied from a shorter one, copies that list's row
        list.performItemClick(list, 1, 1);
        ((EditText) main.findViewById(R.id.et_scan_input)).setText("SUCH");
        // The copy action is called directly on the fragment; it must copy NOSUCH08, the only row
        // of the filtered list, even though position 1 was tapped in the longer one.
        fragment(main, OfflineDeliverMonitorFragment.class).onContextItemSelected(new RoboMenuItem(R.id.action_copy_row));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().contains("NOSUCH08"));
    }
}
