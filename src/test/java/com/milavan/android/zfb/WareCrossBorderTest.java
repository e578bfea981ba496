package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.dialog.AskOnceMoreDialogFragment;
import com.milavan.android.zfb.dialog.ConfirmDialogFragment;
import com.milavan.android.zfb.fragment.HomeFragment;
import com.milavan.android.zfb.fragment.cross_border.CrossBorderFragment;
import com.milavan.android.zfb.fragment.warehandover.CheckHandoverFragment;
import com.milavan.android.zfb.fragment.warehandover.WareHandoverFragment;
import com.milavan.android.zfb.fragment.warehandover.WareInfoListFragment;
import com.milavan.android.zfb.manager.LoginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WareCrossBorderTest extends AppTestBase {

    /** Logs in and opens the page from its home group. */
    private static MainActivity open(String user, String password, String group, String page) {
        MainActivity main = loginAs(user, password);
        waitFor(() -> LoginManager.getSelectWareHouse() != null || !"zhangwei".equals(user));
        tapTitle(grid(main), group);
        if (page != null) {
            tapTitle(grid(main), page);
        }
        return main;
    }

    private static RecyclerView grid(MainActivity main) {
        HomeFragment top = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment && f.isResumed()) {
                top = (HomeFragment) f;
            }
        }
        return top.getView().findViewById(R.id.rv_module);
    }

    private static String screen(MainActivity main, int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    /** Types into the edit box of the page's view and presses Done, as the scanner's Enter does. */
    private static void type(Fragment page, int id, String code) {
        EditText input = page.getView().findViewById(id);
        input.setText(code);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(0);
    }

    /** Answers the open confirm dialog of the type, after checking its message. */
    private static void answer(MainActivity main, Class<? extends DialogFragment> type, String message, boolean yes) {
        waitFor(() -> fragment(main, type) != null);
        View dialog = fragment(main, type).getDialog().getWindow().getDecorView();
        assertEquals(message, text(dialog, R.id.tv_message));
        dialog.findViewById(yes ? R.id.ll_scan_confirm_yes : R.id.ll_scan_confirm_no).performClick();
        idle(0);
    }

    private static void finish(MainActivity main) {
        main.findViewById(R.id.zfb_input_finish).performClick();
        idle(0);
    }

    private static void checkWeight(MainActivity main, String grams) {
        main.findViewById(R.id.zfb_border_input_self).performClick();
        idle(0);
        type(fragment(main, com.milavan.android.zfb.fragment.cross_border.ScanInputFragment.class), R.id.appcommon_xscan_input, grams);
        waitFor(() -> fragment(main, CrossBorderFragment.class).isResumed());
    }

    @Test
    public void packGroupWeighsAndFinishesTheBigBag() {
        MainActivity main = open("zhangwei", "zw123456", "跨境", "跨境组包");
        scan(main, "LP14000001");
        scan(main, "LP14000002");
        waitFor(() -> screen(main, R.id.catv_set_pkg_weight).contains("2.00 KG"));
        assertEquals("2", screen(main, R.id.tv_left_content));
        checkWeight(main, "2100");
        assertTrue(screen(main, R.id.catv_set_pkg_check_weight).contains("2100 G"));
        finish(main);
        answer(main, ConfirmDialogFragment.class, "是否要完成组包？", true);
        waitFor(() -> screen(main, R.id.catv_set_pkg_weight).equals("重量："));
        assertEquals("扫描成功", screen(main, R.id.tv_message));
        finish(main);
        assertEquals("暂无组包数据！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishNeedsABagAndACheckWeight() {
        MainActivity main = open("zhangwei", "zw123456", "跨境", "跨境组包");
        finish(main);
        assertEquals("暂无组包数据！", ShadowToast.getTextOfLatestToast());
        scan(main, "LP14000001");
        waitFor(() -> screen(main, R.id.catv_set_pkg_weight).contains("1.20 KG"));
        finish(main);
        assertEquals("请输入核对后重量！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWaybillOfAnotherFlowAsksToSwitchTheBag() {
        MainActivity main = open("zhangwei", "zw123456", "跨境", "跨境组包");
        scan(main, "LP14000001");
        waitFor(() -> screen(main, R.id.catv_set_pkg_weight).contains("1.20 KG"));
        checkWeight(main, "1200");
        scan(main, "LP14000003");
        answer(main, ConfirmDialogFragment.class, "是否要切换组包？", true);
        assertEquals("复核重量：", screen(main, R.id.catv_set_pkg_check_weight));
        assertTrue(screen(main, R.id.catv_set_pkg_weight).contains("2.00 KG"));
        checkWeight(main, "2000");
        finish(main);
        answer(main, ConfirmDialogFragment.class, "是否要完成组包？", true);
        waitFor(() -> "扫描成功".equals(screen(main, R.id.tv_message)));
        scan(main, "LP14000001");
        waitFor(() -> screen(main, R.id.tv_message).startsWith("已组包"));
    }

    @Test
    public void revertTakesWaybillsOutOfTheBag() {
        MainActivity main = open("zhangwei", "zw123456", "跨境", "跨境组包");
        scan(main, "LP14000001");
        scan(main, "LP14000002");
        waitFor(() -> screen(main, R.id.catv_set_pkg_weight).contains("2.00 KG"));
        main.findViewById(R.id.zfb_action_revert).performClick();
        assertEquals("撤销组包", screen(main, R.id.zfb_input_finish));
        scan(main, "LP14000001");
        waitFor(() -> screen(main, R.id.catv_set_pkg_weight).contains("0.80 KG"));
        assertEquals("1", screen(main, R.id.tv_left_content));
        ((EditText) main.findViewById(R.id.et_scan_input)).setText("");
        finish(main);
        assertEquals("请输入正确的条码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadCarTakesThePlateThenBigBagsAndAsksForANewFlow() {
        MainActivity main = open("zhangwei", "zw123456", "跨境", "发货交接");
        scan(main, "浙A12345");
        assertTrue(screen(main, R.id.catv_plate_num).contains("浙A12345"));
        scan(main, "BB14000008");
        waitFor(() -> screen(main, R.id.catv_handover_num).replace(" ", "").contains("EIR14000001"));
        assertTrue(screen(main, R.id.catv_set_pkg_count).contains("1"));
        scan(main, "BB14000009");
        answer(main, AskOnceMoreDialogFragment.class, "是否按[杭州-新加坡]流向装车？", true);
        waitFor(() -> screen(main, R.id.catv_set_pkg_count).contains("2"));
        assertTrue(screen(main, R.id.catv_weight).contains("4.00"));
        assertEquals("扫描成功", screen(main, R.id.tv_message));
    }

    @Test
    public void wareHandoverMovesABatchOfTheChosenWarehouseIntoTheArea() {
        MainActivity main = open("zhangwei", "zw123456", "仓配交接", null);
        CheckHandoverFragment check = fragment(main, CheckHandoverFragment.class);
        type(check, R.id.trans_scan_input_textview, "AR14000002");
        waitFor(() -> "交接区不属于当前仓".equals(screen(main, R.id.ihandover_trans_scan_tips)));
        type(check, R.id.trans_scan_input_textview, "AR14000001");
        waitFor(() -> fragment(main, WareHandoverFragment.class) != null && fragment(main, WareHandoverFragment.class).isResumed());
        WareHandoverFragment ware = fragment(main, WareHandoverFragment.class);
        assertEquals("批次号：AR14****01", screen(main, R.id.catv_way_bill_num));
        type(ware, R.id.et_scan_input, "BT14000001");
        assertEquals("请选择仓库", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.layout_bluetooth_choose).performClick();
        idle(200);
        RecyclerView list = fragment(main, WareInfoListFragment.class).getView().findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        row(list, 1).performClick();
        waitFor(() -> ware.isResumed());
        assertEquals("杭州余杭仓", screen(main, R.id.tv_choose));
        type(ware, R.id.et_scan_input, "BT14000001");
        waitFor(() -> fragment(main, CheckHandoverFragment.class) != null && fragment(main, CheckHandoverFragment.class).isResumed());
    }

    @Test
    public void withoutAWarehouseTheAreaCheckAsksForOne() {
        MainActivity main = open("zhouhang", "zh123456", "仓配交接", null);
        type(fragment(main, CheckHandoverFragment.class), R.id.trans_scan_input_textview, "AR14000001");
        assertEquals("查仓/分拨失败，请管理员配置权限，稍后重试！", ShadowToast.getTextOfLatestToast());
    }
}
