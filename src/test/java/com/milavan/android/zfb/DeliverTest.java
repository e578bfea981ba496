/*
 * Tests the deliver, retail and load pages through the UI, against the StubServer. Each test opens
 * a page with openFromHome, scans codes into the activity's scan input, and waits for the message
 * line, the detail fields or a dialog. It then queries the server directly through post to check
 * that the barcode's state changed there. sLastCode records the last code scanned, so that an
 * immediate repeat is preceded by a user pause.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.dialog.AskOnceMoreDialogFragment;
import com.milavan.android.zfb.dialog.ConfirmDialogFragment;
import com.milavan.android.zfb.fragment.SiteChooseFragment;
import com.milavan.android.zfb.manager.LoginManager;

import org.junit.Test;

public class DeliverTest extends AppTestBase {

    /**
     * Static, so it carries over between tests in the same JVM; the only effect is an extra pause
     * when a test's first code equals the previous test's last.
     */
    private static String sLastCode;

    /** Scans as the scanner does; the page takes the same code again only after 150 ms. */
    private static void scanCode(MainActivity main, String code) {
        // For example, scanning PK0800000001 twice in a row waits 250 ms before the second scan,
        // while different codes are sent at once.
        if (code.equals(sLastCode)) {
            idle(0);
            userPause();
        }
        sLastCode = code;
        scan(main, code);
    }

    /** Scans and waits until the input's message reads as expected. */
    private static void scan(MainActivity main, String code, String message) {
        ((TextView) main.findViewById(R.id.tv_message)).setText("");
        // The message was cleared just before, so a message equal to the previous one cannot match
        // before the new scan has been answered.
        scanCode(main, code);
        shows(main, message);
    }

    /** Waits until the input's message reads as expected. */
    private static void shows(MainActivity main, String message) {
        try {
            // On timeout it fails with the text actually shown, not a bare "timed out".
            waitFor(() -> message.equals(shown(main, R.id.tv_message)));
        } catch (AssertionError e) {
            throw new AssertionError("shown: " + shown(main, R.id.tv_message));
        }
    }

    /** Waits for the dialog, checks its message and answers it. */
    private static void answer(MainActivity main, Class<? extends DialogFragment> type, String message, boolean yes) {
        // Unlike AppTestBase.answer, this takes the dialog type and clears the message before
        // tapping, so that a following shows waits for a fresh message.
        waitFor(() -> fragment(main, type) != null && fragment(main, type).getDialog() != null);
        View dialog = fragment(main, type).getDialog().getWindow().getDecorView();
        assertEquals(message, text(dialog, R.id.tv_message));
        ((TextView) main.findViewById(R.id.tv_message)).setText("");
        dialog.findViewById(yes ? R.id.ll_scan_confirm_yes : R.id.ll_scan_confirm_no).performClick();
        idle(0);
    }

    private String status(String barcode) throws Exception {
        // The session comes from LoginManager, so the query runs as the logged-in user. The
        // barcode is put into the JSON as it stands, so it must hold no quote or backslash.
        return post("mtop.milavan.dms.practice.package.doquery",
                "{\"session\":\"" + LoginManager.getSession() + "\",\"barcode\":\"" + barcode + "\"}");
    }

    @Test
    public void deliverCountsEachDeliveryAndRefusesRepeatsAndUnknownCodes() throws Exception {
        MainActivity main = openFromHome("发货", "发货");
        // A package scan fills the package number, direction and counts. The status check then
        // shows that a waybill inside the package was delivered too.
        scan(main, "PK0800000001", "扫描成功");
        assertTrue(shown(main, R.id.catv_num).contains("集包号：PK0800000001"));
        assertTrue(shown(main, R.id.catv_dist_dir).contains("杭州"));
        assertEquals("2", shown(main, R.id.tv_right_content));
        assertEquals("1", shown(main, R.id.tv_left_content));
        assertTrue(status("LP0800000011").contains("已发货"));
        scan(main, "PK0800000001", "已发货，请勿重复发货");
        scan(main, "LP0800000003", "未收货，不能发货");
        scan(main, "NOSUCH08", "条码不存在");
    }

    @Test
    public void deliverAsksAboutAnInterceptedWaybill() throws Exception {
        MainActivity main = openFromHome("发货", "发货");
        // scanCode rather than scan, because the answer here is a dialog, not a message.
        scanCode(main, "LP0800000002");
        waitFor(() -> shown(main, R.id.catv_num).contains("运单号：LP0800000002"));
        answer(main, ConfirmDialogFragment.class, "拦截件", true);
        shows(main, "扫描成功");
        assertTrue(shown(main, R.id.catv_num).contains("运单号：LP0800000002"));
        assertEquals("1", shown(main, R.id.tv_left_content));
        assertTrue(status("LP0800000002").contains("已拦截"));
        scan(main, "LP0800000002", "拦截件，不能发货");
    }

    @Test
    public void fastDeliverHoldsAPackageThenDeliversWaybillsIntoIt() throws Exception {
        MainActivity main = openFromHome("发货", "快速发货");
        // A waybill is refused until a package is held; after that, waybills go into it, and the
        // server records the package number on the waybill.
        scan(main, "LP0800000004", "请先扫描集包号");
        scanCode(main, "PK0800000002");
        waitFor(() -> shown(main, R.id.catv_set_pkg_num).contains("PK0800000002"));
        scan(main, "LP0800000004", "扫描成功");
        assertEquals("1", shown(main, R.id.tv_left_content));
        assertTrue(status("LP0800000004").contains("PK0800000002"));
        scan(main, "LP0800000002", "拦截件，请拦截");
    }

    @Test
    public void cancelDeliveryAsksThenStampsAndTheWaybillIsNoLongerDelivered() throws Exception {
        MainActivity main = openFromHome("发货", "取消发货");
        scanCode(main, "LP0800000005");
        answer(main, ConfirmDialogFragment.class, "确定取消发货吗？", true);
        // The stamp image becoming visible is the page's sign that the cancel went through.
        waitFor(() -> main.findViewById(R.id.iv_cancel_stamp).getVisibility() == View.VISIBLE);
        assertTrue(status("LP0800000005").contains("已收货"));
        scan(main, "LP0800000005", "未发货");
    }

    @Test
    public void deliverToVehicleTakesAPlateThenLoadsAndTheLockKeepsThePlate() throws Exception {
        MainActivity main = openFromHome("发货", "发货装车");
        // An unknown plate is refused. A known plate moves the prompt on to package or waybill
        // codes, with a count of 1.
        scan(main, "沪A99999", "请扫描车牌号");
        scan(main, "沪A08001", "集包号/运单号");
        assertTrue(shown(main, R.id.catv_way_bill_count).contains("1"));
        main.findViewById(R.id.layout1).performClick();
        scan(main, "LP0800000001", "扫描成功");
        assertTrue(shown(main, R.id.catv_way_bill_count).contains("2"));
        assertTrue(shown(main, R.id.catv_handover_num).contains("EIR0800000001"));
        scan(main, "PK0800000001", "扫描成功");
        assertTrue(shown(main, R.id.catv_way_bill_count).contains("4"));
        assertTrue(status("LP0800000012").contains("已装车"));
        // After the plate view is tapped, the next waybill scan is answered with the plate prompt,
        // not loaded.
        main.findViewById(R.id.catv_plate_num).performClick();
        scan(main, "LP0800000001", "请扫描车牌号");
    }

    @Test
    public void deliverToVehicleConfirmsAnotherFlowAndAnIntercept() throws Exception {
        MainActivity main = openFromHome("发货", "发货装车");
        scan(main, "沪A08001", "集包号/运单号");
        scanCode(main, "LP0800000004");
        // A waybill from another flow asks for confirmation, and yes loads it.
        answer(main, AskOnceMoreDialogFragment.class, "是否按[宁波]流向装车？", true);
        shows(main, "扫描成功");
        assertTrue(status("LP0800000004").contains("已装车"));
        scan(main, "沪A08001", "集包号/运单号");
        scanCode(main, "LP0800000002");
        // Answering no to the intercept dialog still loads the waybill, as the status check shows.
        answer(main, ConfirmDialogFragment.class, "拦截件", false);
        shows(main, "扫描成功");
        assertTrue(status("LP0800000002").contains("已装车"));
    }

    @Test
    public void retailDeliverLoadsAndConfirmsANewFlow() throws Exception {
        MainActivity main = openFromHome("零售", "零售发货");
        scan(main, "沪A08002", "集包号/运单号");
        scan(main, "PK0800000001", "扫描成功");
        assertTrue(shown(main, R.id.catv_dist_dir).contains("杭州"));
        scan(main, "沪A08002", "集包号/运单号");
        scanCode(main, "LP0800000004");
        answer(main, AskOnceMoreDialogFragment.class, "是否按[宁波]流向装车？", true);
        shows(main, "扫描成功");
        assertEquals("2", shown(main, R.id.tv_left_content));
    }

    private static void chooseReason(MainActivity main, String reason) {
        // Opens the type chooser, waits for its fragment, then taps the reason by its shown title
        // in rv_list.
        main.findViewById(R.id.layout_deliver_type_choose).performClick();
        idle(0);
        waitFor(() -> fragment(main, com.milavan.android.zfb.fragment.DeliverOtherChooseTypeFragment.class) != null);
        RecyclerView list = main.findViewById(R.id.rv_list);
        tapTitle(list, reason);
    }

    @Test
    public void otherDeliverNeedsAReasonAndDispatchAgainChoosesASite() throws Exception {
        MainActivity main = openFromHome("发货", "其它发货");
        scan(main, "LP0800000001", "请选择发货类型");
        // Waits until ResponseManager holds the reasons, so that the chooser's list has rows to
        // tap.
        waitFor(() -> com.milavan.android.zfb.manager.ResponseManager.getListDeliverOtherReasonResponse() != null);
        chooseReason(main, "补发");
        scan(main, "LP0800000001", "扫描成功");
        assertTrue(shown(main, R.id.catv_num).contains("LP0800000001"));

        chooseReason(main, "再配");
        scanCode(main, "LP0800000004");
        // This second scan is text rather than a code, and it leads to the site chooser.
        scanCode(main, "嘉兴");
        waitFor(() -> fragment(main, SiteChooseFragment.class) != null && fragment(main, SiteChooseFragment.class).isResumed());
        RecyclerView sites = main.findViewById(R.id.rv_list);
        // The result is unused; the call only lays the list out and binds its rows before paging.
        row(sites, 0);
        main.findViewById(R.id.b_page_down).performClick();
        row(sites, 0);
        // The second page-down tap follows the first closely, so a pause keeps it from being
        // dropped as a fast repeat.
        userPause();
        main.findViewById(R.id.b_page_down).performClick();
        idle(0);
        // Paging is expected to leave 4 sites, among them the one tapped next.
        waitFor(() -> sites.getAdapter().getItemCount() == 4);
        tapTitle(sites, "嘉兴22号站 - JX22");
        answer(main, ConfirmDialogFragment.class, "确定转至站点 嘉兴22号站 - JX22 吗？", true);
        shows(main, "运单号");
        assertTrue(status("LP0800000004").contains("JX22"));
    }

    @Test
    public void loadCarLoadsOnlyDeliveredWaybills() throws Exception {
        MainActivity main = openFromHome("装车", "装车");
        scan(main, "沪A99999", "请扫描车牌号");
        scan(main, "沪A08001", "集包号/运单号");
        // Only a delivered waybill loads: an undelivered one and a repeat are refused with their
        // own messages.
        scan(main, "LP0800000005", "扫描成功");
        assertTrue(shown(main, R.id.catv_way_bill_count).contains("2"));
        scan(main, "LP0800000001", "未发货，不能装车");
        scan(main, "LP0800000005", "已装车，请勿重复扫描");
    }

    @Test
    public void cancelLoadingAsksThenTakesTheWaybillOff() throws Exception {
        MainActivity main = openFromHome("装车", "取消装车");
        scanCode(main, "LP0800000006");
        answer(main, ConfirmDialogFragment.class, "确定取消装车吗？", true);
        // After the cancel, the page shows the waybill back in its delivered state, and a new scan
        // reports that it is not loaded.
        waitFor(() -> main.findViewById(R.id.iv_cancel_stamp).getVisibility() == View.VISIBLE);
        assertTrue(shown(main, R.id.catv_status).contains("已发货"));
        scan(main, "LP0800000006", "未装车");
    }
}
