/*
 * Covers the seal scan page of the handover group: a task code is scanned first, then seal codes,
 * which the page seals or unseals, and an unseal list that confirms each unseal in a dialog.
 * openSealScan logs in and starts TransitionActivity by hand from the intent MainActivity fired,
 * since nothing starts activities on their own here. page polls until a fragment is resumed.
 * typeCode goes through the manual-input page and back, keeping codes over 350 ms apart. Results
 * are read from toasts through toast(), and from the server's sealTasks state through seal().
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.activity.TransitionActivity;
import com.milavan.android.zfb.fragment.handover.TransitionHomeFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.middleware.common.base.scan.ScanInputFragment;
import com.milavan.ntms.app.zpb.bizmodule.seal.scan.SealScanFragmentV2;
import com.milavan.ntms.app.zpb.bizmodule.seal.unseallist.UnSealListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SealTest extends AppTestBase {

    /** From home through the handover group to the seal scan page. */
    private static SealScanFragmentV2 openSealScan() {
        MainActivity main = loginAs("zhangwei", "zw123456");
        // The handover module needs a selected warehouse, so the test waits for one before
        // tapping.
        waitFor(() -> LoginManager.getSelectWareHouse() != null);
        tapTitle(main.findViewById(R.id.rv_module), "交接");
        TransitionActivity transition = Robolectric.buildActivity(TransitionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView pages = fragment(transition, TransitionHomeFragment.class).getView().findViewById(R.id.rv_module);
        tapTitle(pages, "封签扫描");
        return page(transition, SealScanFragmentV2.class);
    }

    /** The shown page of the type, once it is resumed (the pages pop their back stack after 100 ms). */
    private static <T extends Fragment> T page(FragmentActivity host, Class<T> type) {
        waitFor(() -> {
            // Each poll first runs 50 ms of the looper, so posted fragment transactions and the
            // delayed back-stack pop can happen.
            idle(50);
            T f = fragment(host, type);
            return f != null && f.isResumed();
        });
        // Looked up again after the wait, since the lambda's fragment cannot leave it.
        return fragment(host, type);
    }

    /** Types the code on the page's input page, as the keypad does; scans are at least 350 ms apart. */
    private static void typeCode(SealScanFragmentV2 scan, String code) throws Exception {
        // A real-time sleep, as the page spaces scans by wall-clock time and 400 ms is more than
        // 350.
        Thread.sleep(400);
        FragmentActivity host = scan.getActivity();
        tapShown(scan.getView(), "手输");
        EditText input = page(host, ScanInputFragment.class).getView().findViewById(R.id.appcommon_xscan_input);
        input.setText(code);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Submitting returns to the scan page, and the wait makes sure it is resumed before the
        // caller reads it.
        page(host, SealScanFragmentV2.class);
    }

    /** Taps a button of the page and waits for the toast it ends with. */
    private static void tapFor(View button, String toast) {
        // Clearing toasts first keeps an earlier toast with the same text from ending the wait at
        // once.
        ShadowToast.reset();
        userPause();
        button.performClick();
        waitFor(() -> toast.equals(toast()));
    }

    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        View v = t == null ? null : t.getView();
        // The page's custom toasts carry their text in tv_hint; a toast without that view falls
        // back to the plain toast text.
        return v != null && v.findViewById(R.id.tv_hint) != null ? text(v, R.id.tv_hint) : ShadowToast.getTextOfLatestToast();
    }

    private JsonObject seal(String task, String code) {
        // Looks up the task by loadOrderCode, then walks its seals for a sealCode match, returning
        // null when no seal has that code.
        for (JsonElement e : mServer.getState().find("sealTasks", "loadOrderCode", task).getAsJsonArray("seals")) {
            if (code.equals(e.getAsJsonObject().get("sealCode").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void sealsTheScannedSealOnTheTask() throws Exception {
        SealScanFragmentV2 scan = openSealScan();
        assertEquals("请扫描司机任务条码", text(scan.getView(), R.id.appzpb_tv_scancount2));
        typeCode(scan, "T1899999999");
        waitFor(() -> "任务码不存在".equals(toast()));
        // Without the reset, the second wait would pass on the first toast even if the repeated
        // scan showed nothing.
        ShadowToast.reset();
        typeCode(scan, "T1899999999");
        waitFor(() -> "任务码不存在".equals(toast()));
        typeCode(scan, "T1800000001");
        waitFor(() -> "任务码 T1800000001".equals(text(scan.getView(), R.id.tv_top_hint)));
        assertEquals("请扫描或手输封签号", text(scan.getView(), R.id.appzpb_tv_scancount2));
        // The new task has no seals yet, so unsealing has nothing to offer.
        tapFor(control(scan.getView(), "解封签"), "无可解除封签号");
        typeCode(scan, "SL1800000011");
        assertEquals("SL1800000011", text(scan.getView(), R.id.appzpb_tv_scancount2));
        tapFor(control(scan.getView(), "施封"), "封签成功");
        // The server records the logged-in user as the sealing operator.
        assertEquals("张伟", seal("T1800000001", "SL1800000011").get("sealOperatorName").getAsString());
        // Sealing the same seal twice is refused, and the toast names the seal.
        tapFor(control(scan.getView(), "施封"), "封签已施封:SL1800000011");
        // the task had no seals when scanned: its unseal list is fetched again and shows the new one
        tapShown(scan.getView(), "解封签");
        UnSealListFragment list = page(scan.getActivity(), UnSealListFragment.class);
        ListView rows = list.getView().findViewById(R.id.listview);
        // The list has a header view, so its adapter wraps the data; the wrapped count is the
        // number of seals.
        waitFor(() -> ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1);
        // Position 0 is the header, so position 1 is the first seal.
        assertEquals("SL1800000011", text(rows.getAdapter().getView(1, null, rows), R.id.tv));
    }

    @Test
    public void unsealsOnTheScanPageAndInTheList() throws Exception {
        SealScanFragmentV2 scan = openSealScan();
        typeCode(scan, "T1800000002");
        waitFor(() -> "任务码 T1800000002".equals(text(scan.getView(), R.id.tv_top_hint)));
        typeCode(scan, "SL1800000021");
        tapFor(control(scan.getView(), "解封"), "解封成功");
        assertEquals(true, seal("T1800000002", "SL1800000021").get("unSealed").getAsBoolean());
        // A seal that is already unsealed is refused, and the toast names it.
        tapFor(control(scan.getView(), "解封"), "封签未施封:SL1800000021");
        tapShown(scan.getView(), "解封签");
        UnSealListFragment list = page(scan.getActivity(), UnSealListFragment.class);
        assertEquals("解封签", text(list.getView(), R.id.appcommon_header_title));
        ListView rows = list.getView().findViewById(R.id.listview);
        waitFor(() -> ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 2);
        View first = rows.getAdapter().getView(1, null, rows);
        // The seal unsealed on the scan page shows as done, and its button is disabled.
        assertEquals("已解封", text(first, R.id.tv_btn));
        assertFalse(first.findViewById(R.id.tv_btn).isEnabled());
        // the second seal: its button asks, the confirm unseals it
        View second = rows.getAdapter().getView(2, null, rows);
        // Position 2 is the second seal, because of the header.
        second.findViewById(R.id.tv_btn).performClick();
        idle(0);
        DialogFragment ask = (DialogFragment) list.getFragmentManager().findFragmentByTag("UnSealConfirmDialog");
        // The dialog's text is read from the fragment's view when it has one, and from the dialog
        // window otherwise.
        assertEquals("确定解封?", text(ask.getView() != null ? ask.getView() : ask.getDialog().getWindow().getDecorView(), R.id.tv_message));
        tapFor(ask.getDialog().findViewById(R.id.btn_sure), "解封成功");
        // The row is rebuilt from the adapter to see the changed button text.
        assertEquals("已解封", text(rows.getAdapter().getView(2, null, rows), R.id.tv_btn));
        assertEquals(true, seal("T1800000002", "SL1800000022").get("unSealed").getAsBoolean());
    }
}
