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
        tapTitle(grid(main), page);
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
}
