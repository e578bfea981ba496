/*
 * Covers the waybill query page and the exception pages: register, add code, change site and
 * change carrier. Each test opens its page and drives it with scans through scanUntil and with
 * chooser pages through pick. The typed shown waits until a fragment is the resumed page before
 * its view is used. Expectations rest on fixed server data for the PK10 and LP10 codes. Free text
 * scanned into the site or carrier page works as a search term: one that matches opens a chooser,
 * and one that does not shows a not-found message.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.dialog.ConfirmDialogFragment;
import com.milavan.android.zfb.fragment.CarrierChooseFragment;
import com.milavan.android.zfb.fragment.ErrorReasonChooseFragment;
import com.milavan.android.zfb.fragment.ErrorTypeChooseFragment;
import com.milavan.android.zfb.fragment.QueryFragment;
import com.milavan.android.zfb.fragment.SiteChooseFragment;
import com.milavan.android.zfb.fragment.UnusualAppendFragment;
import com.milavan.android.zfb.fragment.UnusualCarrierFragment;
import com.milavan.android.zfb.fragment.UnusualChangeSiteFragment;
import com.milavan.android.zfb.fragment.UnusualRegisterFragment;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;

import org.junit.Test;

public class QueryUnusualTest extends AppTestBase {

    /** Logs in as zhangwei and opens the page of the exception group from home. */
    private static MainActivity openUnusual(String page) {
        MainActivity main = loginAs("zhangwei", "zw123456");
        tapTitle(grid(main), "异常");
        tapTitle(grid(main), page);
        return main;
    }

    /** The fragment once it is the resumed page. */
    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        // Returns only after the fragment is attached and resumed, so its view can be searched for
        // rows and fields.
        waitFor(() -> fragment(main, type) != null && fragment(main, type).isResumed());
        return fragment(main, type);
    }

    /**
     * Scans and waits until the view shows the expected text (codes are shown spaced out in
     * groups). The page takes the same code again only 150 ms (wall clock) after the last one.
     */
    private static void scanUntil(MainActivity main, Fragment page, String code, int id, String expected) {
        userPause();
        scan(main, code);
        // Uses contains, so a label around the code in the view does not stop the match.
        waitFor(() -> text(page.getView(), id).replace(" ", "").contains(expected.replace(" ", "")));
    }

    private static void pick(MainActivity main, Class<? extends Fragment> chooser, String title) {
        // Waits until the chooser is the resumed page, then taps the row with this title in its
        // rv_list.
        tapTitle(shown(main, chooser).getView().findViewById(R.id.rv_list), title);
    }

    @Test
    public void queryShowsAPackageAndAWaybill() {
        MainActivity main = loginAs("zhaomin", "zm123456");
        tapTitle(grid(main), "运单查询");
        QueryFragment page = shown(main, QueryFragment.class);
        View view = page.getView();
        // A package code fills num2 with its waybill count plus the direction and flow fields. A
        // waybill code fills status instead, and LP1000000004 has no flow, which hides that field.
        scanUntil(main, page, "PK1000000001", R.id.catv_num1, "PK1000000001");
        assertTrue(text(view, R.id.catv_num2).contains("2"));
        assertTrue(text(view, R.id.catv_dir).contains("温州"));
        assertTrue(text(view, R.id.catv_flow).contains("WZ01"));
        scanUntil(main, page, "LP1000000003", R.id.catv_num1, "LP1000000003");
        assertTrue(text(view, R.id.catv_status).contains("已收货"));
        assertTrue(text(view, R.id.catv_dir).contains("上海-温州"));
        assertTrue(text(view, R.id.catv_flow).contains("WZ02"));
        scanUntil(main, page, "LP1000000004", R.id.catv_num1, "LP1000000004");
        assertEquals(View.GONE, view.findViewById(R.id.catv_flow).getVisibility());
    }

    @Test
    public void registerNeedsTypeAndReasonThenRegistersABarcodeOnce() {
        MainActivity main = openUnusual("异常登记");
        UnusualRegisterFragment page = shown(main, UnusualRegisterFragment.class);
        // A scan before any type is chosen is refused with a prompt; the type chooser then leads
        // to a reason chooser, and the reason becomes the shown detail.
        scanUntil(main, page, "LP1000000001", R.id.tv_message, "请选择异常类型");
        page.getView().findViewById(R.id.urv_register).performClick();
        pick(main, ErrorTypeChooseFragment.class, "破损");
        pick(main, ErrorReasonChooseFragment.class, "内件破损");
        // Waits until the register page is resumed again after both choosers have closed.
        shown(main, UnusualRegisterFragment.class);
        assertEquals("内件破损", text(page.getView(), R.id.tv_unusual_type_detail));
        scanUntil(main, page, "LP1000000001", R.id.tv_message, "扫描成功");
        assertTrue(text(page.getView(), R.id.catv_way_bill_num).replace(" ", "").contains("LP1000000001"));
        // scanUntil pauses first, so this repeat is read as a new scan, and the refusal comes from
        // the duplicate registration.
        scanUntil(main, page, "LP1000000001", R.id.tv_message, "该条码已登记此异常");
    }

    @Test
    public void addCodeShowsTheWaybillsFlowSiteAndDirection() {
        MainActivity main = openUnusual("手工补码");
        UnusualAppendFragment page = shown(main, UnusualAppendFragment.class);
        scanUntil(main, page, "LP1000000003", R.id.catv_flow, "WZ02");
        assertTrue(text(page.getView(), R.id.catv_way_bill_flow).contains("上海-温州"));
        assertTrue(text(page.getView(), R.id.catv_dist_dir).contains("温州"));
    }

    @Test
    public void changeSiteTakesAWaybillThenAChosenSite() {
        MainActivity main = openUnusual("修改站点");
        UnusualChangeSiteFragment page = shown(main, UnusualChangeSiteFragment.class);
        // A package code is refused here; the page wants a waybill first and a site after it.
        scanUntil(main, page, "PK1000000001", R.id.tv_message, "请扫描运单号");
        scanUntil(main, page, "LP1000000001", R.id.catv_flow, "温州鹿城站 - WZ01");
        // Text that matches nothing shows the not-found message; matching text opens the site
        // chooser, whose title is read from the activity's window.
        scanUntil(main, page, "北京", R.id.tv_message, "未查询到承运商");
        scan(main, "瓯海");
        SiteChooseFragment chooser = shown(main, SiteChooseFragment.class);
        assertEquals("选择站点", text(main.getWindow().getDecorView(), R.id.tv_title));
        pick(main, SiteChooseFragment.class, "温州瓯海站 - WZ02");
        // Choosing a site asks for confirmation before the change is made.
        ConfirmDialogFragment confirm = shown(main, ConfirmDialogFragment.class);
        confirm.getDialog().findViewById(R.id.ll_scan_confirm_yes).performClick();
        waitFor(() -> text(page.getView(), R.id.tv_message).contains("扫描成功"));
        assertTrue(text(page.getView(), R.id.catv_flow).contains("温州瓯海站 - WZ02"));
        // the server keeps the new site: the waybill scanned again shows it
        scanUntil(main, page, "LP1000000001", R.id.catv_flow, "温州瓯海站 - WZ02");
    }

    @Test
    public void changeCarrierSearchesAChosenCarrierThenMovesWaybills() {
        MainActivity main = openUnusual("修改承运商");
        UnusualCarrierFragment page = shown(main, UnusualCarrierFragment.class);
        scanUntil(main, page, "无此公司", R.id.tv_message, "未查询到承运商");
        scan(main, "速运");
        RecyclerView list = shown(main, CarrierChooseFragment.class).getView().findViewById(R.id.rv_list);
        assertEquals("选择承运商", text(main.getWindow().getDecorView(), R.id.tv_title));
        // 21 carriers match: paging down past the server's first page of 20 fetches the next
        for (int i = 0; i < 2; i++) {
            row(list, 0);
            idle(0);
            main.findViewById(R.id.b_page_down).performClick();
            idle(0);
        }
        // Counts the loaded carriers, not the rows on screen: 20 from the first page and 1 from
        // the next make 21, reached after the two page-downs above.
        waitFor(() -> ((PageRecyclerAdapter) list.getAdapter()).getRealItemCount() == 21);
        tapTitle(list, "长沙速运");
        shown(main, UnusualCarrierFragment.class);
        assertTrue(text(page.getView(), R.id.catv_target_carrier).contains("长沙速运"));
        // Waits until tv_left_content shows WZ03, then checks the origin carrier and site fields
        // that the waybill scan filled.
        scanUntil(main, page, "LP1000000003", R.id.tv_left_content, "WZ03");
        assertTrue(text(page.getView(), R.id.catv_origin_carrier).contains("迅邮物流"));
        assertTrue(text(page.getView(), R.id.catv_origin_site_code).contains("WZ02"));
    }
}
