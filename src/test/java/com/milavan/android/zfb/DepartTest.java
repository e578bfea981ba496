/*
 * Robolectric tests that drive the departure, arrival, old-page and unloading flows of the
 * handover activity from login onwards. Each test opens a page from the home module list, then
 * scans codes or taps buttons and checks what the fragment in the activity's trans_fragment
 * container shows. Every helper reads that container again through page(), which calls idle(0)
 * first, so a check always sees the page the last action left in place. Answers to scans and list
 * loads arrive later, so checks on loaded data wait on a condition instead of asserting once.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.activity.TransitionActivity;
import com.milavan.android.zfb.fragment.SealScanFragment;
import com.milavan.android.zfb.fragment.VehicleTaskDetailFragment;
import com.milavan.android.zfb.fragment.handover.SendVehicleFragment;
import com.milavan.android.zfb.fragment.handover.TransitionHomeFragment;
import com.milavan.android.zfb.fragment.handover.UnLoadTruckScanLoadIdFragment;
import com.milavan.android.zfb.fragment.handover.UnLoadTruckScanPackageOrBillFragment;
import com.milavan.android.zfb.fragment.handover.UnlockScanFragment;
import com.milavan.android.zfb.fragment.handover.UnlockSealFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.modules.dialog.ConfirmZFBDialogFragment;
import com.milavan.android.zfb.modules.handover.HandoverArriveHistoryFragment;
import com.milavan.android.zfb.modules.handover.HandoverArriveScanFragment;
import com.milavan.android.zfb.modules.handover.HandoverArriveUnBindScanFragment;
import com.milavan.android.zfb.modules.handover.HandoverArriveUnbindCameraScanFragment;
import com.milavan.android.zfb.modules.handover.HandoverDepartBindCameraScanFragment;
import com.milavan.android.zfb.modules.handover.HandoverDepartBindScanFragment;
import com.milavan.android.zfb.modules.handover.HandoverDepartHistoryFragment;
import com.milavan.android.zfb.modules.handover.HandoverDepartScanFragment;
import com.milavan.android.zfb.modules.handover.HandoverVehicleDetailFragment;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.wireless.zbar.Result;
import com.milavan.wireless.zbar.ZBarScannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DepartTest extends AppTestBase {

    /** Logs in, opens the 交接 group from home and, in the handover screen, the page with the title. */
    private static TransitionActivity openPage(String title) {
        MainActivity main = loginAs("zhangwei", "zw123456");
        // The wait comes before any tap because the handover pages need a selected warehouse;
        // without one a page refuses to open, as HandoverTest shows.
        waitFor(() -> LoginManager.getSelectWareHouse() != null);
        tapTitle(main.findViewById(R.id.rv_module), "交接");
        // Under Robolectric, tapping 交接 only records the start intent. The activity is built from
        // that intent and taken through its lifecycle by setup().
        TransitionActivity transition = Robolectric.buildActivity(TransitionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The handover home fragment has its own module list, and tapping a title there swaps the
        // chosen page into trans_fragment.
        tapTitle(fragment(transition, TransitionHomeFragment.class).getView().findViewById(R.id.rv_module), title);
        return transition;
    }

    private static Fragment page(TransitionActivity transition) {
        // Idling first lets a fragment change posted by the last tap be committed; without it the
        // page the test just left could be returned.
        idle(0);
        return transition.getSupportFragmentManager().findFragmentById(R.id.trans_fragment);
    }

    private static ZFBBaseScanFragment scanPage(TransitionActivity transition) {
        // The cast is unchecked, so it is only used where the current page has the menu title of a
        // scan page.
        return (ZFBBaseScanFragment) page(transition);
    }

    /** The rows of a handover page's list once the list holds the given number. */
    private static RecyclerView rows(TransitionActivity transition, int count) {
        RecyclerView list = page(transition).getView().findViewById(R.id.app_zfb_handover_recycler);
        // The count is exact, so a list still loading keeps the wait going. The adapter is null
        // until the page sets one, hence the null check.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Scans into a handover page's input and waits until its title shows the expected text. */
    private static void scanUntil(TransitionActivity transition, String code, String title) {
        EditText input = page(transition).getView().findViewById(R.id.app_zfb_edittext);
        input.setText(code);
        // Sending the editor action is what makes the page take the code from the input.
        input.onEditorAction(6);
        // The scan title is watched because it changes on every answer: an error names the scanned
        // code, and after a success the prompt comes back.
        waitFor(() -> title.equals(text(page(transition).getView(), R.id.zpp_zfb_scan_title)));
    }

    @Test
    public void departBindsSealsOnTheLoadOrderFoundInTheSearchBox() {
        TransitionActivity transition = openPage("发车");
        assertTrue(page(transition) instanceof HandoverDepartScanFragment);
        // Two load orders wait to depart, and the second row is the one that is bound below.
        RecyclerView list = rows(transition, 2);
        assertEquals("装车单 LD1290000002", text(row(list, 1), R.id.app_zfb_handover_loadorder_info));
        EditText search = scanPage(transition).getMenuTitle().getSearchView();
        // A search text that does not name a load order leaves the list page in place. The load
        // order code, even in lower case, opens that order's bind page.
        search.setText("12001");
        search.onEditorAction(6);
        assertTrue(page(transition) instanceof HandoverDepartScanFragment);
        search.setText("ld1290000002");
        search.onEditorAction(6);
        idle(0);
        assertTrue(page(transition) instanceof HandoverDepartBindScanFragment);
        assertEquals("浙A12001", text(page(transition).getView(), R.id.app_zfb_handover_car_name));

        // the page's own load of its seal list resets the title when it answers: let it answer first
        userPause();
        idle(0);
        // SL12000031 is refused as already bound and the title names it. SL12000021 is bound, the
        // prompt returns and the seal list holds one row.
        scanUntil(transition, "SL12000031", "封签已绑定：SL12000031");
        scanUntil(transition, "SL12000021", "请扫封签号绑定");
        list = rows(transition, 1);
        // The seal name keeps only the last four digits of the code: SL12000021 shows as ***0021.
        assertEquals("封签号***0021", text(row(list, 0), R.id.app_zfb_handover_seal_name));
        assertEquals("已绑定", text(row(list, 0), R.id.app_zfb_handover_seal_status));

        // On the bind page the right menu button returns to the departure list, where the bound
        // order has left the waiting rows (2 down to 1). Pressed again there, it opens the
        // departure history.
        scanPage(transition).getMenuTitle().getRightView().performClick();
        idle(0);
        assertTrue(page(transition) instanceof HandoverDepartScanFragment);
        rows(transition, 1);
        scanPage(transition).getMenuTitle().getRightView().performClick();
        idle(0);
        assertTrue(page(transition) instanceof HandoverDepartHistoryFragment);
        RecyclerView history = page(transition).getView().findViewById(R.id.app_zfb_handover_recycler);
        // A minimum, not an exact count, because the history can hold other departed orders.
        waitFor(() -> history.getAdapter().getItemCount() >= 2);
        // The top history row is the order just departed with its two packages, and tapping it
        // opens that order's vehicle detail.
        assertEquals("共2个包裹", text(row(history, 0), R.id.app_zfb_handover_loadorder_box_number));
        row(history, 0).performClick();
        idle(0);
        assertTrue(page(transition) instanceof HandoverVehicleDetailFragment);
        waitFor(() -> "装车单号 LD1290000002".equals(text(page(transition).getView(), R.id.layout_zfb_scan_handover_detail_loadorder)));
        assertEquals("浙A12001", text(page(transition).getView(), R.id.layout_zfb_scan_handover_detail_vehicle_number));
    }

    @Test
    public void theCameraPageBindsTheSealTheCameraReads() {
        // With the PDA model off, tapping a waiting row opens the camera bind page instead of the
        // scan-input bind page.
        SettingUtil.setPDAModel(RuntimeEnvironment.getApplication(), false);
        TransitionActivity transition = openPage("发车");
        row(rows(transition, 2), 0).performClick();
        idle(0);
        assertTrue(page(transition) instanceof HandoverDepartBindCameraScanFragment);
        ((ZBarScannerView.ResultHandler) page(transition)).handleResult(new Result("SL12000011"));
        waitFor(() -> "封签号***0011".equals(text(row(rows(transition, 1), 0), R.id.app_zfb_handover_seal_name)));
        // 手输 swaps the camera page for the PDA page of the same load order
        scanPage(transition).getMenuTitle().getRightView().performClick();
        idle(0);
        assertTrue(page(transition) instanceof HandoverDepartBindScanFragment);
        assertEquals("浙A12002", text(page(transition).getView(), R.id.app_zfb_handover_car_name));
        // Back from the manual page returns to the departure list, not to the camera page it
        // replaced.
        rows(transition, 1);
        transition.onBackPressed();
        idle(0);
        assertTrue(page(transition) instanceof HandoverDepartScanFragment);
    }

    @Test
    public void arrivalAsksBeforeLeavingWithSealsStillBound() {
        TransitionActivity transition = openPage("解封");
        assertTrue(page(transition) instanceof HandoverArriveScanFragment);
        row(rows(transition, 1), 0).performClick();
        idle(0);
        assertTrue(page(transition) instanceof HandoverArriveUnBindScanFragment);
        rows(transition, 2);
        // An unknown seal is refused by name. SL12000031 is unbound and the prompt returns.
        scanUntil(transition, "SL12000099", "封签不存在或已解除：SL12000099");
        scanUntil(transition, "SL12000031", "请扫封签号解封");
        // The prompt returning does not mean the row has refreshed, so the first row's status gets
        // its own wait.
        waitFor(() -> "已解除".equals(text(row(rows(transition, 2), 0), R.id.app_zfb_handover_seal_status)));

        // With one of the two seals still bound, the right button asks before leaving. The message
        // counts 1 unbound and 1 remaining under the order's plate.
        scanPage(transition).getMenuTitle().getRightView().performClick();
        idle(0);
        ConfirmZFBDialogFragment confirm = fragment(transition, ConfirmZFBDialogFragment.class);
        View dialog = confirm.getDialog().getWindow().getDecorView();
        assertEquals("到达确认", text(dialog, R.id.tv_title));
        assertEquals("车牌号 沪B12003\r\n已解除1个封签，剩余1封签未解除，确认完成本次任务？", text(dialog, R.id.tv_message));
        dialog.findViewById(R.id.ll_scan_confirm_yes).performClick();
        idle(0);
        // the load order is still on its way: listed, and not in the arrived history
        assertTrue(page(transition) instanceof HandoverArriveScanFragment);
        rows(transition, 1);
        scanPage(transition).getMenuTitle().getRightView().performClick();
        idle(0);
        assertTrue(page(transition) instanceof HandoverArriveHistoryFragment);
        // The arrived history stays empty because this order has not arrived.
        rows(transition, 0);
    }

    @Test
    public void theCameraPagesManualInputUnbindsTheRemainingSeals() {
        SettingUtil.setPDAModel(RuntimeEnvironment.getApplication(), false);
        TransitionActivity transition = openPage("解封");
        row(rows(transition, 1), 0).performClick();
        idle(0);
        assertTrue(page(transition) instanceof HandoverArriveUnbindCameraScanFragment);
        // On the camera page the right button opens manual input, which is the scan-input unbind
        // page for the same order.
        scanPage(transition).getMenuTitle().getRightView().performClick();
        idle(0);
        assertTrue(page(transition) instanceof HandoverArriveUnBindScanFragment);
        scanUntil(transition, "SL12000031", "请扫封签号解封");
        // the next seal is scanned once the list shows the first one off, as a user sees it
        waitFor(() -> "已解除".equals(text(row(rows(transition, 2), 0), R.id.app_zfb_handover_seal_status)));
        scanUntil(transition, "SL12000032", "请扫封签号解封");
        waitFor(() -> "已解除".equals(text(row(rows(transition, 2), 1), R.id.app_zfb_handover_seal_status)));
        // all seals off: the page closes without asking, and the load order has arrived
        scanPage(transition).getMenuTitle().getRightView().performClick();
        idle(0);
        assertTrue(page(transition) instanceof HandoverArriveScanFragment);
        // The order has left the waiting list (0 rows), and the history's first row shows its
        // plate.
        rows(transition, 0);
        scanPage(transition).getMenuTitle().getRightView().performClick();
        idle(0);
        RecyclerView history = page(transition).getView().findViewById(R.id.app_zfb_handover_recycler);
        waitFor(() -> history.getAdapter().getItemCount() > 0);
        assertEquals("沪B12003", text(row(history, 0), R.id.app_zfb_handover_loadorder_vehicle_number));
    }

    /** Scans into a handover scan input (old pages) and waits until the view shows the text. */
    private static void transScanUntil(TransitionActivity transition, String code, int id, String expected) {
        // The old pages share this input id but show their answers in different views, so the
        // caller passes the view id to watch.
        EditText input = page(transition).getView().findViewById(R.id.trans_scan_input_textview);
        input.setText(code);
        input.onEditorAction(6);
        waitFor(() -> expected.equals(text(page(transition).getView(), id)));
    }

    /** The activity's list with the id once it holds the given number of rows. */
    private static RecyclerView list(TransitionActivity transition, int id, int count) {
        idle(0);
        // The lookup searches the whole activity window, so the list need not sit in the current
        // page's own view.
        RecyclerView list = transition.findViewById(id);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    @Test
    public void withTheOldPagesAVehicleDepartsOnItsSeal() {
        // With new handover off, the 发车 title opens the old SendVehicleFragment pages instead.
        SettingUtil.setNewHandover(RuntimeEnvironment.getApplication(), false);
        TransitionActivity transition = openPage("发车");
        assertTrue(page(transition) instanceof SendVehicleFragment);
        // departed from or to this warehouse
        assertEquals("浙A12005", text(row(list(transition, R.id.send_done_list, 2), 1), R.id.send_done_item_licence));
        RecyclerView waiting = list(transition, R.id.waiting_send_list, 2);
        // The row's access view opens the task detail. A plain row tap only selects the row, and
        // the bottom button then acts on that selection.
        row(waiting, 1).findViewById(R.id.waiting_send_item_access_view).performClick();
        idle(0);
        assertTrue(page(transition) instanceof VehicleTaskDetailFragment);
        waitFor(() -> "浙A12001".equals(text(page(transition).getView(), R.id.task_detail_licence)));
        assertEquals("2", text(page(transition).getView(), R.id.task_detail_header_pkg_count_textview));
        transition.onBackPressed();

        waiting = list(transition, R.id.waiting_send_list, 2);
        // Selecting the second waiting row before the bottom button makes the seal scan that
        // follows depart this vehicle.
        row(waiting, 1).performClick();
        transition.findViewById(R.id.waiting_bottom_btn).performClick();
        idle(0);
        assertTrue(page(transition) instanceof SealScanFragment);
        transScanUntil(transition, "SL12000031", R.id.trans_scan_content_error_text, "封签已绑定：SL12000031");
        // SL12000031 is refused as already bound. SL12000022 departs the selected vehicle, and the
        // success view names its plate.
        transScanUntil(transition, "SL12000022", R.id.trans_scan_content_success_count, "发车成功");
        assertEquals("浙A12001", text(page(transition).getView(), R.id.trans_scan_content_sucess_title));
        transition.onBackPressed();
        // Back on the list, the departed row has gone: 2 waiting became 1.
        list(transition, R.id.waiting_send_list, 1);
    }

    @Test
    public void anUnlockUserUnlocksTheSealOrReportsAnException() {
        MainActivity main = loginAs("zhengyu", "zy123456");
        // The setting is changed after login but before the 解封 tap, which is early enough for the
        // old UnlockSealFragment to open.
        SettingUtil.setNewHandover(RuntimeEnvironment.getApplication(), false);
        waitFor(() -> LoginManager.getSelectWareHouse() != null);
        tapTitle(main.findViewById(R.id.rv_module), "解封");
        TransitionActivity transition = Robolectric.buildActivity(TransitionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(page(transition) instanceof UnlockSealFragment);
        list(transition, R.id.send_done_list, 0); // the 已解封 tab shows for this user too
        row(list(transition, R.id.waiting_unlock_list, 2), 0).performClick();
        // The exception report acts on the selected first row. Its reason list has three rows, and
        // tapping the second one sends the report: the toast confirms it and the page stays.
        transition.findViewById(R.id.waiting_bottom_btn_exception_report).performClick();
        idle(0);
        RecyclerView reasons = list(transition, R.id.unusual_list_view, 3);
        row(reasons, 1).performClick();
        waitFor(() -> "异常上报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page(transition) instanceof UnlockSealFragment);

        // the list holds a load order that left this warehouse for another: not unlocked here
        userPause();
        row(list(transition, R.id.waiting_unlock_list, 2), 1).performClick();
        transition.findViewById(R.id.waiting_bottom_btn_scan_seal).performClick();
        idle(0);
        // The second waiting row's order left this warehouse for another, so its seal is refused
        // with the load order code named.
        transScanUntil(transition, "SL12000051", R.id.trans_scan_content_error_text, "装车单不在本仓待到达：LD1290000005");
        transition.onBackPressed();
        userPause();
        row(list(transition, R.id.waiting_unlock_list, 2), 0).performClick();
        transition.findViewById(R.id.waiting_bottom_btn_scan_seal).performClick();
        idle(0);
        assertTrue(page(transition) instanceof UnlockScanFragment);
        // An unknown seal is refused by name, and SL12000031 on the first row's order is unlocked.
        transScanUntil(transition, "SL12000099", R.id.trans_scan_content_error_text, "封签不存在或已解除：SL12000099");
        transScanUntil(transition, "SL12000031", R.id.trans_scan_content_success_count, "解封成功");
    }

    @Test
    public void cancelLoadingTakesAWaybillOffALoadOrderThatHasNotLeft() {
        TransitionActivity transition = openPage("卸车");
        assertTrue(page(transition) instanceof UnLoadTruckScanLoadIdFragment);
        // A load order that has departed cannot have its loading cancelled, and the error names
        // the order.
        transScanUntil(transition, "LD1290000005", R.id.unload_scan_content_error_text, "装车单已发车，不能取消装车：LD1290000005");
        View error = page(transition).getView().findViewById(R.id.unload_truck_scan_error_tips);
        // Tapping the error tip hides it.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        EditText input = page(transition).getView().findViewById(R.id.trans_scan_input_textview);
        input.setText("LD1290000002");
        input.onEditorAction(6);
        // The page changes on this scan, so the wait is on the page type. An order that has not
        // left opens its package page, which starts at a count of 2.
        waitFor(() -> page(transition) instanceof UnLoadTruckScanPackageOrBillFragment);
        assertEquals("浙A12001", text(page(transition).getView(), R.id.plateNumberTv));
        assertEquals("2", text(page(transition).getView(), R.id.scanNumTv));
        // A waybill on the order is taken off: the count drops from 2 to 1 and the total weight
        // shows what remains.
        transScanUntil(transition, "LP1200000041", R.id.scanNumTv, "1");
        assertEquals("1.0kg", text(page(transition).getView(), R.id.totalWeightTv));
        // A waybill not loaded on this order is refused, and the message names the order.
        transScanUntil(transition, "LP1200000011", R.id.unload_scan_content_error_text, "未装在装车单LD1290000002上：LP1200000011");
    }
}
