package com.milavan.android.zfb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.milavan.android.zfb.activity.LoginActivity;
import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.activity.SplashActivity;
import com.milavan.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Starts the stand-in server for each test and walks the app from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer mServer;

    @Before
    public void startServer() throws Exception {
        // A test is a fresh install: drop the store that EncryptUtils keeps for the process.
        java.lang.reflect.Field store = com.milavan.android.zfb.utils.EncryptUtils.class.getDeclaredField("mStore");
        store.setAccessible(true);
        store.set(null, null);
        mServer = StubServer.start(0);
        System.setProperty("zfb.server", mServer.getUrl());
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Runs the main looper for the given time, as the device would. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The launcher, as the manifest declares it, until the screen it opens after its delay. */
    protected static LoginActivity startFromLauncher() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Runs the main looper until the condition holds: server answers come on background threads. */
    protected static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Types name and password into the login form and taps the login button. */
    protected static void typeLogin(LoginActivity login, String name, String password) {
        ((android.widget.EditText) login.findViewById(R.id.et_name)).setText(name);
        ((android.widget.EditText) login.findViewById(R.id.et_verify_code)).setText(password);
        login.findViewById(R.id.b_login).performClick();
    }

    /** From the launcher through the login form, as the given user, to the main screen. */
    protected static MainActivity loginAs(String name, String password) {
        LoginActivity login = startFromLauncher();
        typeLogin(login, name, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }
}
