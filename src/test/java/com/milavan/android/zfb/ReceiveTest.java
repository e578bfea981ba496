/*
 * Drives the receive, retail, collect and weighing pages: log in, open a page from its home group,
 * scan codes, then check the message line, the waybill fields, the right and left counters, and
 * which sound asset played. open hooks Robolectric's media player so each played source is
 * recorded in mPlayed as "asset@<offset>". asset builds the same string for a named asset, so
 * tests can compare the two. scanFor waits for the message text and pauses when a code is read
 * twice in a row. The weighing test sets up Bluetooth devices and feeds scale frames through an
 * RFCOMM socket's input.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.fragment.ReceiveWayBillFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class ReceiveTest extends AppTestBase {
    /**
     * One list per test instance, appended in the order sources are played and never cleared.
     */
    private final List<String> mPlayed = new ArrayList<>();

    /** Logs in as a user holding every group and opens the page from its group on home. */
    private MainActivity open(String group, String page) {
        // an asset is opened as a slice of the package: its start offset tells which one plays
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // Each prepared source's dataSource field, the transformed "asset@offset" string, is
        // recorded. Every source reports a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            mPlayed.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        // The same account is used for every page; the group and page titles are tapped on the
        // home grid in that order.
        MainActivity main = loginAs("zhangwei", "zw123456");
        tapTitle(grid(main), group);
        tapTitle(grid(main), page);
        return main;
    }

    private static String asset(String name) throws Exception {
        // The asset's start offset in the package gives the same string the transform produced. An
        // asset at offset N yields "asset@N".
        return "asset@" + RuntimeEnvironment.getApplication().getAssets().openFd(name).getStartOffset();
    }

    private static View root(MainActivity main) {
        return main.getWindow().getDecorView();
    }

    /** Scans the code and waits until the page's message line reads the expected text. */
    private static void scanFor(MainActivity main, String code, String message) throws Exception {
        if (code.equals(text(root(main), R.id.et_scan_input))) {
            // the page drops the same code read again within 150 ms, as a double read of the scanner
            userPause();
        }
        // Waiting on the message alone works only when the expected text differs from the one
        // already shown. Tests that expect an unchanged message wait on a field instead.
        scan(main, code);
        waitFor(() -> message.equals(text(root(main), R.id.tv_message)));
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void receiveShowsTheWaybillAndRefusesAnotherCentresOrUnknownOnes() throws Exception {
        MainActivity main = open("收货", "运单收货");
        // while the lookup is on its way the page shows its wait dialog; the answer closes it
        EditText input = main.findViewById(R.id.et_scan_input);
        // The code is typed and submitted directly so the wait dialog can be caught before the
        // lookup returns.
        input.setText("LP0600000099");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        FragmentManager pageDialogs = fragment(main, ReceiveWayBillFragment.class).getChildFragmentManager();
        // Runs at most 20 main-looper tasks, executing pending transactions after each, until the
        // page's child manager holds the dialog fragment. If none appears, get(0) below throws.
        for (int i = 0; i < 20 && pageDialogs.getFragments().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            pageDialogs.executePendingTransactions();
        }
        Dialog wait = ((DialogFragment) pageDialogs.getFragments().get(0)).getDialog();
        assertTrue(wait.isShowing());
        waitFor(() -> "运单不存在".equals(text(root(main), R.id.tv_message)));
        assertFalse(wait.isShowing());
        // LP0600000005 belongs to another centre. The forced-receive test takes it, showing SH01.
        scanFor(main, "LP0600000005", "非本分拨中心运单，请强制收货");
        scanFor(main, "LP0600000001", string(R.string.common_scan_success));
        assertTrue(shown(main, R.id.catv_way_bill_num).contains("LP0600000001"));
        assertTrue(shown(main, R.id.catv_flow).contains("上海-杭州"));
        assertTrue(shown(main, R.id.catv_dist_cp).contains("杭州转运中心"));
        // After one successful receive the right counter holds the waybill's code and the left
        // counter reads 1.
        assertEquals("HZ01", text(root(main), R.id.tv_right_content));
        assertEquals("1", text(root(main), R.id.tv_left_content));
    }

    @Test
    public void receiveWarningsFillTheFieldsCountAndPlayTheirSounds() throws Exception {
        MainActivity main = open("收货", "运单收货");
        // Each warning scan still fills the waybill fields, counts toward the left counter, and
        // plays its own asset.
        scanFor(main, "LP0600000002", "拦截件，请拦截");
        assertTrue(shown(main, R.id.catv_way_bill_num).contains("LP0600000002"));
        String intercept = asset("intercept.mp3");
        waitFor(() -> mPlayed.contains(intercept));
        scanFor(main, "LP0600000003", "拦截件，请换单");
        String change = asset("intercept_change.mp3");
        waitFor(() -> mPlayed.contains(change));
        scanFor(main, "LP0600000004", "拒收件，请换单");
        String rejected = asset("rejected_change.mp3");
        waitFor(() -> mPlayed.contains(rejected));
        assertEquals("NB02", text(root(main), R.id.tv_right_content));
        assertEquals("3", text(root(main), R.id.tv_left_content));
        // a waybill received before is a plain warning: shown, not counted again
        scanFor(main, "LP0600000002", "重复收货");
        String warn = asset("warn.wav");
        waitFor(() -> mPlayed.contains(warn));
        assertEquals("HZ02", text(root(main), R.id.tv_right_content));
        assertEquals("3", text(root(main), R.id.tv_left_content));
        // ... as is one past receiving: a packed waybill stays packed
        scan(main, "LP0700000001");
        waitFor(() -> shown(main, R.id.catv_way_bill_num).contains("LP0700000001"));
        assertEquals("重复收货", text(root(main), R.id.tv_message));
        assertEquals("3", text(root(main), R.id.tv_left_content));
        assertEquals("已集包", mServer.getState().find("waybills", "waybillNum", "LP0700000001").get("statusTxt").getAsString());
    }

    @Test
    public void forcedReceiveTakesAWaybillOfAnotherCentre() throws Exception {
        MainActivity main = open("收货", "强制收货");
        scanFor(main, "LP0600000005", string(R.string.common_scan_success));
        assertEquals("SH01", text(root(main), R.id.tv_right_content));
        assertTrue(shown(main, R.id.catv_way_bill_num).contains("LP0600000005"));
    }

    @Test
    public void otherReceiveNeedsAReasonThenSendsScansWithIt() throws Exception {
        MainActivity main = open("收货", "其它收货");
        // Scanning before a type is chosen only prompts for the type. After choosing "破损收货", scans
        // are sent and the right counter shows the flow.
        scanFor(main, "LP0600000001", string(R.string.receive_waybill_other_please_select_type));
        main.findViewById(R.id.layout_deliver_type_choose).performClick();
        waitFor(() -> main.findViewById(R.id.rv_list) != null);
        tapTitle(main.findViewById(R.id.rv_list), "破损收货");
        waitFor(() -> "破损收货".equals(text(root(main), R.id.tv_choose)));
        scanFor(main, "LP0600000099", "运单不存在");
        scanFor(main, "LP0600000001", string(R.string.common_scan_success));
        assertTrue(shown(main, R.id.catv_way_bill_num).contains("LP0600000001"));
        assertEquals("上海-杭州", text(root(main), R.id.tv_right_content));
    }

    @Test
    public void batchReceiveShowsThePackagesWaybillCount() throws Exception {
        MainActivity main = open("收货", "批量收货");
        // An unknown package is refused. The known package shows its waybill count, 2, on the left
        // counter.
        scanFor(main, "PK0600000099", "集包号不存在");
        scanFor(main, "PK0600000001", string(R.string.common_scan_success));
        assertTrue(shown(main, R.id.receive_waybill_batch_set_pkg_num).contains("PK0600000001"));
        assertTrue(shown(main, R.id.receive_waybill_batch_cp_name).contains("苏州转运中心"));
        assertTrue(shown(main, R.id.catv_set_flow).contains("苏州"));
        assertEquals("2", text(root(main), R.id.tv_left_content));
    }

    @Test
    public void retailReceiveShowsTheWaybillAndWarnsOnARepeat() throws Exception {
        MainActivity main = open("零售", "零售收货");
        scanFor(main, "LP0600000099", "运单不存在");
        scanFor(main, "LP0600000003", string(R.string.common_scan_success));
        assertTrue(shown(main, R.id.catv_dist_cp).contains("宁波转运中心"));
        assertEquals("1", text(root(main), R.id.tv_left_content));
        // A repeat scan shows "重复收货" and leaves the count at 1.
        scanFor(main, "LP0600000003", "重复收货");
        assertEquals("NB01", text(root(main), R.id.tv_right_content));
        assertEquals("1", text(root(main), R.id.tv_left_content));
    }

    @Test
    public void collectShowsTheWaybillOnceAndWarnsOnARepeat() throws Exception {
        MainActivity main = open("揽收", "运单揽收");
        scanFor(main, "LP0600000099", "运单不存在");
        scanFor(main, "LP0600000001", string(R.string.common_scan_success));
        assertTrue(shown(main, R.id.catv_way_bill_num).contains("LP0600000001"));
        assertEquals("HZ01", text(root(main), R.id.tv_right_content));
        // The repeat collect warns and leaves the left counter at 1.
        scanFor(main, "LP0600000001", "重复揽收");
        assertEquals("1", text(root(main), R.id.tv_left_content));
    }

    @Test
    public void batchCollectShowsThePackagesWaybillCount() throws Exception {
        MainActivity main = open("揽收", "批量揽收");
        scanFor(main, "PK0600000099", "集包号不存在");
        scanFor(main, "PK0600000001", string(R.string.common_scan_success));
        assertTrue(shown(main, R.id.catv_set_pkg_num).contains("PK0600000001"));
        assertEquals("2", text(root(main), R.id.tv_left_content));
    }

    @Test
    public void cpCollectTakesAPackageOrAWaybill() throws Exception {
        MainActivity main = open("揽收", "CP揽收");
        scanFor(main, "PK0600000099", "集包号不存在");
        scanFor(main, "PK0600000001", string(R.string.common_scan_success));
        assertTrue(shown(main, R.id.catv_set_pkg_num).contains("PK0600000001"));
        assertEquals("2", text(root(main), R.id.tv_left_content));
        // The success message from the package scan would not change, so the wait is on the number
        // field. A waybill counts 1 where the package counted 2.
        scan(main, "LP0600000001");
        waitFor(() -> shown(main, R.id.catv_set_pkg_num).contains("LP0600000001"));
        assertEquals("1", text(root(main), R.id.tv_left_content));
    }

    @Test
    public void weighingPicksTheScaleReadsItsWeightAndReceivesWithIt() throws Exception {
        // the shadow adapter, device and socket stand in for a bonded printer and a scale found nearby
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:01");
        shadowOf(printer).setName("打印机");
        // The printer is bonded before the page opens, while the scale only appears later through
        // a discovery broadcast. The device list must therefore show both, 2 entries.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        BluetoothDevice scale = ShadowBluetoothDevice.newInstance("00:11:22:33:44:02");
        shadowOf(scale).setName("电子秤");
        MainActivity main = open("收货", "称重");
        scan(main, "LP0600000001");
        // Scanning before a scale is connected only raises the empty-weight toast.
        assertEquals(string(R.string.fragment_weight_weight_is_null), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.layout_bluetooth_choose).performClick();
        idle(0);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, scale));
        idle(0);
        RecyclerView devices = main.findViewById(R.id.rv_list);
        assertEquals(2, devices.getAdapter().getItemCount());
        tapTitle(devices, "电子秤");
        waitFor(() -> "电子称连接成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("电子秤", text(root(main), R.id.tv_choose));

        // the scale sends a frame a line: '-' at byte 6 is a weight still moving
        OutputStream frames = shadowOf(scale.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getInputStreamFeeder();
        // The first frame carries a '-' at byte 6 and raises the unstable-weight toast. The ST
        // frame then fills the weight field, and the receive scan succeeds with a count of 1.
        frames.write("US,GS,-001.25kg\r\n".getBytes(StandardCharsets.US_ASCII));
        waitFor(() -> string(R.string.fragment_weight_weight_is_Stable).equals(ShadowToast.getTextOfLatestToast()));
        frames.write("ST,GS,0001.25kg\r\n".getBytes(StandardCharsets.US_ASCII));
        waitFor(() -> shown(main, R.id.catv_weight).contains("0001.25kg"));
        scanFor(main, "LP0600000001", string(R.string.common_scan_success));
        assertTrue(shown(main, R.id.catv_way_bill_num).contains("LP0600000001"));
        assertEquals("1", text(root(main), R.id.tv_left_content));
    }
}
