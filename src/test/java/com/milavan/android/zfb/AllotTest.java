/*
 * Drives the allot handover pages end to end through the app's UI, against the StubServer that
 * AppTestBase starts for each test. Each test logs in, opens a page from the home list, then scans
 * codes or types them into the toolbar search, and waits until the page's title, counts or list
 * rows show the server's answer. The helpers find the resumed fragment of a type, push a code into
 * an input and fire its done action, and pick a row in the choice dialog.
 * AllotHandoverDataManager's static instance is cleared before each test, so ware info loaded in
 * one test is never seen by the next.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.modules.allothandover.AllotCancelLoadBoxScanFragment;
import com.milavan.android.zfb.modules.allothandover.AllotCancelLoadOrderScanFragment;
import com.milavan.android.zfb.modules.allothandover.AllotHandlerCodeFragment;
import com.milavan.android.zfb.modules.allothandover.AllotLoadBatchScanFragment;
import com.milavan.android.zfb.modules.allothandover.AllotLoadBoxScanFragment;
import com.milavan.android.zfb.modules.allothandover.AllotLoadOrderScanFragment;
import com.milavan.android.zfb.modules.allothandover.AllotUnloadBoxScanFragment;
import com.milavan.android.zfb.modules.allothandover.AllotUnloadCancelBoxScanFragment;
import com.milavan.android.zfb.modules.allothandover.AllotUnloadCancelOrderScanFragment;
import com.milavan.android.zfb.modules.allothandover.AllotUnloadOrderScanFragment;
import com.milavan.android.zfb.modules.allothandover.ChooseWareinfoFragment;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.dialog.ChooseDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AllotTest extends AppTestBase {

    @Before
    public void forgetShippers() {
        // Sets the singleton field to null by reflection, so that the manager and any ware info a
        // previous test loaded are not reused. The string must match the field's name in
        // AllotHandoverDataManager, or every test in this class fails at setup.
        ReflectionHelpers.setStaticField(AllotHandoverDataManager.class, "instance", null);
    }

    /** Logs in, opens the allot group from home, then the page with the title from the allot home. */
    private static MainActivity openPage(String title) {
        MainActivity main = loginAs("zhangwei", "zw123456");
        // grid is called again before each tap because, after the group's title is tapped, the
        // home list shows that group's pages in place of the groups.
        tapTitle(grid(main), "调拨交接");
        // The page title is tapped only once the manager reports ware info;
        // withoutShippersTheAllotHomeOpensNoPage shows that, without it, a page tap raises a toast
        // and opens nothing.
        waitFor(() -> AllotHandoverDataManager.getInstance().isHaveWareInfo());
        tapTitle(grid(main), title);
        return main;
    }

    /** The shown page of the type, once its view is up. */
    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        // The fragment can be in the manager before its view exists, so this waits for isResumed;
        // callers then call getView without a null check.
        waitFor(() -> fragment(main, type) != null && fragment(main, type).isResumed());
        return fragment(main, type);
    }

    /** Types into the page's input (the scan box, or the toolbar search) and ends it as the scanner does. */
    private static void enter(EditText input, String code) {
        input.setText(code);
        // Setting the text alone triggers nothing: the done action is what the scanner's Enter
        // sends and what the page reacts to. idle(0) runs only the work already posted, and server
        // answers come later, so callers still use waitFor.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(0);
    }

    private static void scanInto(Fragment page, String code) {
        // The allot pages scan into app_zfb_edittext inside the fragment's view, not into the
        // activity-level et_scan_input that AppTestBase.scan uses.
        enter(page.getView().findViewById(R.id.app_zfb_edittext), code);
    }

    /** Picks the row of the open choice dialog and confirms. */
    private static void choose(MainActivity main, int position) {
        // The pause keeps this selection from being dropped as a quick repeat of the tap or scan
        // that opened the dialog.
        userPause();
        ChooseDialogFragment dialog = (ChooseDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(ChooseDialogFragment.TAG);
        // The dialog's root view is reached through its confirm button, and both the list and the
        // confirm button are then looked up from that root.
        View content = dialog.getDialog().findViewById(R.id.ll_scan_confirm_yes).getRootView();
        // row lays the list out first; without that, the RecyclerView has no view holder at the
        // position to click. The row click only selects, and nothing happens until confirm is
        // clicked.
        row(content.findViewById(R.id.tv_recycler), position).performClick();
        content.findViewById(R.id.ll_scan_confirm_yes).performClick();
        idle(0);
    }

    /**
     * Unlike idle, this lets real time pass; an interruption becomes a test failure rather than
     * being ignored.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * In these tests, the pages show the server's refusals and warnings in this title view.
     */
    private static String title(Fragment page) {
        return text(page.getView(), R.id.zpp_zfb_scan_title);
    }

    /** The two counts of a count page's message block, as "left/right". */
    private static String counts(Fragment page) {
        // Both texts come from the same message block, so a block showing 2 and 1 reads "2/1", the
        // form the tests compare against.
        View block = page.getView().findViewById(R.id.app_zfb_scan_content_one);
        return text(block, R.id.app_zfb_scan_left_message) + "/" + text(block, R.id.app_zfb_scan_right_message);
    }

    /**
     * Reads a row's right-hand text, for example "3/3" once a batch's pallet is handed over, or
     * "0/1" for an order with nothing handed over.
     */
    private static String rowCount(RecyclerView list, int position) {
        return text(row(list, position), R.id.app_zfb_waybill_item_right_name);
    }

    @Test
    public void handoverByPalletAndByBox() {
        MainActivity main = openPage("调拨交接");
        AllotLoadOrderScanFragment orders = page(main, AllotLoadOrderScanFragment.class);
        RecyclerView orderList = orders.getView().findViewById(R.id.app_zfb_allot_handover_recycler);
        waitFor(() -> orderList.getAdapter().getItemCount() == 3);
        row(orderList, 0).performClick();
        idle(0);

        AllotLoadBatchScanFragment batches = page(main, AllotLoadBatchScanFragment.class);
        RecyclerView batchList = batches.getView().findViewById(R.id.app_zfb_allot_handover_recycler);
        waitFor(() -> batchList.getAdapter().getItemCount() == 2);
        assertEquals("派车单 DB1500000001", text(batches.getView(), R.id.app_zfb_allot_handover_name));
        enter(batches.getMenuTitle().getSearchView(), "db15p0000011");
        choose(main, 1);
        waitFor(() -> "3/3".equals(rowCount(batchList, 0)));
        assertEquals("剩余批次：1/2", text(batches.getView(), R.id.app_zfb_scan_bottom_message_bottom_left_message));

        // Tapping the second batch opens the choice dialog straight away, so choose runs before
        // page; the box page appears only after the dialog is confirmed.
        row(batchList, 1).performClick();
        idle(0);
        choose(main, 0);
        AllotLoadBoxScanFragment boxes = page(main, AllotLoadBoxScanFragment.class);
        scanInto(boxes, "DB15B00000121");
        waitFor(() -> "2/1".equals(counts(boxes)));
        // An unknown box leaves the counts as they were and only changes the title.
        scanInto(boxes, "DB15B00000999");
        waitFor(() -> "箱号不存在".equals(title(boxes)));
    }

    @Test
    public void aPalletHandedOverTwiceIsAWarning() {
        MainActivity main = openPage("调拨交接");
        AllotLoadOrderScanFragment orders = page(main, AllotLoadOrderScanFragment.class);
        waitFor(() -> ((RecyclerView) orders.getView().findViewById(R.id.app_zfb_allot_handover_recycler))
                .getAdapter().getItemCount() == 3);
        enter(orders.getMenuTitle().getSearchView(), "DB1500000002");
        AllotLoadBatchScanFragment batches = page(main, AllotLoadBatchScanFragment.class);
        waitFor(() -> ((RecyclerView) batches.getView().findViewById(R.id.app_zfb_allot_handover_recycler))
                .getAdapter().getItemCount() == 2);
        enter(batches.getMenuTitle().getSearchView(), "DB15P0000021");
        choose(main, 1);
        waitFor(() -> "该托盘已交接".equals(title(batches)));
    }

    @Test
    public void aShipperChosenOnTheAllotHomeListsItsOrders() {
        // Does not use openPage, because the warehouse must be changed on the home header before
        // any page is opened. idle(0) lets the header bind its name before it is read.
        MainActivity main = loginAs("zhangwei", "zw123456");
        tapTitle(grid(main), "调拨交接");
        waitFor(() -> AllotHandoverDataManager.getInstance().isHaveWareInfo());
        idle(0);
        View home = main.findViewById(R.id.home_top_choose_parent_id);
        assertEquals("杭州萧山仓", text(home, R.id.home_top_choose_name_id));
        home.performClick();
        idle(0);
        ChooseWareinfoFragment chooser = page(main, ChooseWareinfoFragment.class);
        // Row 1 of the chooser is the second warehouse. Choosing it returns to home and renames
        // the header.
        row(chooser.getView().findViewById(R.id.app_zfb_choose_recyclerview), 1).performClick();
        idle(0);
        assertEquals("杭州余杭仓", text(main.findViewById(R.id.home_top_choose_parent_id), R.id.home_top_choose_name_id));
        // This title names both the group and one of its pages; the group is already open, so this
        // tap opens the page, whose list then holds the single order of the new warehouse.
        tapTitle(grid(main), "调拨交接");
        AllotLoadOrderScanFragment orders = page(main, AllotLoadOrderScanFragment.class);
        RecyclerView list = orders.getView().findViewById(R.id.app_zfb_allot_handover_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("0/1", rowCount(list, 0));
    }

    @Test
    public void withoutShippersTheAllotHomeOpensNoPage() {
        // This user's ware info load is expected to fail. idle(1000) lets the group open and the
        // load settle before the page is tapped. The toast text and the missing fragment are the
        // only effects checked.
        MainActivity main = loginAs("wulei", "wl123456");
        tapTitle(grid(main), "调拨交接");
        idle(1000);
        tapTitle(grid(main), "调拨卸车");
        assertEquals("抱歉，获取仓数据失败，请稍候再试", ShadowToast.getTextOfLatestToast());
        assertEquals(null, fragment(main, AllotUnloadOrderScanFragment.class));
    }

    @Test
    public void aLoneAllotPageLoadsTheShippersItself() {
        MainActivity main = loginAs("zhoujie", "zj123456");
        // A single title tap reaches the order page here, and its list fills without the test
        // first waiting for ware info.
        tapTitle(grid(main), "调拨交接");
        AllotLoadOrderScanFragment orders = page(main, AllotLoadOrderScanFragment.class);
        RecyclerView list = orders.getView().findViewById(R.id.app_zfb_allot_handover_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void cancelHandoverOfScannedBoxes() {
        MainActivity main = openPage("取消调拨交接");
        AllotCancelLoadOrderScanFragment order = page(main, AllotCancelLoadOrderScanFragment.class);
        scanInto(order, "DB1500000009");
        waitFor(() -> "派车单不存在".equals(title(order)));
        scanInto(order, "DB1500000002");
        // choose casts the result of the tag lookup and would fail on a missing dialog, so the
        // test waits for the dialog to appear first.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(ChooseDialogFragment.TAG) != null);
        choose(main, 0);

        AllotCancelLoadBoxScanFragment boxes = page(main, AllotCancelLoadBoxScanFragment.class);
        waitFor(() -> "2/0".equals(counts(boxes)));
        // A box that was never handed over is refused in the title, and the counts stay at "2/0".
        scanInto(boxes, "DB15B00000221");
        waitFor(() -> "该箱未交接，不能撤销".equals(title(boxes)));
        scanInto(boxes, "DB15B00000211");
        waitFor(() -> "2/1".equals(counts(boxes)));
        // The toolbar's right view submits the scanned boxes; afterwards the counts drop to "1/0".
        boxes.getMenuTitle().getRightView().performClick();
        waitFor(() -> "1/0".equals(counts(boxes)));
    }

    @Test
    public void unloadHandedOverBoxes() {
        MainActivity main = openPage("调拨卸车");
        AllotUnloadOrderScanFragment order = page(main, AllotUnloadOrderScanFragment.class);
        scanInto(order, "DB1500000001");
        waitFor(() -> "该派车单未交接".equals(title(order)));
        // Unlike cancelling a handover, a valid order opens the box page directly, with no choice
        // dialog.
        scanInto(order, "DB1500000002");

        AllotUnloadBoxScanFragment boxes = page(main, AllotUnloadBoxScanFragment.class);
        waitFor(() -> "2/0".equals(counts(boxes)));
        scanInto(boxes, "DB15B00000221");
        waitFor(() -> "该箱未交接，不能卸车".equals(title(boxes)));
        scanInto(boxes, "DB15B00000211");
        waitFor(() -> "2/1".equals(counts(boxes)));
        boxes.getMenuTitle().getRightView().performClick();
        // the submit's answer, then the page's reload of its counts, which resets the title
        for (int i = 0; i < 4; i++) {
            userPause();
            idle(0);
        }
        // The second submit, with nothing scanned, must give the empty-scan title; that only works
        // once the reload after the first submit has reset it.
        boxes.getMenuTitle().getRightView().performClick();
        waitFor(() -> "没有已扫描的箱，请先扫描".equals(title(boxes)));
    }

    @Test
    public void cancelUnloadOfUnloadedBoxes() {
        MainActivity main = openPage("取消调拨卸车");
        AllotUnloadCancelOrderScanFragment order = page(main, AllotUnloadCancelOrderScanFragment.class);
        scanInto(order, "DB1500000002");
        waitFor(() -> "该派车单未卸车".equals(title(order)));
        scanInto(order, "DB1500000003");

        AllotUnloadCancelBoxScanFragment boxes = page(main, AllotUnloadCancelBoxScanFragment.class);
        waitFor(() -> "2/0".equals(counts(boxes)));
        scanInto(boxes, "DB15B00000311");
        waitFor(() -> "2/1".equals(counts(boxes)));
        // Runs the work left from the first scan before the real-time pause, so the pause is
        // measured after the page has handled it.
        idle(0);
        sleep(200); // a repeat within 150 ms is taken for the scanner's double read and dropped
        scanInto(boxes, "DB15B00000311");
        waitFor(() -> "该箱已撤销卸车".equals(title(boxes)));
        boxes.getMenuTitle().getRightView().performClick();
        waitFor(() -> "1/0".equals(counts(boxes)));
    }

    @Test
    public void handoverCodeShowsTheUsersCodeAsAnImage() {
        MainActivity main = openPage("交接码");
        AllotHandlerCodeFragment code = page(main, AllotHandlerCodeFragment.class);
        ImageView image = code.getView().findViewById(R.id.app_zfb_allot_handover_code_image);
        // Waits until the image view holds a BitmapDrawable, because the image is produced
        // asynchronously; the check then only asserts that a bitmap exists, not what it encodes.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }
}
