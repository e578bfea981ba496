/*
 * Runs full logins against the base class's server mServer and checks the results. They cover the
 * home grid, the server's error text on a wrong password, the network toast when the server is
 * down, the remembered name, the password visibility and clear buttons, and the return to login
 * for a user with no pages.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.milavan.android.zfb.activity.LoginActivity;
import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void onlineLoginOpensTheHomeGrid() {
        MainActivity main = loginAs("zhangwei", "zw123456");
        assertTrue(fragment(main, HomeFragment.class).isResumed());
        RecyclerView grid = main.findViewById(R.id.rv_module);
        // every granted group but the offline one, which shows only after an offline login
        assertEquals(13, grid.getAdapter().getItemCount());
        assertEquals("揽收", text(row(grid, 0), R.id.tv_content));
        // Grid rows carry a number label starting at 1, which matches the digit keys that open
        // entries.
        assertEquals("1", text(row(grid, 0), R.id.tv_index));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = startFromLauncher();
        typeLogin(login, "zhangwei", "wrong");
        View error = login.findViewById(R.id.tv_error_msg);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // The server's message is shown in the error view, the name field switches to its error
        // background, and no activity is started.
        assertEquals("用户名或密码错误", text(login.getWindow().getDecorView(), R.id.tv_error_msg));
        assertEquals(R.drawable.bg_login_edittext_error,
                shadowOf(login.findViewById(R.id.et_name).getBackground()).getCreatedFromResId());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsTheNetworkToast() {
        LoginActivity login = startFromLauncher();
        // The server is stopped before typing so the request fails; the toast comes later, hence
        // waitFor.
        mServer.stop();
        typeLogin(login, "zhangwei", "zw123456");
        String network = RuntimeEnvironment.getApplication().getString(R.string.err_network);
        waitFor(() -> network.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rememberedNameFillsTheNextStart() {
        loginAs("lina", "ln123456");
        // A successful login stores the name, so the next launcher start pre-fills it.
        LoginActivity again = startFromLauncher();
        assertEquals("lina", text(again.getWindow().getDecorView(), R.id.et_name));
    }

    @Test
    public void showPasswordAndClearName() {
        LoginActivity login = startFromLauncher();
        EditText password = login.findViewById(R.id.et_verify_code);
        // The checkbox toggles the password field between visible text and the TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_PASSWORD pair.
        login.findViewById(R.id.cb_show_password).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        login.findViewById(R.id.cb_show_password).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        EditText name = login.findViewById(R.id.et_name);
        name.setText("zhangwei");
        login.findViewById(R.id.ib_clear_name).performClick();
        assertEquals("", name.getText().toString());
        // the environment menu belongs to builds that show their log; this one does not
        assertNull(shadowOf(login).getOptionsMenu().findItem(R.id.env_daily));
    }

    @Test
    public void userWithoutPagesIsSentBackToLogin() {
        // An account granted no pages is sent back to LoginActivity with FLAG_ACTIVITY_CLEAR_TASK,
        // so the main screen does not stay behind it.
        MainActivity main = loginAs("wangqiang", "wq123456");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
