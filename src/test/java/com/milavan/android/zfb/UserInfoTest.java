/*
 * Exercises the user page opened with F2 or the more button: its rows act both on digit keys and
 * on clicks, quick repeated clicks are merged into one, exit asks for confirmation, and relogin
 * clears the session and starts a fresh login. Settings are read back through SettingUtil, and the
 * session through LoginManager.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.milavan.android.zfb.activity.LoginActivity;
import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.dialog.ConfirmDialogFragment;
import com.milavan.android.zfb.fragment.HomeFragment;
import com.milavan.android.zfb.fragment.UserInfoFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.utils.SettingUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserInfoTest extends AppTestBase {

    @Test
    public void f2OpensTheUserPageWhoseRowsWorkByDigitKeys() {
        MainActivity main = loginAs("zhangwei", "zw123456");
        key(main, KeyEvent.KEYCODE_F2);
        UserInfoFragment info = fragment(main, UserInfoFragment.class);
        assertTrue(info.isResumed());
        assertEquals("张伟", text(info.getView(), R.id.tv_user_name));
        assertEquals("杭州分拨中心", text(info.getView(), R.id.tv_user_distcenter));

        boolean voice = SettingUtil.isOpenVoice();
        RecyclerView rows = info.getView().findViewById(R.id.rv_function);
        row(rows, 4);
        // Digit keys are one-based: key 5 triggers the row at index 4, the voice switch.
        key(main, KeyEvent.KEYCODE_5);
        assertEquals(!voice, SettingUtil.isOpenVoice());
        boolean pda = SettingUtil.isPdaModel();
        userPause();
        // A click on the row at index 6 toggles the PDA mode setting, just as a digit key would.
        row(rows, 6).performClick();
        assertEquals(!pda, SettingUtil.isPdaModel());

        // Key 2 leaves the user page, and home comes back resumed.
        key(main, KeyEvent.KEYCODE_2);
        assertFalse(info.isAdded());
        assertTrue(fragment(main, HomeFragment.class).isResumed());
    }

    @Test
    public void twoQuickTapsRunTheHandlerOnceAndAUsersPaceTwice() {
        MainActivity main = loginAs("lina", "ln123456");
        key(main, KeyEvent.KEYCODE_F2);
        RecyclerView rows = fragment(main, UserInfoFragment.class).getView().findViewById(R.id.rv_function);
        boolean voice = SettingUtil.isOpenVoice();
        View voiceRow = row(rows, 4);
        voiceRow.performClick();
        // The second click comes too soon after the first and is ignored, so voice flips only
        // once.
        voiceRow.performClick();
        assertEquals(!voice, SettingUtil.isOpenVoice());
        userPause();
        // After a user's pause the click counts again and flips voice back.
        voiceRow.performClick();
        assertEquals(voice, SettingUtil.isOpenVoice());
    }

    @Test
    public void exitAsksFirstAndNoKeepsTheApp() {
        MainActivity main = loginAs("lina", "ln123456");
        // The more button opens the same user page that F2 opens.
        main.findViewById(R.id.action_more).performClick();
        idle(0);
        UserInfoFragment info = fragment(main, UserInfoFragment.class);
        // Row 0 is exit; it shows a confirmation instead of leaving at once.
        row((RecyclerView) info.getView().findViewById(R.id.rv_function), 0).performClick();
        idle(0);
        ConfirmDialogFragment confirm = fragment(main, ConfirmDialogFragment.class);
        View dialog = confirm.getDialog().getWindow().getDecorView();
        assertEquals(main.getString(R.string.my_exit_confirm), text(dialog, R.id.tv_message));
        dialog.findViewById(R.id.ll_scan_confirm_no).performClick();
        idle(0);
        assertFalse(confirm.isAdded());
        assertFalse(main.isFinishing());
    }

    @Test
    public void reloginStartsAFreshLoginForTheNextUser() {
        MainActivity main = loginAs("zhangwei", "zw123456");
        RecyclerView strip = main.findViewById(R.id.layout_container);
        // The first user's strip holds two entries before the relogin.
        waitFor(() -> strip.getAdapter().getItemCount() == 2);
        NaviManager.relogin();
        idle(0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Relogin clears the session and sends the app back to the login screen.
        assertNull(LoginManager.getSession());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        typeLogin(login, "lina", "ln123456");
        // Peeking leaves the intent in place, so getNextStartedActivity can still take it below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity second = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // Waits until the new user's data has loaded before the strip is checked.
        waitFor(() -> LoginManager.getCategory() != null);
        RecyclerView secondStrip = second.findViewById(R.id.layout_container);
        // The second user starts with an empty strip and the drag hint, so nothing carries over
        // from the first user.
        assertEquals(0, secondStrip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_drag_hint).getVisibility());
    }
}
