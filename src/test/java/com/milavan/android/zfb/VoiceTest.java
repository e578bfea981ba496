/*
 * Checks sound and speech: page sounds go through MediaPlayer, text-to-speech through AudioTrack,
 * and both are recorded in mPlayed. The voice setting is flipped on the user page before a page is
 * opened, so each test runs with voice on or off. Pages under test are the middleware abnormal
 * page and a zfb page that spells a site code in raw clips. Speech in is driven through the
 * zfb.asr system property and the input page's voice button, and the offline engine is checked by
 * the size of the audio it synthesizes.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.fragment.UserInfoFragment;
import com.milavan.middleware.common.base.scan.ScanInputFragment;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.list.AbnormalFragment;
import com.milavan.ttsengine.TTSSpeaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Speech out on a middleware page (the abnormal report page opens from home) and speech in. */
public class VoiceTest extends AppTestBase {
    // sounds come from the engines' own threads too
    private final List<String> mPlayed = new CopyOnWriteArrayList<>();
    /**
     * Any AudioTrack write is logged as "pcm", since synthesized speech reaches the app as raw
     * audio rather than as a media source.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener mSpoken = (track, data, format) -> mPlayed.add("pcm");

    @Before
    public void listen() {
        // an asset is opened as a slice of the package: its start offset tells which one plays
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // Media sources are logged as in the reverse tests: a raw clip by its uri, an asset by its
        // start offset, and each fake clip lasts 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            mPlayed.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        ShadowAudioTrack.addAudioDataListener(mSpoken);
    }

    @After
    public void stopListening() {
        // The audio listener is registered statically, so it is removed here, or it would go on
        // recording in later tests.
        ShadowAudioTrack.removeAudioDataListener(mSpoken);
        // Clears the speech-in value a test may have set, so later tests start without one.
        System.clearProperty("zfb.asr");
        // the engine outlives a test's looper: an item cut off there must not hold the next test's queue
        TtsEngine.instance().stopPlay();
    }

    /** Logs in and flips the voice switch on the user page the given number of times (it starts off). */
    private static MainActivity loginWithVoiceSwitched(int times) {
        MainActivity main = loginAs("zhangwei", "zw123456");
        key(main, KeyEvent.KEYCODE_F2);
        // The returned row is not used; the digit key below acts on the row at index 4.
        row((RecyclerView) fragment(main, UserInfoFragment.class).getView().findViewById(R.id.rv_function), 4);
        for (int i = 0; i < times; i++) {
            // Each flip waits a user's pause first, as presses that come quickly are merged into
            // one; one flip turns voice on and two turn it back off.
            userPause();
            key(main, KeyEvent.KEYCODE_5);
        }
        userPause();
        // Key 2 returns to home before the abnormal group is opened.
        key(main, KeyEvent.KEYCODE_2);
        tapTitle(grid(main), "异常");
        return main;
    }

    /** The abnormal report page, a middleware page, opened from home. */
    private static AbnormalFragment abnormalPage(int voiceSwitches) {
        MainActivity main = loginWithVoiceSwitched(voiceSwitches);
        tapTitle(grid(main), "异常上报");
        AbnormalFragment page = fragment(main, AbnormalFragment.class);
        assertTrue(page.isResumed());
        return page;
    }

    private static String asset(String name) throws Exception {
        // Matches the form set in listen(), so an asset can be compared with mPlayed entries.
        return "asset@" + RuntimeEnvironment.getApplication().getAssets().openFd(name).getStartOffset();
    }

    @Test
    public void withVoiceOnThePageSoundPlaysAndTextIsSpoken() throws Exception {
        AbnormalFragment page = abnormalPage(1);
        page.playSuccess();
        String right = asset("right.mp3");
        waitFor(() -> mPlayed.contains(right));
        // Lets the success sound finish before the text is queued.
        idle(200);
        TtsEngine.instance().playText("封签正常");
        waitFor(() -> mPlayed.contains("pcm"));
    }

    @Test
    public void withVoiceOffThePageSoundIsSilentAndTheQueueGoesOn() throws Exception {
        AbnormalFragment page = abnormalPage(2);
        page.playError();
        TtsEngine.instance().playText("封签正常");
        // The text is still spoken after the silenced error sound, which shows the silent sound
        // did not stall the queue.
        waitFor(() -> mPlayed.contains("pcm"));
        // Checked after the speech, so the error sound had its chance to play first.
        assertFalse(mPlayed.contains(asset("error.wav")));
    }

    @Test
    public void withVoiceOnAZfbPageSpellsTheSiteCodeInClips() throws Exception {
        MainActivity main = loginWithVoiceSwitched(1);
        tapTitle(grid(main), "手工补码");
        scan(main, "LP1000000003");
        List<String> clips = new ArrayList<>();
        for (int raw : new int[]{R.raw.w, R.raw.z, R.raw.n0, R.raw.n2}) {
            // Each clip is named by its raw resource uri under the app package.
            clips.add("android.resource://com.milavan.android.zfb/" + raw);
        }
        // An equality test, so the four clips must play in this order with no other sound among
        // them.
        waitFor(() -> mPlayed.equals(clips));
    }

    private static void press(View button, int action) {
        long now = SystemClock.uptimeMillis();
        // A touch at (10, 10) inside the button; idle(100) then runs what the press or release
        // posted.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        idle(100);
    }

    @Test
    public void pushToTalkPutsTheRecognizedTextIntoTheInput() {
        AbnormalFragment page = abnormalPage(0);
        ScanInputFragment input = ScanInputFragment.newInstance();
        page.showFragment(input, true, false);
        idle(0);
        View voice = input.getView().findViewById(R.id.appzpb_iv_voice);
        EditText field = input.getView().findViewById(R.id.appcommon_xscan_input);

        press(voice, MotionEvent.ACTION_DOWN);
        press(voice, MotionEvent.ACTION_UP);
        // With no recognition result set, the page shows the toast "nothing" and leaves the field
        // empty.
        assertEquals("nothing", ShadowToast.getTextOfLatestToast());
        assertEquals("", field.getText().toString());

        // The recognizer returns this property's value, so the next press and release put it into
        // the field.
        System.setProperty("zfb.asr", "LP00012345678");
        press(voice, MotionEvent.ACTION_DOWN);
        press(voice, MotionEvent.ACTION_UP);
        assertEquals("LP00012345678", field.getText().toString());
    }

    @Test
    public void theOfflineEngineSynthesizesTheTextThroughItsNativeLibrary() {
        TTSSpeaker speaker = TTSSpeaker.getSpeaker(RuntimeEnvironment.getApplication());
        // The native library must have loaded for the engine to report that it works.
        assertTrue(TTSSpeaker.isWorkOK());
        speaker.setSpeechRate(1.0f);
        // Three characters at 1280 samples each, 2 bytes a sample, come to 3 × 1280 × 2 = 7680
        // bytes.
        speaker.runTTS("请称重");
        // 16 kHz, 16-bit mono: 80 ms a character
        assertEquals(3 * 1280 * 2, speaker.fetchAllData().length);
        // A second fetch returns nothing, so the synthesized data is handed over only once.
        assertEquals(0, speaker.fetchAllData().length);
    }
}
