/*
 * Drives the reverse-logistics pages (intercept, reverse sign, reverse reject, shelve, unshelve)
 * through MainActivity as a user would, and checks titles, counters, server state and the sounds
 * played. A @Before hook turns every MediaPlayer source into a comparable string in mPlayed, so
 * tests can tell which asset or raw clip played. Codes are entered with scanCode, which types into
 * the page's input and presses Done. Shelving first needs an area picked with choose, which retaps
 * the chooser until its list has loaded. tap sends a real down/up touch pair instead of
 * performClick, so touch-driven listeners run.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.reverse.fragment.ChooseFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReverseTest extends AppTestBase {

    /** The sounds played: an asset is opened as a slice of the package, told apart by its offset; a clip by its uri. */
    private final List<Object> mPlayed = new CopyOnWriteArrayList<>();

    @Before
    public void recordSounds() {
        // Every asset file descriptor becomes "asset@<start offset>", because assets open as
        // slices of one package file and only the offset tells them apart.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // Each prepared source is recorded, and the fake media is reported as 100 ms long with no
        // preparation delay, so playback completes quickly under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Reads the DataSource's private field, which holds either the uri string of a raw
            // clip or the transformed "asset@offset".
            mPlayed.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /**
     * Types the code into the reverse page's input and submits it; waits until the title shows expected.
     * Waits first, as the page drops the same code scanned again within 150 ms.
     */
    private static void scanAndWait(MainActivity main, String code, String expected) throws InterruptedException {
        // The title is polled rather than read once, because the result arrives after a server
        // round trip.
        scanCode(main, code);
        waitFor(() -> screen(main, R.id.zpp_zfb_scan_title).equals(expected));
    }

    private static void scanCode(MainActivity main, String code) throws InterruptedException {
        // The pause comes before the text is set, so a repeated code is not dropped as a double
        // scan.
        userPause();
        EditText input = main.findViewById(R.id.app_zfb_edittext);
        input.setText(code);
        // Done on the editor is how the page accepts a typed code, as the keypad's enter would.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void interceptRegistersOnceThenWarns() throws Exception {
        MainActivity main = openFromHome("逆向", "拦截");
        assertEquals("请扫描拦截件运单号", screen(main, R.id.zpp_zfb_scan_title));
        // The left and right messages then show the waybill's site and a count of 1.
        scanAndWait(main, "LP1600000001", "拦截成功");
        assertEquals("HZ01", screen(main, R.id.app_zfb_scan_left_message));
        assertEquals("1", screen(main, R.id.app_zfb_scan_right_message));
        // The same waybill scanned again is refused with a warning rather than registered twice.
        scanAndWait(main, "LP1600000001", "运单已登记拦截");
    }

    @Test
    public void signTakesAReturningWaybillOnce() throws Exception {
        MainActivity main = openFromHome("逆向", "逆向签收");
        scanAndWait(main, "LP1600000002", "签收成功");
        assertEquals("NB02", screen(main, R.id.app_zfb_scan_left_message));
        assertEquals("1", screen(main, R.id.app_zfb_scan_right_message));
        scanAndWait(main, "LP1600000002", "运单已签收");
        // A waybill that is not a returning one is refused, and the check below shows the refused
        // scan left the count at 1.
        scanAndWait(main, "LP1600000001", "非逆向运单");
        assertEquals("1", screen(main, R.id.app_zfb_scan_right_message));
    }

    @Test
    public void rejectTakesAReturningWaybillButNotASignedOneAndSpeaksTheSiteCode() throws Exception {
        MainActivity main = openFromHome("逆向", "逆向拒收");
        // The switch makes the page spell the site code aloud, which the mPlayed checks below
        // depend on.
        tap(main.findViewById(R.id.app_zfb_scan_switch));
        scanAndWait(main, "LP1600000003", "拒收成功");
        assertEquals("SZ02", screen(main, R.id.app_zfb_scan_left_message));
        // with the switch on, SZ02 is spoken a character at a time instead of the success sound
        String z = "android.resource://" + main.getPackageName() + "/" + R.raw.z;
        waitFor(() -> mPlayed.contains(z));
        assertFalse(mPlayed.contains("asset@" + main.getAssets().openFd("right.wav").getStartOffset()));
        // A waybill that is already signed cannot be rejected.
        scanAndWait(main, "LP1600000004", "运单已签收");
    }

    @Test
    public void shelveOnAChosenAreaAndMoveOnlyWhenConfirmed() throws Exception {
        MainActivity main = openFromHome("逆向", "商品上架");
        // The bottom bar stays hidden until an area is chosen.
        assertEquals(View.GONE, main.findViewById(R.id.app_zfb_scan_bottom).getVisibility());
        choose(main, "A区01架");
        assertEquals(View.VISIBLE, main.findViewById(R.id.app_zfb_scan_bottom).getVisibility());
        assertEquals("库位A区01架", screen(main, R.id.app_zfb_scan_choose_title_and_message));
        scanAndWait(main, "LP1600000004", "上架成功");
        assertEquals("1", screen(main, R.id.app_zfb_scan_center_message));
        // Rescanning on the same area gives a notice and does not move the waybill.
        scanAndWait(main, "LP1600000004", "运单已在本库位上架");
        choose(main, "A区02架");
        scanCode(main, "LP1600000004");
        // Switching to A区02架 and scanning a waybill shelved on A区01架 asks before moving it; here
        // the answer is no.
        answer(main, "运单已在A区01架上架，是否移到A区02架？", false);
        // Waiting 500 ms gives any move request time to reach the server before its state is read.
        idle(500);
        assertEquals("SH1600000001", mServer.getState().find("waybills", "waybillNum", "LP1600000004")
                .get("storeAreaCode").getAsString());
        scanCode(main, "LP1600000005");
        // Confirming the move shelves LP1600000005 on the new area and raises the center count to
        // 2.
        answer(main, "运单已在A区01架上架，是否移到A区02架？", true);
        waitFor(() -> screen(main, R.id.app_zfb_scan_center_message).equals("2"));
        assertEquals("上架成功", screen(main, R.id.zpp_zfb_scan_title));
    }

    @Test
    public void withoutAreasTheChooserSaysSoAndLoadsThemAgain() throws Exception {
        JsonArray areas = mServer.getState().array("storageAreas");
        JsonArray all = areas.deepCopy();
        // The server's own array is emptied in place rather than replaced, so the server sees no
        // areas while the deep copy keeps them for restoring.
        while (areas.size() > 0) {
            areas.remove(0);
        }
        MainActivity main = openFromHome("逆向", "商品上架");
        // The server answers on another thread in real time, so the test sleeps before idle(0)
        // runs the page's callback.
        Thread.sleep(300); // the page's request for the areas is answered
        idle(0);
        tap(main.findViewById(R.id.app_zfb_scan_content_choose));
        assertEquals("获取库位失败", ShadowToast.getTextOfLatestToast());
        // With no areas, the tap only shows a toast and never opens the chooser.
        assertNull(fragment(main, ChooseFragment.class));
        areas.addAll(all);
        // After restoring the areas, choose succeeds only if the chooser requests the list again.
        choose(main, "A区01架");
    }

    /** Taps the area chooser, as a finger does, until the list has loaded and opens; then taps the area's row. */
    private static void choose(MainActivity main, String area) {
        // The chooser is tapped on every poll, because taps made before the list has loaded only
        // bring back the failure toast.
        waitFor(() -> {
            tap(main.findViewById(R.id.app_zfb_scan_content_choose));
            return fragment(main, ChooseFragment.class) != null && fragment(main, ChooseFragment.class).isResumed();
        });
        RecyclerView list = fragment(main, ChooseFragment.class).getView().findViewById(R.id.app_zfb_choose_recyclerview);
        // Rows are matched by their name text; the first match is tapped, and the wait ends once
        // the chooser has closed.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (area.equals(text(row, R.id.item_zfb_choose_name))) {
                tap(row);
                waitFor(() -> fragment(main, ChooseFragment.class) == null);
                return;
            }
        }
        // Reached only when no row carries the area's name.
        throw new AssertionError("no area " + area);
    }

    /** A finger's press and release in the middle of the view. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // For a 200×80 view the touch lands at (100, 40); the center keeps it inside the view
        // whatever its padding.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The release comes 50 ms after the press, with the same down time, so the two events form
        // one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the touch posted on the main looper, such as the click.
        idle(0);
    }

    @Test
    public void unshelveTakesOffOnlyWhatIsShelved() throws Exception {
        MainActivity main = openFromHome("逆向", "商品下架");
        assertEquals("请扫描下架运单号", screen(main, R.id.zpp_zfb_scan_title));
        scanAndWait(main, "LP1600000005", "下架成功");
        // Unshelving shows the area the waybill was on and a count of 1.
        assertEquals("SH1600000001", screen(main, R.id.app_zfb_scan_left_message));
        assertEquals("1", screen(main, R.id.app_zfb_scan_right_message));
        // A second unshelve of the same waybill is refused, as it is no longer on a shelf.
        scanAndWait(main, "LP1600000005", "运单未上架，不能下架");
    }
}
