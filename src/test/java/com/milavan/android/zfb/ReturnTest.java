/*
 * Covers transfer to a centre, other receive of returns, return to merchant, return signed or
 * rejected, and dispatch again. Scans go through scanAndWait when a result message is expected, or
 * through plain scan when a chooser or confirm follows. choose waits for a chooser fragment to be
 * resumed and taps a row, and answer settles the confirm that a choice raises. Each waybill code
 * leads to a fixed server state, so a second operation on the same waybill is refused with a
 * message naming its current state.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.fragment.RdcChooseFragment;
import com.milavan.android.zfb.fragment.ReturnReceiverOtherChooseFragment;
import com.milavan.android.zfb.fragment.ReturnSiteChooseFragment;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The return (DMS backward) pages, each opened from the home group "逆向" as zhangwei. */
public class ReturnTest extends AppTestBase {

    private static void scanAndWait(MainActivity main, String code, String message) throws Exception {
        // Pauses before every scan, new code or not, so a repeat is never dropped as a double
        // read.
        userPause();
        scan(main, code);
        waitFor(() -> shown(main, R.id.tv_message).equals(message));
    }

    /** Waits for the chooser page and taps the row with the title. */
    private static <T extends Fragment> void choose(MainActivity main, Class<T> chooser, String title) {
        // A chooser that exists but is not yet resumed is not tapped.
        waitFor(() -> fragment(main, chooser) != null && fragment(main, chooser).isResumed());
        tapTitle(fragment(main, chooser).getView().findViewById(R.id.rv_list), title);
    }

    @Test
    public void transferToRdcSendsTheWaybillToTheChosenCentreOnce() throws Exception {
        MainActivity main = openFromHome("逆向", "转RDC");
        scan(main, "LP1100000007");
        choose(main, RdcChooseFragment.class, "上海分拨中心");
        answer(main, "确定转至RDC 上海分拨中心 吗？", true);
        // After yes, the plate field shows the centre, the count is 1, and the right field holds
        // the waybill's code.
        waitFor(() -> shown(main, R.id.tv_message).equals("扫描成功"));
        assertTrue(shown(main, R.id.catv_plate_num).contains("上海分拨中心"));
        assertTrue(shown(main, R.id.catv_dist_cp).contains("宁波速运"));
        assertEquals("1", shown(main, R.id.tv_left_content));
        assertEquals("NB05", shown(main, R.id.tv_right_content));
        // Sending the same waybill to a second centre is refused only after its confirm is
        // answered, with the message naming the first centre.
        userPause();
        scan(main, "LP1100000007");
        choose(main, RdcChooseFragment.class, "武汉分拨中心");
        answer(main, "确定转至RDC 武汉分拨中心 吗？", true);
        waitFor(() -> shown(main, R.id.tv_message).equals("运单已转上海分拨中心，不能转RDC"));
    }

    @Test
    public void otherReceiveOfAKnownReturnShowsItsTypeAndSoundsOnceWhenRepeated() throws Exception {
        // Records every sound source as an asset-offset string, the same way ReceiveTest's open
        // does, but kept local to this test.
        List<String> played = Collections.synchronizedList(new ArrayList<>());
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        MainActivity main = openFromHome("逆向", "逆向其它收货");
        scanAndWait(main, "LP1100000002", "扫描成功");
        assertEquals("退货", shown(main, R.id.tv_choose));
        assertEquals("NB02", shown(main, R.id.tv_right_content));
        assertEquals("1", shown(main, R.id.tv_left_content));
        // The repeat is refused as already received; idling 2000 ms lets any queued sound play
        // before the count.
        scanAndWait(main, "LP1100000002", "运单逆向已收货，不能逆向收货");
        idle(2000);
        String error = "asset@" + RuntimeEnvironment.getApplication().getAssets().openFd("error.wav").getStartOffset();
        // A count of 1 shows that the refused repeat played error.wav once and nothing earlier
        // did.
        assertEquals(1, Collections.frequency(played, error));
    }

    @Test
    public void otherReceiveOfAnUnknownReturnAsksItsTypeAndSendsItOnlyAfterYes() throws Exception {
        MainActivity main = openFromHome("逆向", "逆向其它收货");
        // An unknown return has no type, so the scan opens the type chooser; no on the confirm
        // leaves the count at its placeholder "--".
        scan(main, "LP1100000001");
        choose(main, ReturnReceiverOtherChooseFragment.class, "退货");
        answer(main, "退货", false);
        assertEquals("--", shown(main, R.id.tv_left_content));
        // The same code again needs the pause; a different type is then chosen, and yes sends it,
        // filling tv_choose and the count.
        userPause();
        scan(main, "LP1100000001");
        choose(main, ReturnReceiverOtherChooseFragment.class, "再配");
        answer(main, "再配", true);
        waitFor(() -> shown(main, R.id.tv_message).equals("扫描成功"));
        assertEquals("再配", shown(main, R.id.tv_choose));
        assertEquals("1", shown(main, R.id.tv_left_content));
    }

