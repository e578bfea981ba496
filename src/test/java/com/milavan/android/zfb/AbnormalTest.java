/*
 * Drives the abnormal-report pages end to end under Robolectric. Each test logs in, opens the
 * report list from the home grid, and then pages and refreshes it, builds reports from typed,
 * camera-framed or gallery-decoded waybills, attaches photos, and replies in a report's
 * conversation. Helpers chain every tap to a wait: the next fragment must be resumed, or a list
 * must reach an expected count, before the next step runs. Server state in mServer is seeded and
 * inspected directly. The zfb.server and zfb.dss system properties are switched to make requests
 * fail and then succeed again.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.fragment.HomeFragment;
import com.milavan.middleware.common.base.scan.ScanInputFragment;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.TaskManager;
import com.milavan.middleware.common.task.TaskStatus;
import com.milavan.middleware.common.upload.PickPictureHelper;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.conversation.AbnormalConversationFragment;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.list.AbnormalFragment;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.list.closed.AbnormalClosedFragment;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.reasonselect.AbnormalTypeFragment;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.scan.AbnormalScanFragmentV2;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.submit.AbnormalSubmitFragment;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;
import com.milavan.ntms.app.zyb.fragment.PictureGalleryFragment;
import com.milavan.ntms.lib.widget.expandablestickylist.ExpandableStickyListHeadersListView;
import com.milavan.umbra.common.bridge.helper.UmbraManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

public class AbnormalTest extends AppTestBase {

    /**
     * Runs before every test. It clears FileProvider's static sCache so the provider's roots are
     * worked out again from this test's storage. It also registers one resolving activity for the
     * camera intent and one for the gallery intent, so that starting either for a result finds a
     * target.
     */
    @Before
    public void freshStorage() {
        // a fresh install: the file provider's roots are those of this test's storage
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                android.support.v4.content.FileProvider.class, "sCache")).clear();
        // the device's camera and gallery apps
        for (String action : new String[]{MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_PICK}) {
            // Each action gets its own ResolveInfo. Only the ACTION_PICK intent is registered with
            // EXTERNAL_CONTENT_URI as data; the capture intent carries no data.
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new android.content.pm.ActivityInfo();
            app.activityInfo.packageName = "device.app";
            app.activityInfo.name = action;
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(action, action.equals(Intent.ACTION_PICK)
                            ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : null), app);
        }
    }

    /** A picture file as the camera or the gallery leaves it. */
    private static File picture(File file, int color) throws Exception {
        // Draws a 120x80 bitmap in one colour and writes it as a JPEG at quality 90. The parent
        // directories are created first because neither the album directory nor the cache's DCIM
        // directory need exist yet.
        Bitmap bmp = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps the page's add cell, picks camera or gallery in its dialog; the device app returns the picture. */
    private static void addPhoto(MainActivity main, Fragment page, boolean camera, int color) throws Exception {
        // The picture list ends with its add cell, so the cell at getItemCount() - 1 is always the
        // one that opens the camera/gallery dialog.
        RecyclerView cells = page.getView().findViewById(R.id.rv_picture_list);
        row(cells, cells.getAdapter().getItemCount() - 1).performClick();
        idle(0);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("TakePictureDialogFragment");
        dialog.getDialog().findViewById(camera ? R.id.b_camera : R.id.b_gallery).performClick();
        idle(0);
        // The intent the page started for a result is captured so the result can later be
        // delivered to that same request.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The count is taken before the result arrives, so the wait below detects exactly one new
        // cell.
        int before = cells.getAdapter().getItemCount();
        if (camera) {
            // the camera app writes the file that the provider's uri (images/<name>) names
            Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            picture(new File(PickPictureHelper.getAlbumDir(), out.getLastPathSegment()), color);
            shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        } else {
            // The gallery case writes its file under the cache's DCIM directory, named by the
            // colour's int value, and returns a file uri as the result's data.
            File f = picture(new File(main.getCacheDir(), "DCIM/IMG_" + color + ".jpg"), color);
            shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        }
        waitFor(() -> cells.getAdapter().getItemCount() == before + 1);
    }

    /** The text of the latest toast, the pages' own (icon and text) or a plain one. */
    private static String toast() {
        // With no toast at all, v is null and the plain text lookup is used. A custom toast view
        // counts as the pages' own only if it holds tv_hint.
        android.widget.Toast t = ShadowToast.getLatestToast();
        View v = t == null ? null : t.getView();
        return v != null && v.findViewById(R.id.tv_hint) != null ? text(v, R.id.tv_hint) : ShadowToast.getTextOfLatestToast();
    }

    /** The shown page of the type, once it is resumed (the pages pop their back stack after 100 ms). */
    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        // Polls in 50 ms idle steps until a fragment of the type exists and is resumed. The final
        // idle(0) then runs any work that was queued during the transition before the fragment is
        // returned.
        waitFor(() -> {
            idle(50);
            T f = fragment(main, type);
            return f != null && f.isResumed();
        });
        idle(0);
        return fragment(main, type);
    }

    /**
     * Logs in and taps two entries of the home grid in turn: the group first, then the report list
     * inside it.
     */
    private static MainActivity openList() {
        MainActivity main = loginAs("zhangwei", "zw123456");
        tapTitle(grid(main), "异常");
        tapTitle(grid(main), "异常上报");
        return main;
    }

    /** The report rows the list shows, once it shows count of them. */
    private static ListView rows(Fragment page, int count) {
        // The count is taken from the wrapped adapter, so the list's header and footer views are
        // not counted as rows.
        ListView list = page.getView().findViewById(R.id.ablist);
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == count);
        return list;
    }

    private static void pull(ListView list) {
        // Sends a touch-down at the top, six moves in 100 px steps down to y = 600, and a release
        // there. This is the downward drag the list takes as a pull to refresh.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int y = 100; y <= 600; y += 100) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 600, 0));
    }

    private static String rowText(ListView list, int row, int id) {
        // Adapter position 0 is the list's header, so report row n sits at position n + 1. For
        // example, rowText(list, 21, ...) reads position 22.
        View v = list.getAdapter().getView(row + 1, null, list);
        return text(v, id);
    }

    /**
     * Clones the seeded report 1702 once per index, giving ids 1800 + i and content "第i件". For
     * example, addReports(20, 1) adds id 1820 with "第20件". deepCopy keeps each clone independent
     * of the original and of the other clones.
     */
    private void addReports(int from, int count) {
        for (int i = from; i < from + count; i++) {
            JsonObject r = mServer.getState().find("abnormalReports", "id", "1702").deepCopy();
            r.addProperty("id", String.valueOf(1800 + i));
            r.addProperty("exceptionContent", "第" + i + "件");
            mServer.getState().array("abnormalReports").add(r);
        }
    }

    @Test
    public void listPagesRefreshesAndShowsClosed() {
        // Twenty extra reports fill the first page exactly. Row 0 reading "第19件" shows that the
        // last one added is listed first.
        addReports(0, 20);
        MainActivity main = openList();
        AbnormalFragment page = page(main, AbnormalFragment.class);
        ListView list = rows(page, 20);
        assertEquals("异常上报", text(page.getView(), R.id.appcommon_header_title));
        assertEquals("第19件", rowText(list, 0, R.id.tv_contact_info));
        // the footer loads the next page
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The footer, at the adapter's last position, loads the next page. The two seeded reports
        // bring the total to 22.
        footer.performClick();
        rows(page, 22);
        assertEquals("运单号:LP1700000001", rowText(list, 21, R.id.tv_waybillnum));
        // Position 22 is row 21, the seeded LP1700000001 report, because of the header offset.
        assertEquals(View.VISIBLE, list.getAdapter().getView(22, null, list).findViewById(R.id.tv_red).getVisibility());
        // pulling down refreshes from the first page
        pull(list);
        rows(page, 20);
        assertEquals("第19件", rowText(list, 0, R.id.tv_contact_info));
        // a pull that fails leaves the list ready to be pulled again
        System.setProperty("zfb.server", "http://127.0.0.1:1");
        pull(list);
        waitFor(() -> "网络错误".equals(toast()));
        // The real server URL is restored and a 21st report is added. Seeing "第20件" on top proves
        // that the failed pull did not block the next one.
        System.setProperty("zfb.server", mServer.getUrl());
        addReports(20, 1);
        pull(list);
        waitFor(() -> "第20件".equals(rowText(list, 0, R.id.tv_contact_info)));
        // the header's right entry opens the closed list
        page.getView().findViewById(R.id.appcommon_header_right).performClick();
        AbnormalClosedFragment closed = page(main, AbnormalClosedFragment.class);
        ListView closedList = rows(closed, 1);
        assertEquals("已完结", text(closed.getView(), R.id.appcommon_header_title));
        assertEquals("玻璃杯碎裂", rowText(closedList, 0, R.id.tv_contact_info));
        // a closed report's conversation says so and takes no reply
        closedList.performItemClick(closedList.getAdapter().getView(1, null, closedList), 1, 1);
        AbnormalConversationFragment talk = page(main, AbnormalConversationFragment.class);
        assertTrue(talk.getView().findViewById(R.id.tv_closed).isShown());
        assertEquals("已完结", text(talk.getView(), R.id.tv_closed));
        assertFalse(talk.getView().findViewById(R.id.et_input).isShown());
        // back home (three pages), the main toolbar serves again: F2 opens the user's page
        key(main, KeyEvent.KEYCODE_BACK);
        page(main, AbnormalClosedFragment.class);
        key(main, KeyEvent.KEYCODE_BACK);
        page(main, AbnormalFragment.class);
        key(main, KeyEvent.KEYCODE_BACK);
        page(main, HomeFragment.class);
        key(main, KeyEvent.KEYCODE_F2);
        page(main, com.milavan.android.zfb.fragment.UserInfoFragment.class);
    }

    /** From the list's add button through the type list to the waybill scan page of the type. */
    private static AbnormalScanFragmentV2 openScan(MainActivity main, String typeName) {
        // Waits until the type tree's adapter shows its 3 entries. It then clicks every row of the
        // inner list whose AbnormalTypeData name matches, so a name that appears twice would be
        // clicked twice.
        page(main, AbnormalFragment.class).getView().findViewById(R.id.btn_add_abnormal).performClick();
        AbnormalTypeFragment types = page(main, AbnormalTypeFragment.class);
        ExpandableStickyListHeadersListView tree = types.getView().findViewById(R.id.list);
        waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 3);
        ListView list = tree.getWrappedList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (typeName.equals(((AbnormalTypeData) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return page(main, AbnormalScanFragmentV2.class);
    }

    /** Types the code on the scan page's input page, as the keypad does; scans are at least 350 ms apart. */
    private static void typeCode(MainActivity main, Fragment scanPage, String code) {
        // The 400 ms sleep keeps each typed scan past the page's 350 ms spacing. An interrupt is
        // rethrown as an AssertionError so the test fails instead of going on early.
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // "手输" opens ScanInputFragment. The done action submits the code, and the scan page is
        // then awaited again until it is resumed.
        tapShown(scanPage.getView(), "手输");
        EditText input = page(main, ScanInputFragment.class).getView().findViewById(R.id.appcommon_xscan_input);
        input.setText(code);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        page(main, scanPage.getClass());
    }

    private static RecyclerView scanned(Fragment scanPage, int count) {
        RecyclerView list = scanPage.getView().findViewById(R.id.rv_scan_result_name_list);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    @Test
    public void newReportFromTypedWaybills() throws Exception {
        MainActivity main = openList();
        AbnormalScanFragmentV2 scan = openScan(main, "内件破损");
        // The presenter's listener key is read by reflection. The listener must be registered
        // while the scan page lives, and the last assertion checks it is gone once the report is
        // submitted.
        String listener = ReflectionHelpers.getField(ReflectionHelpers.getField(scan, "mPresenter"), "umbraListenerKey");
        assertNotNull(UmbraManager.getListener(listener));
        typeCode(main, scan, "LP1700000004");
        typeCode(main, scan, "LP1700000005");
        // The unknown waybill only raises a toast, and re-typing 004 adds no row. That leaves two
        // rows, with 005 at index 1 and numbered "2.".
        typeCode(main, scan, "LP1799999999");
        waitFor(() -> "运单不存在".equals(toast()));
        typeCode(main, scan, "LP1700000004");
        assertEquals("2. LP1700000005", text(row(scanned(scan, 2), 1), R.id.result_txt));
        scan.getView().findViewById(R.id.siv_input).performClick();
        AbnormalSubmitFragment submit = page(main, AbnormalSubmitFragment.class);
        assertEquals("共2单", text(submit.getView(), R.id.tv_sum));
        assertEquals("内件破损", text(submit.getView(), R.id.tv_reason));
        // Submitting with an empty description is refused with a toast, and the page stays.
        submit.getView().findViewById(R.id.btn_submit).performClick();
        idle(0);
        assertEquals("异常描述不能为空", toast());
        ((EditText) submit.getView().findViewById(R.id.appcommon_xscan_input)).setText("外箱浸水");
        // Three photos are added: camera, gallery, camera. Together with the add cell the list
        // then holds 4 cells.
        addPhoto(main, submit, true, Color.RED);
        addPhoto(main, submit, false, Color.BLUE);
        addPhoto(main, submit, true, Color.GREEN);
        // the second photo, opened and deleted (F1)
        RecyclerView cells = submit.getView().findViewById(R.id.rv_picture_list);
        // Opening cell 1 shows the gallery at page 1. F1 deletes that picture once the confirm
        // dialog's yes is tapped.
        row(cells, 1).performClick();
        PictureGalleryFragment gallery = page(main, PictureGalleryFragment.class);
        assertEquals(1, ((android.support.v4.view.ViewPager) gallery.getView().findViewById(R.id.vp_picture)).getCurrentItem());
        key(main, KeyEvent.KEYCODE_F1);
        DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment");
        confirm.getDialog().findViewById(R.id.ll_scan_confirm_yes).performClick();
        idle(0);
        key(main, KeyEvent.KEYCODE_BACK);
        submit = page(main, AbnormalSubmitFragment.class);
        // Three cells means two photos plus the add cell.
        assertEquals(3, ((RecyclerView) submit.getView().findViewById(R.id.rv_picture_list)).getAdapter().getItemCount());
        submit.getView().findViewById(R.id.btn_submit).performClick();
        AbnormalFragment list = page(main, AbnormalFragment.class);
        waitFor(() -> "上传完成!".equals(toast()));
        // Four rows: the two seeded reports plus one new report per waybill. Row 0 is the last
        // waybill typed.
        ListView rows = rows(list, 4);
        assertEquals("运单号:LP1700000005", rowText(rows, 0, R.id.tv_waybillnum));
        assertEquals("外箱浸水", rowText(rows, 1, R.id.tv_contact_info));
        assertEquals("内件破损", rowText(rows, 1, R.id.tv_reason));
        // both reports hold the two photos left, stored by the upload
        JsonObject report = mServer.getState().find("abnormalReports", "waybillNo", "LP1700000004");
        assertEquals(2, report.getAsJsonArray("images").size());
        // Only 2 stored objects for two reports of 2 images each shows that the photos were
        // uploaded once and shared by both reports.
        assertEquals(2, mServer.getState().objects.size());
        // the scan page is gone; its waybill listener went with it
        assertNull(UmbraManager.getListener(listener));
    }

    /**
     * Searches the task manager's tasks by id with a linear scan. It returns null when none
     * matches, which is how the retry test knows the task has finished.
     */
    private static ITask task(String id) {
        for (ITask t : TaskManager.instance().allTasks()) {
            if (id.equals(t.getTaskId())) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void failedUploadLeavesTheTaskToRetry() throws Exception {
        MainActivity main = openList();
        AbnormalScanFragmentV2 scan = openScan(main, "外包装破损");
        typeCode(main, scan, "LP1700000005");
        scanned(scan, 1);
        scan.getView().findViewById(R.id.siv_input).performClick();
        AbnormalSubmitFragment submit = page(main, AbnormalSubmitFragment.class);
        ((EditText) submit.getView().findViewById(R.id.appcommon_xscan_input)).setText("封口胶带开裂");
        addPhoto(main, submit, true, Color.YELLOW);
        // the storage answers nothing where the setting points
        System.setProperty("zfb.dss", mServer.getUrl() + "/down/");
        submit.getView().findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "上传失败,请检查网络".equals(toast()));
        // After the failure the same submit page is still shown. The task is kept in STOP state
        // and no report reaches the server.
        assertEquals(submit, page(main, AbnormalSubmitFragment.class));
        ITask task = task("LP1700000005");
        assertEquals(TaskStatus.STOP, task.getTaskStatus());
        assertEquals(null, mServer.getState().find("abnormalReports", "waybillNo", "LP1700000005"));
        // storage back: the waiting task runs again and the report arrives with its photo
        System.setProperty("zfb.dss", mServer.getUrl() + "/dss/");
        // Starting the waiting tasks retries the stopped upload. The task leaving the manager
        // marks its success.
        TaskManager.instance().startWaitTask();
        waitFor(() -> task("LP1700000005") == null);
        JsonObject report = mServer.getState().find("abnormalReports", "waybillNo", "LP1700000005");
        assertEquals("封口胶带开裂", report.get("exceptionContent").getAsString());
        assertEquals(1, report.getAsJsonArray("images").size());
    }

    @Test
    public void conversationRepliesWithTextAndPicture() throws Exception {
        MainActivity main = openList();
        ListView list = rows(page(main, AbnormalFragment.class), 2);
        // Position 2 is the second report row, whose waybill ends in 00001.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        AbnormalConversationFragment talk = page(main, AbnormalConversationFragment.class);
        assertEquals("运单尾号:00001", text(talk.getView(), R.id.appcommon_header_title));
        // The two seeded rows are shown first. The reply sent through the done action becomes the
        // third.
        ListView replies = rows(talk, 2);
        assertEquals("纸箱一角压扁", rowText(replies, 0, R.id.tv_contact_info));
        assertEquals("请拍照补充内件情况", rowText(replies, 1, R.id.tv_content));
        EditText input = talk.getView().findViewById(R.id.et_input);
        input.setText("内件完好");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        rows(talk, 3);
        assertEquals("内件完好", rowText(replies, 2, R.id.tv_content));
        // a picture reply: the camera hands back a thumbnail only
        talk.getView().findViewById(R.id.iv_cam).performClick();
        idle(0);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("TakePictureDialogFragment"))
                .getDialog().findViewById(R.id.b_camera).performClick();
        // The camera result carries only a 160x120 bitmap in the "data" extra, with no output
        // file.
        Bitmap thumb = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        thumb.eraseColor(Color.GRAY);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", thumb));
        rows(talk, 4);
        // Reply index 2 is the picture reply. A single stored object shows that one picture was
        // uploaded.
        JsonObject last = mServer.getState().find("abnormalReports", "id", "1701").getAsJsonArray("replies").get(2).getAsJsonObject();
        assertEquals(1, last.getAsJsonArray("images").size());
        assertEquals(1, mServer.getState().objects.size());
        // the stored picture comes back through DSS, its proportions kept
        Bitmap got = com.milavan.middleware.common.upload.UploadManager.doDownload(last.getAsJsonArray("images").get(0).getAsString());
        // 1000x750 keeps the thumbnail's 4:3 ratio (160/120 = 1000/750).
        assertEquals(1000, got.getWidth());
        assertEquals(750, got.getHeight());
        // the report is closed meanwhile: the refused reply's text comes back to the input
        mServer.getState().find("abnormalReports", "id", "1701").addProperty("exceptionStatus", "CLOSE");
        input.setText("请尽快处理");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "请尽快处理".equals(input.getText().toString()));
        assertEquals(4, ((HeaderViewListAdapter) replies.getAdapter()).getWrappedAdapter().getCount());
    }

    /** The barcode as black (true) and white modules, the size given. */
    private static com.google.zxing.common.BitMatrix barcode(String code, int w, int h) throws Exception {
        // Encodes the text as a CODE_128 BitMatrix of the given width and height, where true marks
        // a black module.
        return new com.google.zxing.MultiFormatWriter().encode(code, com.google.zxing.BarcodeFormat.CODE_128, w, h);
    }

    @Test
    public void cameraFrameScansWaybill() throws Exception {
        MainActivity main = openList();
        AbnormalScanFragmentV2 scan = openScan(main, "整件丢失");
        // The camera is read by reflection from the scan view's mCamera field. Its preview size is
        // set to 640x480 so the buffer layout below matches what the callback expects.
        android.hardware.Camera camera = org.robolectric.util.ReflectionHelpers.getField(
                scan.getView().findViewById(R.id.appzpb_zbar_view), "mCamera");
        android.hardware.Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(640, 480);
        camera.setParameters(params);
        // the camera delivers a frame (NV21: its first plane is the luminance) showing the waybill's barcode
        com.google.zxing.common.BitMatrix code = barcode("LP1700000002", 640, 480);
        // An NV21 buffer of 640 * 480 * 3 / 2 = 460800 bytes. Only the first 307200 luminance
        // bytes are filled, 0 for black and 255 for white; the chroma bytes stay zero.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                frame[y * 640 + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // The same 400 ms wait used by typeCode keeps this read past the scan spacing.
        Thread.sleep(400);
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals("1. LP1700000002", text(row(scanned(scan, 1), 0), R.id.result_txt));
    }

    @Test
    public void galleryImageBarcodeIsDecoded() throws Exception {
        MainActivity main = openList();
        ListView list = rows(page(main, AbnormalFragment.class), 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AbnormalConversationFragment talk = page(main, AbnormalConversationFragment.class);
        // The scan button starts the camera activity for a result. The test builds that activity
        // from the captured intent so its own result can be inspected.
        talk.getView().findViewById(R.id.common_search_scan).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        com.milavan.middleware.common.base.ZbarCameraActivity zbar = org.robolectric.Robolectric.buildActivity(
                com.milavan.middleware.common.base.ZbarCameraActivity.class, open).setup().get();
        zbar.findViewById(R.id.camera_code_image_id).performClick();
        Intent pick = shadowOf(zbar).getNextStartedActivityForResult().intent;
        com.google.zxing.common.BitMatrix code = barcode("LP1700000003", 400, 160);
        // Pixel i maps to x = i % 400 and y = i / 400. For example, i = 401 is (1, 1).
        int[] pixels = new int[400 * 160];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = code.get(i % 400, i / 400) ? Color.BLACK : Color.WHITE;
        }
        File file = new File(main.getCacheDir(), "DCIM/code.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 400, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked image is returned as a file uri. The activity decodes it and finishes with
        // the code under key_qcode_result.
        shadowOf(zbar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(zbar::isFinishing);
        assertEquals("LP1700000003", shadowOf(zbar).getResultIntent().getStringExtra("key_qcode_result"));
    }
}
