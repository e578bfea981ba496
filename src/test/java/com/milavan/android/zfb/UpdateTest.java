/*
 * Checks the update prompt shown after login against the version and priority in the fake server's
 * "update" object: a newer normal version asks in a cancelable dialog and starts the download
 * service, the same version only shows a toast, and a forced version cannot be cancelled and
 * refusing it finishes MainActivity.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.milavan.android.zfb.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTestBase {

    private void serverHasVersion(String version, String priority) {
        // Edits the server's update object in place before login, because the check runs as part
        // of logging in.
        JsonObject update = mServer.getState().data.getAsJsonObject("update");
        update.addProperty("version", version);
        update.addProperty("pri", priority);
    }

    @Test
    public void aNewerVersionAsksAndAcceptingStartsTheDownload() {
        serverHasVersion("1.55.0", "normal");
        loginAs("lina", "ln123456");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
        // Accepting starts a service, not an activity, so the intent is read from the
        // application's started services.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The download url is built from the fake server's base url, and the file name is its last
        // path segment.
        assertEquals(mServer.getUrl() + "/update/download/dms-zfb.apk", download.getStringExtra("extra_update_download_url"));
        assertEquals("dms-zfb.apk", download.getStringExtra("extra_update_download_file_name"));
    }

    @Test
    public void theSameVersionAsksNothing() {
        loginAs("lina", "ln123456");
        // No dialog at all, only the toast saying the app is up to date.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndRefusingLeavesTheMainScreen() {
        serverHasVersion("2.0", "force");
        MainActivity main = loginAs("lina", "ln123456");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A forced update cannot be dismissed with back or an outside tap.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(main.isFinishing());
        // Declining a forced update finishes the main screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(main.isFinishing());
    }
}
