/*
 * Robolectric tests of the feedback a scan gives: which sound asset plays, the vibration on a
 * business error, and the PCM the speech engine writes. Every sound is recorded into mPlayed,
 * because the media player's info provider adds each data source it is asked about. The DataSource
 * transform names an asset descriptor by its start offset, so asset() builds the same name for an
 * expected file. The AudioTrack listener is registered statically, so the @After method removes it
 * to keep it from recording into later tests.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.utils.TtsEngine;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class FeedbackTest extends AppTestBase {
    private final List<String> mPlayed = new ArrayList<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener mSpoken = (track, data, format) -> mPlayed.add("pcm:" + data.length);

    @After
    public void removeListener() {
        ShadowAudioTrack.removeAudioDataListener(mSpoken);
    }

    private MainActivity queryPage() {
        // an asset is opened as a slice of the package: its start offset tells which one plays
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            mPlayed.add(ReflectionHelpers.getField(source, "dataSource"));
            // Every source is given 100 ms of duration and no preparation delay, so playback can
            // start.
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        MainActivity main = loginAs("zhaomin", "zm123456");
        tapTitle(main.findViewById(R.id.rv_module), "运单查询");
        return main;
    }

    private static String asset(String name) throws Exception {
        return "asset@" + RuntimeEnvironment.getApplication().getAssets().openFd(name).getStartOffset();
    }

    @Test
    public void aFoundBarcodePlaysTheSuccessSound() throws Exception {
        MainActivity main = queryPage();
        scan(main, "LP00012345678");
        String right = asset("right.wav");
        waitFor(() -> mPlayed.contains(right));
        assertTrue(text(main.getWindow().getDecorView(), R.id.catv_status).contains("已收货"));
    }

    @Test
    public void aBusinessErrorPlaysTheErrorSoundAndVibrates() throws Exception {
        MainActivity main = queryPage();
        scan(main, "NOSUCHBILL");
        String error = asset("error.wav");
        waitFor(() -> mPlayed.contains(error));
        assertEquals("条码不存在", text(main.getWindow().getDecorView(), R.id.tv_message));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // A barcode that is not found buzzes the vibrator for 200 ms, alongside the error sound
        // and message.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void theVoiceEngineSpeaksTextAsPcm() {
        ShadowAudioTrack.addAudioDataListener(mSpoken);
        loginAs("lina", "ln123456");
        TtsEngine.instance().playText("请称重");
        waitFor(() -> !mPlayed.isEmpty());
        // The speech engine writes audio through an AudioTrack, and the listener records each
        // write as pcm: plus its byte length.
        assertTrue(mPlayed.get(0).startsWith("pcm:"));
    }

}
