/*
 * Drives the main screen after a real login through the base-class helpers, covering the module
 * grid, the often-used strip, the announcement dialog, the distribution-centre chooser, the tips
 * banner and the back-press exit. Each test logs in first and then acts on views the way a user
 * would. State the app keeps on the server, such as the collected pages and the pending
 * announcement, is read back with post, so the test checks what was stored and not only what is
 * drawn. Results that appear later are awaited with waitFor, and idle is called before assertions
 * that depend on posted work.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;

import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.activity.TransitionActivity;
import com.milavan.android.zfb.dialog.NoticeDialogFragment;
import com.milavan.android.zfb.fragment.QueryFragment;
import com.milavan.android.zfb.fragment.ReceiveForceFragment;
import com.milavan.android.zfb.fragment.ReceiveWayBillFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.modules.allothandover.AllotHomeFragment;
import com.milavan.android.zfb.reverse.fragment.BackwardInterceptFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;

public class HomeTest extends AppTestBase {

    /** A drop of the dragged text on a view, as the system delivers it at the end of a drag. */
    private static void drop(View target, String text) throws Exception {
        // DragEvent has no public constructor, so the private no-argument one is opened and the
        // action and clip fields are written directly; the listener reads the dropped text from
        // this plain-text clip.
        Constructor<DragEvent> constructor = DragEvent.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        DragEvent event = constructor.newInstance();
        ReflectionHelpers.setField(event, "mAction", DragEvent.ACTION_DROP);
        ReflectionHelpers.setField(event, "mClipData", ClipData.newPlainText("text", text));
        // The drag listener is taken from the view's listener info and called directly instead of
        // going through dispatchDragEvent, so only this view's OnDragListener sees the drop; a
        // view with no listener yields null and the call below throws a NullPointerException.
        Object listeners = ReflectionHelpers.callInstanceMethod(target, "getListenerInfo");
        View.OnDragListener listener = ReflectionHelpers.getField(listeners, "mOnDragListener");
        listener.onDrag(target, event);
        idle(0);
    }

    @Test
    public void groupOpensItsPagesAndDigitKeysOpenAPage() {
        // Tapping a group replaces the grid with that group's pages, and pressing digit 2 must
        // then resume ReceiveForceFragment without any tap.
        MainActivity main = loginAs("zhangwei", "zw123456");
        tapTitle(grid(main), "收货");
        // The grid is fetched again after the tap because it now lists the group's pages instead
        // of the groups.
        RecyclerView pages = grid(main);
        assertEquals("运单收货", text(row(pages, 0), R.id.tv_content));
        key(main, KeyEvent.KEYCODE_2);
        assertTrue(fragment(main, ReceiveForceFragment.class).isResumed());
    }

    @Test
    public void oneGrantedPageIsListedFlatAndOpensOnTap() {
        // An account granted a single page sees it directly on the home grid, so one tap opens
        // QueryFragment with no group step in between.
        MainActivity main = loginAs("zhaomin", "zm123456");
        tapTitle(grid(main), "运单查询");
        assertTrue(fragment(main, QueryFragment.class).isResumed());
    }

    @Test
    public void handoverGroupOpensTheTransitionScreenAndAllotItsOwnHome() {
        MainActivity main = loginAs("zhangwei", "zw123456");
        // The handover group leaves the main screen for TransitionActivity, while its allot entry
        // opens AllotHomeFragment inside main; Robolectric only records the started intent, so
        // main still shows its grid for the second tap.
        tapTitle(grid(main), "交接");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TransitionActivity.class.getName(), next.getComponent().getClassName());
        tapTitle(grid(main), "调拨交接");
        assertTrue(fragment(main, AllotHomeFragment.class).isResumed());
    }

    @Test
    public void oftenUsedStripOpensAddsAndRemovesPages() throws Exception {
        MainActivity main = loginAs("zhangwei", "zw123456");
        RecyclerView strip = main.findViewById(R.id.layout_container);
        // The strip fills after login, so the test waits until it holds its two saved pages.
        waitFor(() -> strip.getAdapter().getItemCount() == 2);
        assertEquals("运单收货", text(row(strip, 0), R.id.tv_content));

        tapTitle(grid(main), "逆向");
        RecyclerView pages = grid(main);
        // Dropping the same page twice is refused with the repeated_add toast, and the strip stays
        // at three entries.
        drop(main.findViewById(R.id.layout_container), "拦截");
        drop(main.findViewById(R.id.layout_container), "拦截");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.repeated_add),
                ShadowToast.getTextOfLatestToast());
        // The third distinct page fills the strip to four, so the next drop is refused with the
        // over_4 toast. The stored list then reads "运单收货#发货#拦截#退货商家#": four titles, each followed
        // by "#".
        drop(main.findViewById(R.id.layout_container), "退货商家");
        drop(main.findViewById(R.id.layout_container), "逆向其它收货");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.over_4),
                ShadowToast.getTextOfLatestToast());
        waitFor(() -> collect().contains("运单收货#发货#拦截#退货商家#"));

        // The text "@0" dropped on the pages grid, not on the strip, removes the strip's entry at
        // position 0, so the stored list shrinks to "发货#拦截#退货商家#".
        drop(pages, "@0");
        waitFor(() -> collect().contains("\"发货#拦截#退货商家#\""));

        RecyclerView shownStrip = main.findViewById(R.id.layout_container);
        // After the removal, row 1 is "拦截", so tapping it must resume BackwardInterceptFragment.
        row(shownStrip, 1).performClick();
        idle(0);
        assertTrue(fragment(main, BackwardInterceptFragment.class).isResumed());
    }

    @Test
    public void anOftenUsedHandoverPageOpensTheTransitionScreen() throws Exception {
        MainActivity main = loginAs("zhangwei", "zw123456");
        RecyclerView strip = main.findViewById(R.id.layout_container);
        waitFor(() -> strip.getAdapter().getItemCount() == 2);
        // A handover page added to the strip behaves as it does on the grid and starts
        // TransitionActivity instead of opening a fragment.
        drop(strip, "交接");
        tapTitle(main.findViewById(R.id.layout_container), "交接");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TransitionActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Reads the user's saved strip from the server. Checked exceptions are rethrown as
     * AssertionError so the call can sit inside a waitFor condition.
     */
    private String collect() {
        try {
            return post("mtop.milavan.dms.portal.api.getusercollect",
                    "{\"session\":\"" + LoginManager.getSession() + "\",\"productId\":0}");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void announcementIsShownAndConsumedOnOk() throws Exception {
        MainActivity main = loginAs("zhangwei", "zw123456");
        // The dialog appears after login; confirming must mark the announcement as read on the
        // server, which the test detects by waiting until the announce reply no longer contains
        // "9001".
        waitFor(() -> fragment(main, NoticeDialogFragment.class) != null);
        NoticeDialogFragment notice = fragment(main, NoticeDialogFragment.class);
        View dialog = notice.getDialog().getWindow().getDecorView();
        assertEquals("系统升级通知", text(dialog, R.id.tv_title));
        dialog.findViewById(R.id.ll_yes).performClick();
        waitFor(() -> {
            try {
                return !post("mtop.milavan.dms.portal.api.annouce",
                        "{\"session\":\"" + LoginManager.getSession() + "\"}").contains("9001");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertFalse(notice.isAdded());
    }

    @Test
    public void distCentrePopupPagesAndSelects() {
        MainActivity main = loginAs("zhangwei", "zw123456");
        View title = main.getSupportActionBar().getCustomView();
        // The action-bar title shows the selected centre and opens a paged popup: five rows on the
        // first page and one after paging down, so six centres in all.
        assertEquals("杭州分拨中心", text(title, R.id.tv_name));
        title.performClick();
        idle(0);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        RecyclerView list = content.findViewById(R.id.rv_list);
        assertEquals(5, list.getAdapter().getItemCount());
        content.findViewById(R.id.b_page_down).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("武汉分拨中心", text(row(list, 0), R.id.tv_name));
        content.findViewById(R.id.b_page_up).performClick();
        row(list, 1);
        // Back on the first page, digit 2 selects the centre in the second row, id 1002. The
        // selection updates both the login state and the title, and the popup closes.
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2));
        idle(0);
        assertEquals(1002L, LoginManager.getSelectDistCenter().getId());
        assertEquals("上海分拨中心", text(title, R.id.tv_name));
        assertFalse(popup.isShowing());
    }

    @Test
    public void oneCentreIsATitleWithoutChooser() {
        // An account with a single centre gets a plain title: the more icon is hidden and a tap
        // opens no popup.
        MainActivity main = loginAs("lina", "ln123456");
        View title = main.getSupportActionBar().getCustomView();
        assertEquals("上海分拨中心", text(title, R.id.tv_name));
        assertEquals(View.GONE, title.findViewById(R.id.iv_icon_more).getVisibility());
        title.performClick();
        idle(0);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void tipsShowUntilClosedOnce() {
        MainActivity main = loginAs("zhangwei", "zw123456");
        View tips = main.findViewById(R.id.tips_view);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("小贴士:点击键盘上的数字键可以更快进入", text(tips, R.id.tv_message));
        // Closing the tips once is remembered, so a fresh login shows the banner already hidden.
        tips.findViewById(R.id.ib_close).performClick();
        assertEquals(View.GONE, tips.getVisibility());
        assertEquals(View.GONE, loginAs("zhangwei", "zw123456").findViewById(R.id.tips_view).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = loginAs("lina", "ln123456");
        // The first back press only shows the exit toast. After a 2100 ms idle the 2 s window has
        // passed, so the next press again only warns, and a third press inside the window finishes
        // the activity.
        main.onBackPressed();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exit_toast),
                ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        idle(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