    @Test
    public void returnToMerchantTakesAReceivedReturnButNotAPackageOrARedispatch() throws Exception {
        MainActivity main = openFromHome("逆向", "退货商家");
        scanAndWait(main, "LP1100000003", "扫描成功");
        assertTrue(shown(main, R.id.catv_way_bill_num).contains("LP1100000003"));
        assertEquals("NB03", shown(main, R.id.tv_right_content));
        // A package code is refused with a prompt for a waybill, and a redispatched waybill is
        // refused by name; neither changes the count of 1.
        scanAndWait(main, "PK1100000001", "请扫描运单号");
        scanAndWait(main, "LP1100000006", "该运单为再配件，不能退货商家");
        assertEquals("1", shown(main, R.id.tv_left_content));
    }

    @Test
    public void returnSignedTakesAWaybillSentToTheMerchant() throws Exception {
        MainActivity main = openFromHome("逆向", "退货签收");
        scanAndWait(main, "LP1100000004", "扫描成功");
        assertEquals("NB03", shown(main, R.id.tv_right_content));
        // A second signing of the same waybill is refused with its new state.
        scanAndWait(main, "LP1100000004", "运单商家已签收，不能退货签收");
    }

    @Test
    public void returnRejectedTakesAWaybillSentToTheMerchantOnly() throws Exception {
        MainActivity main = openFromHome("逆向", "退货拒收");
        scanAndWait(main, "LP1100000005", "扫描成功");
        assertEquals("NB04", shown(main, R.id.tv_right_content));
        // A waybill that was received back but never sent to the merchant is refused.
        scanAndWait(main, "LP1100000003", "运单逆向已收货，不能退货拒收");
    }

    @Test
    public void dispatchAgainPagesThroughTheSitesToTheChosenOne() throws Exception {
        MainActivity main = openFromHome("逆向", "再投");
        scan(main, "LP1100000007");
        // A waybill scan alone only prompts for a site; free text then searches sites and opens
        // the chooser with the first server page of 20.
        assertEquals("请扫描运单号或输入站点", shown(main, R.id.tv_message));
        scan(main, "宁波");
        waitFor(() -> fragment(main, ReturnSiteChooseFragment.class) != null
                && fragment(main, ReturnSiteChooseFragment.class).isResumed());
        View chooser = fragment(main, ReturnSiteChooseFragment.class).getView();
        RecyclerView list = chooser.findViewById(R.id.rv_list);
        PageRecyclerAdapter<?, ?> sites = (PageRecyclerAdapter<?, ?>) list.getAdapter();
        assertEquals(20, sites.getRealItemCount());
        // page down to the end of the first server page, then once more for the next one
        for (int i = 0; i < 10 && sites.getRealItemCount() < 21; i++) {
            // If pageDownEnable was false before the click, the click is expected to fetch the
            // next server page, so only then is 21 awaited; the bound of 10 ends the loop even if
            // no fetch happens.
            boolean local = sites.pageDownEnable();
            userPause();
            chooser.findViewById(R.id.b_page_down).performClick();
            idle(0);
            if (!local) {
                waitFor(() -> sites.getRealItemCount() == 21);
            }
        }
        // The 21st site can only be tapped after that fetch.
        tapTitle(list, "宁波站21 - NB21");
        answer(main, "确定转至站点 宁波站21 - NB21 吗？", true);
        waitFor(() -> shown(main, R.id.tv_message).equals("扫描成功"));
        assertTrue(shown(main, R.id.catv_plate_num).contains("宁波站21"));
        assertEquals("NB21", shown(main, R.id.tv_right_content));
        assertEquals("1", shown(main, R.id.tv_left_content));
    }

    @Test
    public void dispatchAgainToTheSiteItCameFromNeedsTheServersConfirmEachTime() throws Exception {
        MainActivity main = openFromHome("逆向", "再投");
        scan(main, "LP1100000006");
        scan(main, "NB21");
        choose(main, ReturnSiteChooseFragment.class, "宁波站21 - NB21");
        answer(main, "确定转至站点 宁波站21 - NB21 吗？", true);
        // This waybill came back from the chosen site, so a second confirm follows the usual one;
        // no leaves the waybill unsent.
        answer(main, "该运单由宁波站21退回，确定再投该站点吗？", false);
        // A site search with no match is refused; the site code scanned next goes straight to the
        // chooser without rescanning the waybill.
        scanAndWait(main, "杭州", "未查询到站点");
        scan(main, "NB21");
        choose(main, ReturnSiteChooseFragment.class, "宁波站21 - NB21");
        answer(main, "确定转至站点 宁波站21 - NB21 吗？", true);
        // The second confirm is asked again rather than remembered from the first round, and yes
        // this time sends the waybill.
        answer(main, "该运单由宁波站21退回，确定再投该站点吗？", true);
        waitFor(() -> shown(main, R.id.tv_message).equals("扫描成功"));
        assertEquals("1", shown(main, R.id.tv_left_content));
    }
}
