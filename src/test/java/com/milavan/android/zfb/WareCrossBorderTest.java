/*
 * Drives the cross-border pack page, the load-car handover page and the warehouse handover pages
 * through MainActivity the way a scanner user would, and checks what each page shows on screen or
 * in a toast. open logs in and taps tiles on the home grid. Each test then feeds barcodes by scan
 * or type, answers confirm dialogs through yes, and presses the finish button through finish.
 * Weights, counts and messages asserted here depend on the data behind each test barcode, so
 * changing a barcode changes every expected text after it. checkWeight taps a text on the pack
 * page, so it must be called while that page is showing.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.dialog.AskOnceMoreDialogFragment;
import com.milavan.android.zfb.dialog.ConfirmDialogFragment;
import com.milavan.android.zfb.fragment.cross_border.CrossBorderFragment;
import com.milavan.android.zfb.fragment.cross_border.ScanInputFragment;
import com.milavan.android.zfb.fragment.warehandover.CheckHandoverFragment;
import com.milavan.android.zfb.fragment.warehandover.WareHandoverFragment;
import com.milavan.android.zfb.fragment.warehandover.WareInfoListFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.wireless.zbar.ZBarScannerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

public class WareCrossBorderTest extends AppTestBase {

    /** Logs in as zhangwei, whose warehouse is 杭州萧山仓, and opens the page from home (a lone page from its group). */
    private static MainActivity open(String group, String page) {
        MainActivity main = loginAs("zhangwei", "zw123456");
        // The wait comes before any tap so that the pages opened next already find a selected
        // warehouse; the area check of the warehouse handover compares scanned areas against it.
        waitFor(() -> LoginManager.getSelectWareHouse() != null);
        tapTitle(grid(main), group);
        // A null page means the group tile opens its page by itself, as 仓配交接 does.
        if (page != null) {
            tapTitle(grid(main), page);
        }
        return main;
    }

    /** Types into the edit box of the page's view and presses Done, as the scanner's Enter does. */
    private static void type(Fragment page, int id, String code) {
        // The field is looked up in the page fragment's own view, so the id must belong to that
        // page's layout; a page whose view is not created yet throws here.
        EditText input = page.getView().findViewById(id);
        input.setText(code);
        // onEditorAction with IME_ACTION_DONE hands the action to the field's editor-action
        // listener, so setText alone would not submit the code.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(0);
    }

    /** Answers yes to the open confirm dialog of the type, after checking its message. */
    private static void yes(MainActivity main, Class<? extends DialogFragment> type, String message) {
        // The dialog appears only after the scan or finish is handled, so the helper waits for it
        // instead of reading it at once.
        waitFor(() -> fragment(main, type) != null);
        // The dialog's views live in its own window, so they are searched from its decor view;
        // main.findViewById would not reach tv_message there.
        View dialog = fragment(main, type).getDialog().getWindow().getDecorView();
        assertEquals(message, text(dialog, R.id.tv_message));
        dialog.findViewById(R.id.ll_scan_confirm_yes).performClick();
        idle(0);
    }

    private static void finish(MainActivity main) {
        userPause();
        // After revert is pressed, the same button id reads 撤销组包, so this helper presses it in
        // that mode too.
        main.findViewById(R.id.zfb_input_finish).performClick();
        idle(0);
    }

    /** Types the check weight on its own page, opened from the pack page. */
    private static void checkWeight(MainActivity main, String grams) {
        // Starts on the pack page: the weight input opens by tapping its shown label and closes
        // back to CrossBorderFragment once a weight is accepted, which the final wait confirms.
        tapShown(main.getWindow().getDecorView(), "输入复核重量");
        type(fragment(main, ScanInputFragment.class), R.id.appcommon_xscan_input, grams);
        waitFor(() -> fragment(main, CrossBorderFragment.class).isResumed());
    }

    @Test
    public void packGroupWeighsAndFinishesTheBigBag() {
        MainActivity main = open("跨境", "跨境组包");
        scan(main, "LP14000001");
        // Each waybill adds to the bag weight: 1.20 KG after the first and 2.00 KG after the
        // second, so the second waybill weighs 0.80 KG. The revert test confirms this by taking
        // the first one out.
        waitFor(() -> screen(main, R.id.catv_set_pkg_weight).contains("1.20 KG"));
        scan(main, "LP14000002");
        waitFor(() -> screen(main, R.id.catv_set_pkg_weight).contains("2.00 KG"));
        // tv_left_content holds the number of waybills in the bag, here 2; the revert test sees it
        // fall to 1.
        assertEquals("2", screen(main, R.id.tv_left_content));
        // a weight past what the page holds leaves the input open for another
        tapShown(main.getWindow().getDecorView(), "输入复核重量");
        type(fragment(main, ScanInputFragment.class), R.id.appcommon_xscan_input, "99999999999");
        // The input page stays resumed, so the too-long value was refused without returning to the
        // pack page.
        assertTrue(fragment(main, ScanInputFragment.class).isResumed());
        type(fragment(main, ScanInputFragment.class), R.id.appcommon_xscan_input, "2100");
        waitFor(() -> fragment(main, CrossBorderFragment.class).isResumed());
        // The accepted check weight is shown in grams as typed, 2100 G, while the bag weight is
        // shown in kilograms.
        assertTrue(screen(main, R.id.catv_set_pkg_check_weight).contains("2100 G"));
        finish(main);
        yes(main, ConfirmDialogFragment.class, "是否要完成组包？");
        // Finishing empties the page: once the bag is closed, the weight label falls back to its
        // bare prefix 重量：.
        waitFor(() -> screen(main, R.id.catv_set_pkg_weight).equals("重量："));
        assertEquals("扫描成功", screen(main, R.id.tv_message));
        // A second finish right after closing meets an empty bag, so the no-data guard from the
        // next test answers.
        finish(main);
        assertEquals("暂无组包数据！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishNeedsABagAndACheckWeight() {
        MainActivity main = open("跨境", "跨境组包");
        // With nothing scanned, finish is refused for missing bag data.
        finish(main);
        assertEquals("暂无组包数据！", ShadowToast.getTextOfLatestToast());
        scan(main, "LP14000001");
        waitFor(() -> screen(main, R.id.catv_set_pkg_weight).contains("1.20 KG"));
        // With a bag but no check weight, the refusal changes, so the bag is checked first and the
        // check weight second.
        finish(main);
        assertEquals("请输入核对后重量！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWaybillOfAnotherFlowAsksToSwitchTheBag() {
        MainActivity main = open("跨境", "跨境组包");
        scan(main, "LP14000001");
        waitFor(() -> screen(main, R.id.catv_set_pkg_weight).contains("1.20 KG"));
        // The first bag gets a check weight before the switch, so the test can show that the
        // switch clears it.
        checkWeight(main, "1200");
        scan(main, "LP14000003");
        // LP14000003 has another flow than the open bag; accepting the switch puts it into
        // BB14000004, as the message says.
        yes(main, ConfirmDialogFragment.class, "是否要切换组包？");
        assertEquals("流向不同，已组入大包BB14000004", screen(main, R.id.tv_message));
        // The check weight belonged to the previous bag and is back to its empty label, so the new
        // bag needs its own before finish.
        assertEquals("复核重量：", screen(main, R.id.catv_set_pkg_check_weight));
        assertTrue(screen(main, R.id.catv_set_pkg_weight).contains("2.00 KG"));
        checkWeight(main, "2000");
        finish(main);
        yes(main, ConfirmDialogFragment.class, "是否要完成组包？");
        waitFor(() -> screen(main, R.id.catv_set_pkg_weight).equals("重量："));
    }

    @Test
    public void aWaybillOfASmallPackageInTheBagIsAlreadyGrouped() {
        MainActivity main = open("跨境", "跨境组包");
        scan(main, "PK14000001");
        // Scanning the small package PK14000001 loads it as the open bag, showing 3.50 KG.
        waitFor(() -> screen(main, R.id.catv_set_pkg_weight).contains("3.50 KG"));
        scan(main, "LP14000004");
        // LP14000004 is reported as already grouped in BB14000003 rather than added; the count is
        // read only after the message appears, so the refused scan must leave it at 2.
        waitFor(() -> "已组包：BB14000003".equals(screen(main, R.id.tv_message)));
        assertEquals("2", screen(main, R.id.tv_left_content));
    }

    @Test
    public void revertTakesWaybillsOutOfTheBag() {
        MainActivity main = open("跨境", "跨境组包");
        scan(main, "LP14000001");
        waitFor(() -> screen(main, R.id.catv_set_pkg_weight).contains("1.20 KG"));
        scan(main, "LP14000002");
        waitFor(() -> screen(main, R.id.catv_set_pkg_weight).contains("2.00 KG"));
        // Revert switches the page to taking waybills out: the finish button now reads 撤销组包 and
        // the next scans remove instead of add.
        main.findViewById(R.id.zfb_action_revert).performClick();
        assertEquals("撤销组包", screen(main, R.id.zfb_input_finish));
        scan(main, "LP14000001");
        // Removing LP14000001 takes its 1.20 KG off, so 2.00 − 1.20 = 0.80 KG, and the count goes
        // from 2 to 1.
        waitFor(() -> screen(main, R.id.catv_set_pkg_weight).contains("0.80 KG"));
        assertEquals("1", screen(main, R.id.tv_left_content));
        ((EditText) main.findViewById(R.id.et_scan_input)).setText("");
        // With the scan box emptied, the 撤销组包 button answers with the barcode toast, not the
        // no-data toast of pack mode.
        finish(main);
        assertEquals("请输入正确的条码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadCarTakesThePlateThenBigBagsAndAsksForANewFlow() {
        MainActivity main = open("跨境", "发货交接");
        // The plate number is taken first; big bags follow it.
        scan(main, "浙A12345");
        assertTrue(screen(main, R.id.catv_plate_num).contains("浙A12345"));
        scan(main, "BB14000008");
        // Spaces are stripped before the search, so the handover number is found however the label
        // spaces it.
        waitFor(() -> screen(main, R.id.catv_handover_num).replace(" ", "").contains("EIR14000001"));
        assertTrue(screen(main, R.id.catv_set_pkg_count).contains("1"));
        scan(main, "BB14000009");
        // BB14000009 brings a flow other than the loaded bag's, and it is counted only after this
        // dialog is answered yes.
        yes(main, AskOnceMoreDialogFragment.class, "是否按[杭州-新加坡]流向装车？");
        waitFor(() -> screen(main, R.id.catv_set_pkg_count).contains("2"));
        // 4.00 is the total weight of both loaded bags.
        assertTrue(screen(main, R.id.catv_weight).contains("4.00"));
        assertEquals("扫描成功", screen(main, R.id.tv_message));
    }

    @Test
    public void wareHandoverMovesABatchOfTheChosenWarehouseIntoTheArea() {
        MainActivity main = open("仓配交接", null);
        CheckHandoverFragment check = fragment(main, CheckHandoverFragment.class);
        // AR14000002 is refused as an area of another warehouse than the selected one, and the
        // check page stays.
        type(check, R.id.trans_scan_input_textview, "AR14000002");
        waitFor(() -> "交接区不属于当前仓".equals(screen(main, R.id.ihandover_trans_scan_tips)));
        type(check, R.id.trans_scan_input_textview, "AR14000001");
        // The area of the current warehouse opens WareHandoverFragment; the wait checks both that
        // the fragment exists and that it is resumed.
        waitFor(() -> fragment(main, WareHandoverFragment.class) != null && fragment(main, WareHandoverFragment.class).isResumed());
        WareHandoverFragment ware = fragment(main, WareHandoverFragment.class);
        // The batch number is masked in the middle: AR14000001 is shown as AR14****01, keeping
        // four characters in front and two at the end.
        assertEquals("批次号：AR14****01", screen(main, R.id.catv_way_bill_num));
        type(ware, R.id.et_scan_input, "BT14000001");
        // A batch is refused until a warehouse is chosen on this page.
        assertEquals("请选择仓库", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.layout_bluetooth_choose).performClick();
        idle(200);
        // layout_bluetooth_choose opens WareInfoListFragment; the test waits until all three rows
        // are in, and the second row (index 1) is 杭州余杭仓.
        RecyclerView list = fragment(main, WareInfoListFragment.class).getView().findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        row(list, 1).performClick();
        waitFor(() -> ware.isResumed());
        assertEquals("杭州余杭仓", screen(main, R.id.tv_choose));
        userPause();
        type(ware, R.id.et_scan_input, "BT14000001");
        // Once a warehouse is chosen, the batch is accepted and the handover page closes,
        // returning to CheckHandoverFragment for the next area.
        waitFor(() -> !ware.isResumed());
        idle(500);
        assertTrue(check.isResumed());
    }

    @Test
    public void withoutAWarehouseTheAreaCheckAsksForOne() {
        // This test skips open(), so there is no wait for a selected warehouse, and the area check
        // is refused with the permission toast.
        MainActivity main = loginAs("zhouhang", "zh123456");
        tapTitle(grid(main), "仓配交接");
        type(fragment(main, CheckHandoverFragment.class), R.id.trans_scan_input_textview, "AR14000001");
        assertEquals("查仓/分拨失败，请管理员配置权限，稍后重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCameraReadsTheAreaNumber() throws Exception {
        MainActivity main = open("仓配交接", null);
        Toolbar bar = main.findViewById(R.id.toolbar);
        // The toolbar's scan action opens the ZBarScannerView, which is looked up only after
        // idle(600).
        bar.getMenu().findItem(R.id.menu_action_scan).getActionView().performClick();
        idle(600);
        ZBarScannerView camera = main.findViewById(R.id.appzpb_zbar_view1);
        // A frame built by frame() is handed in directly, as a camera preview would deliver it;
        // the area number it decodes takes the same path as typing AR14000001.
        camera.onPreviewFrame(frame("AR14000001", 640, 480), Camera.open());
        waitFor(() -> fragment(main, WareHandoverFragment.class) != null);
        // the scanner that left the screen keeps no decoding thread
        waitFor(() -> ((ExecutorService) ReflectionHelpers.getField(camera, "mDecoder")).isShutdown());
    }

    /** A camera preview frame (NV21) that shows the code as a CODE128 barcode. */
    private static byte[] frame(String code, int width, int height) throws Exception {
        // For a 640×480 frame the barcode is asked for at 600×240: width − 40 leaves 20 pixels on
        // each side, and height / 2 leaves a quarter above and below.
        BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, width - 40, height / 2);
        // NV21 holds width × height luma bytes followed by width × height / 2 interleaved chroma
        // bytes, which is 460800 bytes for 640×480.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 0xff turns every luma byte white before the bars are drawn.
        Arrays.fill(nv21, (byte) 0xff);
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                // Only the luma plane is written. For a 600-wide matrix, row y lands at y + height
                // / 4 (rows 120 to 359) and column x at x + 20 (columns 20 to 619), so black
                // modules become luma 0 inside the frame.
                nv21[(y + height / 4) * width + x + 20] = bars.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        return nv21;
    }
}
