/*
 * Exercises the login screen without completing a login: the launcher route to an empty form,
 * leaving the splash early, the rule that enables the login button, and the refusals for empty
 * fields sent with the keyboard's Done action. Every test except the splash one reaches the form
 * through startFromLauncher and reads the toast or view state right after acting.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.android.zfb.activity.LoginActivity;
import com.milavan.android.zfb.activity.SplashActivity;
import com.milavan.android.zfb.fragment.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginScreenTest extends AppTestBase {

    @Test
    public void launcherReachesTheEmptyLoginForm() {
        LoginActivity login = startFromLauncher();
        assertTrue(fragment(login, LoginFragment.class).isResumed());
        assertEquals("1.54.0", ((TextView) login.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.et_name)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.et_verify_code)).getText().toString());
    }

    @Test
    public void leavingTheSplashOpensNoLoginScreen() {
        // The splash is backed out of and destroyed at once. Even after 2000 ms nothing has been
        // started, so leaving the splash cancels its hand-off to login.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        idle(2000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void loginButtonIsEnabledOnlyWithNameAndPassword() {
        LoginActivity login = startFromLauncher();
        EditText name = login.findViewById(R.id.et_name);
        EditText password = login.findViewById(R.id.et_verify_code);
        // The button is enabled only while both the name and the password are non-empty, and
        // clearing either one disables it again.
        name.setText("worker");
        assertFalse(login.findViewById(R.id.b_login).isEnabled());
        password.setText("secret");
        assertTrue(login.findViewById(R.id.b_login).isEnabled());
        name.setText("");
        assertFalse(login.findViewById(R.id.b_login).isEnabled());
    }

    @Test
    public void emptyNameAndEmptyPasswordAreRefused() {
        LoginActivity login = startFromLauncher();
        EditText password = login.findViewById(R.id.et_verify_code);
        password.setText("secret");
        // The Done action attempts a login from the password field. An empty name is refused with
        // login_empty_name, and then, with a name present, an empty password is refused with
        // login_empty_password.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_empty_name),
                ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_name)).setText("worker");
        password.setText("");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_empty_password),
                ShadowToast.getTextOfLatestToast());
    }
}
