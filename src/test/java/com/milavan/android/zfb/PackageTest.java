/*
 * Exercises the package pages opened from the home group. Scanning a package code sets the current
 * package, and later waybill scans go into it, with the count in tv_left_content and each result
 * on the message line. scanAndWait pairs a scan with a wait on a view's text, because results show
 * up only after the scan has been handled. answer settles the confirm dialogs that switching,
 * interception and cancelling raise. Each PK07 or LP07 code stands for a fixed server state that
 * the assertions depend on.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.dialog.MessageDialogFragment;
import com.milavan.android.zfb.fragment.FlowTypeChooseFragment;

import org.junit.Test;

public class PackageTest extends AppTestBase {

    /**
     * Uses contains, so the wait ends once the expected text appears anywhere in the view's text,
     * labels included.
     */
    private static void scanAndWait(MainActivity main, String code, int id, String expected) {
        scan(main, code);
        waitFor(() -> shown(main, id).contains(expected));
    }

    @Test
    public void aWaybillScannedAfterAPackageGoesIntoIt() {
        MainActivity main = openFromHome("集包", "集包");
        scanAndWait(main, "PK0700000001", R.id.catv_set_pkg_num, "PK0700000001");
        // The package scan shows a count of 1; the waybill scan below is awaited on the count
        // reaching 2.
        assertEquals("1", shown(main, R.id.tv_left_content));
        scanAndWait(main, "LP0700000002", R.id.tv_left_content, "2");
        assertTrue(shown(main, R.id.catv_way_bill_num).contains("LP0700000002"));
        assertTrue(shown(main, R.id.catv_dist_dir).contains("杭州"));
        assertEquals("扫描成功", shown(main, R.id.tv_message));
    }

    @Test
    public void anotherPackageIsTakenOnlyAfterTheSwitchConfirm() {
        MainActivity main = openFromHome("集包", "集包");
        scanAndWait(main, "PK0700000001", R.id.catv_set_pkg_num, "PK0700000001");
        scan(main, "PK0700000002");
        // A second package code is not taken straight away: the field changes only after yes, and
        // the new package's count starts at 0.
        answer(main, "是否切换到集包号PK0700000002？", true);
        waitFor(() -> shown(main, R.id.catv_set_pkg_num).contains("PK0700000002"));
        assertEquals("0", shown(main, R.id.tv_left_content));
        // Switching also brings up a message dialog fragment; the test only waits for it to exist.
        waitFor(() -> fragment(main, MessageDialogFragment.class) != null);
    }

    @Test
    public void anInterceptedWaybillIsStoppedOrPassedAsTheUserAnswers() {
        MainActivity main = openFromHome("集包", "集包");
        scanAndWait(main, "PK0700000001", R.id.catv_set_pkg_num, "PK0700000001");
        scan(main, "LP0700000003");
        // Yes here ends in a success message and a count of 1, and no on the next waybill still
        // raises the count to 2; the first waybill scanned again is then refused as intercepted.
        answer(main, "拦截件", true);
        waitFor(() -> shown(main, R.id.tv_message).equals("扫描成功"));
        assertEquals("1", shown(main, R.id.tv_left_content));
        scan(main, "LP0700000004");
        answer(main, "拦截件", false);
        waitFor(() -> shown(main, R.id.tv_left_content).equals("2"));
        scanAndWait(main, "LP0700000003", R.id.tv_message, "运单已拦截，不能集包");
    }

    @Test
    public void cancellingEmptiesThePackageAndCannotBeRepeated() throws Exception {
        MainActivity main = openFromHome("集包", "取消集包");
        // The cancel page does not take waybills: it shows the package's waybill count and status.
        scanAndWait(main, "PK0700000003", R.id.catv_way_bill_count, "2");
        assertTrue(shown(main, R.id.catv_status).contains("已集包"));
        answer(main, "确定取消集包吗？", true);
        View stamp = main.findViewById(R.id.iv_cancel_stamp);
        waitFor(() -> stamp.getVisibility() == View.VISIBLE);
        // Keeps the rescan of the same package code from falling inside the page's repeat window.
        userPause();
        scanAndWait(main, "PK0700000003", R.id.catv_way_bill_count, "0");
        assertTrue(shown(main, R.id.catv_status).contains("已取消集包"));
        assertEquals(View.GONE, stamp.getVisibility());
        // A second cancel on the now empty package is refused by message, and the stamp stays
        // hidden.
        answer(main, "确定取消集包吗？", true);
        waitFor(() -> shown(main, R.id.tv_message).equals("集包内没有运单，无需取消"));
        assertEquals(View.GONE, stamp.getVisibility());
    }

    @Test
    public void aPackageWithoutFlowTypeTakesTheChosenOne() {
        MainActivity main = openFromHome("集包", "预集包");
        scanAndWait(main, "PK0700000004", R.id.catv_set_pkg_num, "PK0700000004");
        // This package has no flow type of its own, so tapping the dimension row opens the
        // chooser, and one type must be picked before waybills are taken.
        main.findViewById(R.id.srl_dimension).performClick();
        waitFor(() -> fragment(main, FlowTypeChooseFragment.class) != null
                && fragment(main, FlowTypeChooseFragment.class).isResumed());
        RecyclerView types = fragment(main, FlowTypeChooseFragment.class).getView().findViewById(R.id.rv_list);
        assertEquals(1, types.getAdapter().getItemCount());
        tapTitle(types, "普通集包");
        assertEquals("普通集包", shown(main, R.id.stv_dimension));
        scanAndWait(main, "LP0700000007", R.id.tv_left_content, "1");
        assertEquals("扫描成功", shown(main, R.id.tv_message));
    }

    @Test
    public void aPackageFlowCannotChangeAndAWaybillNeedsAFlowTypeFirst() {
        MainActivity main = openFromHome("集包", "预集包");
        // This package arrives with its flow type set, so the tap below is refused without a
        // chooser. Both refusals in this test are asserted without waiting, so they are shown at
        // once on the click and on the scan.
        scanAndWait(main, "PK0700000005", R.id.stv_dimension, "直发集包");
        main.findViewById(R.id.srl_dimension).performClick();
        assertEquals("集包中不能切换流向类型", shown(main, R.id.tv_message));
        scan(main, "PK0700000004");
        answer(main, "是否切换到集包号PK0700000004？", true);
        waitFor(() -> shown(main, R.id.catv_set_pkg_num).contains("PK0700000004"));
        scan(main, "LP0700000007");
        assertEquals("请先选择流向类型", shown(main, R.id.tv_message));
    }
}
