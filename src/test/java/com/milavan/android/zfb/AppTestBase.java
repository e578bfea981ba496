/*
 * Base for the UI tests. Before each test it resets process-wide static state by reflection (the
 * EncryptUtils store, the EventBus default instance, the logged-in user, the click filter's last
 * tap, the TTS engine), then starts a StubServer and points the app at it through system
 * properties; after the test it stops the server. The helpers act as a user would: launch through
 * the splash screen to login, log in and wait for the main screen's update check, tap rows and
 * visible words, scan codes, and answer dialogs. Server replies arrive off the main thread, so
 * checks go through waitFor, which keeps pumping the main looper, rather than a single idle.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.activity.LoginActivity;
import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.activity.SplashActivity;
import com.milavan.android.zfb.dialog.ConfirmDialogFragment;
import com.milavan.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the stand-in server for each test and walks the app from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Created fresh in startServer and stopped in stopServer; post and the system properties use
     * its URL.
     */
    protected StubServer mServer;

    @Before
    public void startServer() throws Exception {
        // A test is a fresh install: drop the store that EncryptUtils keeps for the process.
        java.lang.reflect.Field store = com.milavan.android.zfb.utils.EncryptUtils.class.getDeclaredField("mStore");
        store.setAccessible(true);
        store.set(null, null);
        // ... and the app's per-process state: one EventBus, the logged-in user.
        java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        com.milavan.android.zfb.manager.LoginManager.logout();
        // ... and the click filter's last tap: a fresh process has none.
        java.lang.reflect.Field lastClick = com.milavan.android.zpb.aspect.operation.AntiFastDoubleClick.class
                .getDeclaredField("lastClickTimeStamp");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        // Only an existing engine is shut down; destory is the engine's own method name.
        if (com.milavan.android.zfb.utils.TtsEngine.instance() != null) {
            com.milavan.android.zfb.utils.TtsEngine.instance().destory();
        }
        // The properties are set after start so that they carry the address the server actually
        // got; the second one is the same URL with "/dss/" appended.
        mServer = StubServer.start(0);
        System.setProperty("zfb.server", mServer.getUrl());
        System.setProperty("zfb.dss", mServer.getUrl() + "/dss/");
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Runs the main looper for the given time, as the device would. */
    protected static void idle(long millis) {
        // idleFor runs the tasks that fall due within the given time on the looper's clock;
        // idle(0) runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The launcher, as the manifest declares it, until the screen it opens after its delay. */
    protected static LoginActivity startFromLauncher() {
        // setup takes the splash screen through create, start and resume. The 2000 ms must cover
        // the splash screen's delay, or no started intent is recorded yet. LoginActivity is then
        // built with that intent, extras included.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Runs the main looper until the condition holds: server answers come on background threads. */
    protected static void waitFor(java.util.function.BooleanSupplier condition) {
        // The budget is 30 s of real time. The condition is checked before each round, so a
        // condition that already holds returns without running the looper; otherwise each round
        // runs the due tasks and then sleeps 10 ms, giving background threads time to post their
        // results.
        long end = System.currentTimeMillis() + 30000;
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

    /** Waits as long as a user at least takes between two taps or scans: pages drop a repeat within 150-200 ms. */
    protected static void userPause() {
        try {
            // 250 ms exceeds the 150 to 200 ms window in which pages drop a repeat.
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Types name and password into the login form and taps the login button. */
    protected static void typeLogin(LoginActivity login, String name, String password) {
        // The pause keeps the login tap from being dropped as a fast second tap.
        userPause();
        ((android.widget.EditText) login.findViewById(R.id.et_name)).setText(name);
        ((android.widget.EditText) login.findViewById(R.id.et_verify_code)).setText(password);
        login.findViewById(R.id.b_login).performClick();
    }

    /** From the launcher through the login form, as the given user, to the main screen. */
    protected static MainActivity loginAs(String name, String password) {
        return login(name, password).get();
    }

    /** As loginAs, giving the main screen's controller, so that a test can end the screen as leaving it does. */
    protected static ActivityController<MainActivity> login(String name, String password) {
        LoginActivity login = startFromLauncher();
        typeLogin(login, name, password);
        // A started activity is recorded only when login leads on, so a refused login ends here
        // with "timed out" after 30 s.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // the main screen checks for an update: its answer comes first, before the test's steps
        waitFor(() -> main.get().getSharedPreferences("updateInfo", 0).contains("updateInfo"));
        return main;
    }

    /** The home list on screen: the groups, or the pages of the group that was opened. */
    protected static RecyclerView grid(MainActivity main) {
        RecyclerView top = null;
        // If several resumed HomeFragments are found, the last one in the manager's list wins; the
        // result is null when none is resumed.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.milavan.android.zfb.fragment.HomeFragment && f.isResumed()) {
                top = f.getView().findViewById(R.id.rv_module);
            }
        }
        return top;
    }

    /** Logs in as zhangwei, who holds every group, and opens the page from its group on home. */
    protected static MainActivity openFromHome(String group, String page) {
        MainActivity main = loginAs("zhangwei", "zw123456");
        tapTitle(grid(main), group);
        tapTitle(grid(main), page);
        return main;
    }

    /** The text of a view on the activity's screen. */
    protected static String screen(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of a view on the screen, without the spaces that group long numbers. */
    protected static String shown(android.app.Activity activity, int id) {
        // For example, "1 234" becomes "1234".
        return screen(activity, id).replace(" ", "");
    }

    /** Waits for the page's confirm dialog, checks its message and taps yes or no, at a user's pace. */
    protected static void answer(MainActivity main, String message, boolean yes) {
        userPause();
        // The fragment can exist before its dialog is created or shown, so all three are checked.
        waitFor(() -> {
            ConfirmDialogFragment c = fragment(main, ConfirmDialogFragment.class);
            return c != null && c.getDialog() != null && c.getDialog().isShowing();
        });
        View dialog = fragment(main, ConfirmDialogFragment.class).getDialog().getWindow().getDecorView();
        assertEquals(message, text(dialog, R.id.tv_message));
        // The yes and no ids are the same ones used by the allot choice dialog.
        dialog.findViewById(yes ? R.id.ll_scan_confirm_yes : R.id.ll_scan_confirm_no).performClick();
        idle(0);
    }

    /** Lays the list out as the screen would and returns the row view at the position. */
    protected static View row(RecyclerView list, int position) {
        // Without an exact measure and layout, the RecyclerView binds no rows. 480 by 1600 px
        // binds only the rows that fit, so a position below that height has no view holder, and
        // the lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row of a home-style list (tv_content) that shows the title. */
    protected static void tapTitle(RecyclerView list, String title) {
        // Lays the list out again for each row checked, and taps only the first row whose
        // tv_content matches. If no row matches, it fails with the title that was sought.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (title.equals(text(row, R.id.tv_content))) {
                row.performClick();
                idle(0);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Sends a gateway request to the stand-in server, as another device would, and returns its answer. */
    protected String post(String api, String json) throws Exception {
        // The URL is the server's address, then "/gw/", then the api name, then "/1.0". The body
        // is written as UTF-8 and the reply is read as UTF-8; reading fails with an IOException on
        // an HTTP error status.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL(mServer.getUrl() + "/gw/" + api + "/1.0").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Types a code into the page's scan input and submits it, as the scanner's Enter does. */
    protected static void scan(android.app.Activity activity, String code) {
        // et_scan_input is looked up on the whole activity, so this fits the pages that have one
        // scan input on screen.
        android.widget.EditText input = activity.findViewById(R.id.et_scan_input);
        input.setText(code);
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        idle(0);
    }

    /** Taps the control that shows the word, as a user sees it. */
    protected static void tapShown(View root, String word) {
        control(root, word).performClick();
        idle(0);
    }

    /** The control that shows the word as a user sees it: shown on screen, with its width. */
    protected static View control(View root, String word) {
        // shownWord searches depth first and returns the first match in child order. isShown
        // requires every parent to be visible, and the width check skips views that were never
        // laid out.
        View control = shownWord(root, word);
        if (control == null) {
            throw new AssertionError("no control shows " + word);
        }
        return control;
    }

    private static View shownWord(View view, String word) {
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())
                && view.isShown() && view.getWidth() > 0) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = shownWord(((android.view.ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        // The id must name a TextView under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Presses and releases a hardware key on the activity, as a PDA keypad does. */
    protected static void key(android.app.Activity activity, int keyCode) {
        // A down and up pair, as the keypad sends, followed by idle so that the page's reaction
        // runs.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(0);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type, subclasses included, from the activity's own
        // manager only, so child fragments are not searched; null when there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }
}
