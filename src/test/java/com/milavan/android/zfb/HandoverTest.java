/*
 * Robolectric tests of the batch handover pages: a batch is handed over, its waybills are sampled,
 * and it is loaded onto a chosen vehicle or a trunk load order, then found again by query. Each
 * test logs in and opens a page of the handover activity through its home module list. After each
 * scan or tap, page() reads the current fragment in trans_fragment again. Scans go through the
 * shared input, and each check waits until a chosen view shows an expected text. Some tests check
 * the result by posting a load order query to the service with the login session.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.activity.TransitionActivity;
import com.milavan.android.zfb.dialog.ConfirmDialogFragment;
import com.milavan.android.zfb.fragment.BatchCodeSearchDetailFragment;
import com.milavan.android.zfb.fragment.SampleHandoverLoadResultFragment;
import com.milavan.android.zfb.fragment.SearchScanFragment;
import com.milavan.android.zfb.fragment.WaybillSearchDetailFragment;
import com.milavan.android.zfb.fragment.handover.HandoverAndLoadFragment;
import com.milavan.android.zfb.fragment.handover.HandoverDepartFragment;
import com.milavan.android.zfb.fragment.handover.HandoverDetailFragment;
import com.milavan.android.zfb.fragment.handover.LoadTruckFragment;
import com.milavan.android.zfb.fragment.handover.SampleBatchFragmentV2;
import com.milavan.android.zfb.fragment.handover.TrunkHandoverLoadFragment;
import com.milavan.android.zfb.fragment.handover.TrunkHandoverScanFragment;
import com.milavan.android.zfb.fragment.handover.VehicleChooseFragment;
import com.milavan.android.zfb.fragment.handover.HandoverScanFragment;
import com.milavan.android.zfb.fragment.handover.SampleBatchResultFragment;
import com.milavan.android.zfb.fragment.handover.TransitionHomeFragment;
import com.milavan.android.zfb.fragment.handover.TransitionListFragment;
import com.milavan.android.zfb.manager.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HandoverTest extends AppTestBase {

    /** Logs in, opens the 交接 group from home and, in the handover screen, the page with the title. */
    private static TransitionActivity openPage(String user, String password, String title) {
        MainActivity main = loginAs(user, password);
        waitFor(() -> LoginManager.getSelectWareHouse() != null);
        tapTitle(main.findViewById(R.id.rv_module), "交接");
        TransitionActivity transition = Robolectric.buildActivity(TransitionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        tapTitle(fragment(transition, TransitionHomeFragment.class).getView().findViewById(R.id.rv_module), title);
        return transition;
    }

    private static Fragment page(TransitionActivity transition) {
        idle(0);
        return transition.getSupportFragmentManager().findFragmentById(R.id.trans_fragment);
    }

    /** Scans into the page's handover input and waits until the page shows the expected text. */
    private static void scanUntil(TransitionActivity transition, String code, int id, String expected) {
        try {
            Thread.sleep(350); // the page drops a repeat of the same code within 350 ms
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        EditText input = page(transition).getView().findViewById(R.id.trans_scan_input_textview);
        input.setText(code);
        input.onEditorAction(6);
        // The view is checked for first because a scan can replace the page, so the wait keeps
        // polling through the change.
        waitFor(() -> page(transition).getView().findViewById(id) != null
                && expected.equals(text(page(transition).getView(), id)));
    }

    /** Taps the footer button of a handover list once its rows are in. */
    private static void tapFooter(TransitionActivity transition) {
        RecyclerView rows = page(transition).getView().findViewById(R.id.trans_list);
        // More than 2 because the header and footer rows are counted too, so at least one data row
        // must have loaded.
        waitFor(() -> rows.getAdapter().getItemCount() > 2);
        page(transition).getView().findViewById(R.id.trans_list_footer_button).performClick();
        idle(0);
    }

    /** Picks the vehicle in the row of the vehicle list; the page goes back to its opener. */
    private static void chooseVehicle(TransitionActivity transition, int position) {
        assertTrue(page(transition) instanceof VehicleChooseFragment);
        RecyclerView vehicles = page(transition).getView().findViewById(R.id.vehicle_list_view);
        // Three vehicles are listed. The tests pick position 0, which has a driver, or position 2,
        // which does not.
        waitFor(() -> vehicles.getAdapter().getItemCount() == 3);
        row(vehicles, position).performClick();
        idle(0);
    }

    @Test
    public void theListShowsTheWaitingBatchesAndARowOpensTheBatch() {
        TransitionActivity transition = openPage("zhangwei", "zw123456", "交接");
        TransitionListFragment list = (TransitionListFragment) page(transition);
        RecyclerView rows = list.getView().findViewById(R.id.trans_list);
        // the waiting batches of the first warehouse, between the list's header and footer rows
        waitFor(() -> rows.getAdapter().getItemCount() == 2 + 2);
        GridView header = list.getView().findViewById(R.id.trans_gview);
        // The header cells are built through the grid's adapter. The first cell is waited for
        // because the summary loads after the list does.
        waitFor(() -> "2".equals(text(header.getAdapter().getView(0, null, header), R.id.trans_header_value)));
        assertEquals("5", text(header.getAdapter().getView(1, null, header), R.id.trans_header_value));
        assertEquals("12.0", text(header.getAdapter().getView(2, null, header), R.id.trans_header_value));
        // Row 1 is the first batch, because row 0 is the header.
        row(rows, 1).performClick();
        waitFor(() -> page(transition) instanceof HandoverDetailFragment);
        // The code shows in groups of four: BP1200000001 as BP12 0000 0001.
        assertEquals("BP12 0000 0001", text(page(transition).getView(), R.id.search_detail_batch_code_textview));
        assertEquals("未交接", text(page(transition).getView(), R.id.search_detail_handover_status_textview));
        assertEquals("3", text(page(transition).getView(), R.id.search_result_header_info_nohandovercount));
    }

    @Test
    public void withNoWarehouseAHandoverPageDoesNotOpen() {
        MainActivity main = loginAs("qianlei", "ql123456");
        // There is no warehouse wait here: the tap fails with a toast, and the home page stays in
        // place.
        tapTitle(main.findViewById(R.id.rv_module), "交接");
        TransitionActivity transition = Robolectric.buildActivity(TransitionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        tapTitle(fragment(transition, TransitionHomeFragment.class).getView().findViewById(R.id.rv_module), "交接");
        assertEquals("抱歉，获取仓数据失败，请稍候再试", ShadowToast.getTextOfLatestToast());
        assertTrue(page(transition) instanceof TransitionHomeFragment);
    }

    @Test
    public void aBatchIsHandedOverSampledAndFinishedOnTheBackConfirm() {
        TransitionActivity transition = openPage("zhangwei", "zw123456", "交接");
        tapFooter(transition);
        assertTrue(page(transition) instanceof HandoverScanFragment);
        // An unknown batch is refused by name. BP1200000001 is handed over with its 3 packages.
        scanUntil(transition, "BP1299999999", R.id.trans_scan_content_error_text, "单号不存在：BP1299999999");
        scanUntil(transition, "BP1200000001", R.id.trans_scan_content_success_count, "3");
        // A waybill from another batch is refused. One from this batch opens sampling, with a
        // count of 1 that a second waybill raises to 2.
        scanUntil(transition, "LP1200000021", R.id.trans_scan_content_error_text, "包裹不属于批次BP1200000001");
        scanUntil(transition, "LP1200000011", R.id.trans_result_package_num, "1");
        assertTrue(page(transition) instanceof SampleBatchResultFragment);
        scanUntil(transition, "LP1200000012", R.id.trans_result_package_num, "2");

        // Back during sampling asks whether to finish, and confirming returns to the scan page.
        transition.onBackPressed();
        idle(0);
        ConfirmDialogFragment confirm = fragment(transition, ConfirmDialogFragment.class);
        assertEquals("您是否提交完成抽检操作？", text(confirm.getDialog().getWindow().getDecorView(), R.id.tv_message));
        assertEquals("完成", text(confirm.getDialog().getWindow().getDecorView(), R.id.ll_scan_confirm_yes_name));
        confirm.getDialog().findViewById(R.id.ll_scan_confirm_yes).performClick();
        waitFor(() -> page(transition) instanceof HandoverScanFragment);
        // the finished batch's last waybill was handed over with it
        scanUntil(transition, "LP1200000013", R.id.trans_scan_content_error_text, "运单已交接：LP1200000013");
    }

    @Test
    public void aSampledBatchDepartsFromItsUncheckedPackages() {
        TransitionActivity transition = openPage("zhangwei", "zw123456", "交接");
        tapFooter(transition);
        // BP1200000002 is held with 2 packages, and scanning BP1200000001 moves on to that batch
        // with 3.
        scanUntil(transition, "BP1200000002", R.id.trans_scan_content_success_count, "2");
        // another batch's code finishes the held one and holds that batch
        scanUntil(transition, "BP1200000001", R.id.trans_scan_content_success_count, "3");
        scanUntil(transition, "LP1200000011", R.id.trans_result_package_num, "1");
        // The toolbar's input action opens SampleBatchFragmentV2, and its success view leads on to
        // the departure page.
        transition.getToolbar().getMenu().findItem(R.id.menu_action_input).getActionView().performClick();
        assertTrue(page(transition) instanceof SampleBatchFragmentV2);
        page(transition).getView().findViewById(R.id.trans_scan_content_success).performClick();
        waitFor(() -> page(transition) instanceof HandoverDepartFragment);
        View depart = page(transition).getView();
        // Two batches wait to depart, and the depart button takes them away.
        assertEquals("待发车：2", text(depart, R.id.zfb_handover_depart_batch_wait_departed));
        depart.findViewById(R.id.zfb_handover_depart).performClick();
        waitFor(() -> page(transition) instanceof SampleBatchResultFragment);
        // The departed batch's last waybill is then refused, and the message names the batch.
        scanUntil(transition, "LP1200000012", R.id.trans_result_title, "批次已发车：BP1200000001");
    }

    @Test
    public void aLoadingUserChoosesAVehicleAndLoadsAHandedOverBatch() {
        MainActivity main = loginAs("fenglin", "fl123456");
        waitFor(() -> LoginManager.getSelectWareHouse() != null);
        tapTitle(main.findViewById(R.id.rv_module), "交接装车");
        TransitionActivity transition = Robolectric.buildActivity(TransitionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // a batch's detail shows for this list's permission too
        RecyclerView rows = page(transition).getView().findViewById(R.id.trans_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 2 + 2);
        // Row 2 is the second batch, after the header and the first batch.
        row(rows, 2).performClick();
        waitFor(() -> page(transition) instanceof HandoverDetailFragment);
        assertEquals("BP12 0000 0002", text(page(transition).getView(), R.id.search_detail_batch_code_textview));
        transition.onBackPressed();
        tapFooter(transition);
        chooseVehicle(transition, 2);
        assertTrue(page(transition) instanceof LoadTruckFragment);
        // The vehicle at position 2 has no driver bound, so no load order can be made and the
        // message names its plate.
        scanUntil(transition, "BP1200000003", R.id.trans_scan_content_error_text, "生成装车单失败：车辆浙A12003未绑定司机");

        // Tapping the vehicle header reopens the chooser, and position 0 gives 浙A12001.
        page(transition).getView().findViewById(R.id.trans_scan_header_vehicle_view).performClick();
        idle(0);
        chooseVehicle(transition, 0);
        assertEquals("浙A12001", text(page(transition).getView(), R.id.trans_scan_header_vehicle_view_code));
        scanUntil(transition, "BP1200000003", R.id.trans_scan_content_success_count, "1");
        assertEquals("已装车批次", text(page(transition).getView(), R.id.trans_scan_content_sucess_title));
        assertEquals("2", text(page(transition).getView(), R.id.trans_scan_header_info_value1));
        // A batch still waiting for handover cannot be loaded.
        scanUntil(transition, "BP1200000001", R.id.trans_scan_content_error_text, "批次待交接，不能装车：BP1200000001");
    }

    @Test
    public void aBatchIsHandedOverAndLoadedOnTheChosenVehicle() throws Exception {
        TransitionActivity transition = openPage("zhangwei", "zw123456", "交接并装车");
        tapFooter(transition);
        chooseVehicle(transition, 0);
        assertTrue(page(transition) instanceof HandoverAndLoadFragment);
        scanUntil(transition, "BP1200000002", R.id.trans_scan_content_success_count, "2");
        scanUntil(transition, "LP1200000021", R.id.trans_result_package_num, "1");
        assertTrue(page(transition) instanceof SampleHandoverLoadResultFragment);
        // Finishing the sample returns to the handover-and-load page with the batch loaded.
        page(transition).getView().findViewById(R.id.trans_result_finished).performClick();
        waitFor(() -> page(transition) instanceof HandoverAndLoadFragment);
        // The load order is read from the service with the login session, so the check does not
        // depend on what the page shows.
        String bill = post("mtop.milavan.tms.trans.delivery.getloadorderdetail",
                "{\"session\":\"" + LoginManager.getSession() + "\",\"loadOrderCode\":\"LD1200000001\"}");
        assertTrue(bill, bill.contains("\"packageSum\":2") && bill.contains("\"driverLicense\":\"浙A12001\""));
    }

    @Test
    public void twoBatchesAreHandedOverAndLoadedOneAfterTheOther() throws Exception {
        TransitionActivity transition = openPage("zhangwei", "zw123456", "交接并装车");
        tapFooter(transition);
        chooseVehicle(transition, 0);
        // each batch: its code, its package count and a waybill of it to sample
        for (String[] batch : new String[][] {{"BP1200000002", "2", "LP1200000021"}, {"BP1200000001", "3", "LP1200000011"}}) {
            scanUntil(transition, batch[0], R.id.trans_scan_content_success_count, batch[1]);
            scanUntil(transition, batch[2], R.id.trans_result_package_num, "1");
            tapShown(page(transition).getView(), "完成");
            waitFor(() -> page(transition) instanceof HandoverAndLoadFragment);
        }
        String bill = post("mtop.milavan.tms.trans.delivery.getloadorderdetail",
                "{\"session\":\"" + LoginManager.getSession() + "\",\"loadOrderCode\":\"LD1200000001\"}");
        // Both batches went onto the same load order: 2 + 3 = 5 packages.
        assertTrue(bill, bill.contains("\"packageSum\":5"));
    }

    @Test
    public void aBatchLeftInSamplingIsTakenUpAgainOnItsBill() throws Exception {
        TransitionActivity transition = openPage("zhangwei", "zw123456", "交接并装车");
        tapFooter(transition);
        chooseVehicle(transition, 0);
        scanUntil(transition, "BP1200000002", R.id.trans_scan_content_success_count, "2");
        scanUntil(transition, "LP1200000021", R.id.trans_result_package_num, "1");
        // back without finishing: the page forgets the batch; scanned again, it goes on sampling
        transition.onBackPressed();
        idle(0);
        ConfirmDialogFragment confirm = fragment(transition, ConfirmDialogFragment.class);
        // Declining leaves sampling unfinished and returns to the handover-and-load page.
        confirm.getDialog().findViewById(R.id.ll_scan_confirm_no).performClick();
        waitFor(() -> page(transition) instanceof HandoverAndLoadFragment);
        userPause();
        // BP1200000002 is scanned again and still counts 2. A different waybill of it,
        // LP1200000022, then opens sampling with a count of 1.
        scanUntil(transition, "BP1200000002", R.id.trans_scan_content_success_count, "2");
        scanUntil(transition, "LP1200000022", R.id.trans_result_package_num, "1");
    }

    @Test
    public void aTrunkLoadBillIsScannedThenLoaded() {
        TransitionActivity transition = openPage("zhangwei", "zw123456", "干线装车");
        tapFooter(transition);
        assertTrue(page(transition) instanceof TrunkHandoverScanFragment);
        // An unknown load order is refused by name.
        scanUntil(transition, "LD1299999999", R.id.trans_scan_content_error_text, "装车单不存在：LD1299999999");
        EditText input = page(transition).getView().findViewById(R.id.trans_scan_input_textview);
        // The page changes on this scan, so the wait is on the page type instead of a text. The
        // trunk page shows the order's vehicle, 浙A12002.
        input.setText("LD1290000001");
        input.onEditorAction(6);
        waitFor(() -> page(transition) instanceof TrunkHandoverLoadFragment);
        assertEquals("浙A12002", text(page(transition).getView(), R.id.trans_scan_header_vehicle_view_code));
        scanUntil(transition, "BP1200000003", R.id.trans_scan_content_success_count, "1");
        assertEquals("2", text(page(transition).getView(), R.id.trans_scan_header_info_value1));
        // A batch scanned a second time is refused as already loaded.
        scanUntil(transition, "BP1200000003", R.id.trans_scan_content_error_text, "批次已装车：BP1200000003");
    }

    @Test
    public void theHandoverQueryShowsABatchAndAWaybill() {
        MainActivity main = loginAs("sunli", "sl123456");
        waitFor(() -> LoginManager.getSelectWareHouse() != null);
        tapTitle(main.findViewById(R.id.rv_module), "交接查询");
        TransitionActivity transition = Robolectric.buildActivity(TransitionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(page(transition) instanceof SearchScanFragment);
        // A batch of another warehouse is refused, while BP1200000005 opens its detail.
        scanUntil(transition, "BP1200000001", R.id.trans_scan_content_error_text, "批次不属于当前仓：BP1200000001");
        EditText input = page(transition).getView().findViewById(R.id.trans_scan_input_textview);
        input.setText("BP1200000005");
        input.onEditorAction(6);
        waitFor(() -> page(transition) instanceof BatchCodeSearchDetailFragment);
        assertEquals("未交接", text(page(transition).getView(), R.id.search_detail_handover_status_textview));
        transition.onBackPressed();
        // Back restores the scan page, but its view can be a new one, so the input is looked up
        // again.
        input = page(transition).getView().findViewById(R.id.trans_scan_input_textview);
        input.setText("LP1200000051");
        input.onEditorAction(6);
        waitFor(() -> page(transition) instanceof WaybillSearchDetailFragment);
        // The waybill code shows in groups of four: LP1200000051 as LP12 0000 0051.
        assertEquals("LP12 0000 0051", text(page(transition).getView(), R.id.search_detail_package_code_textview));
    }
}
