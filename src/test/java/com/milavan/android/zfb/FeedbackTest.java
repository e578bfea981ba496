package com.milavan.android.zfb;

import static org.junit.Assert.assertTrue;

import com.milavan.android.zfb.activity.MainActivity;
import com.milavan.android.zfb.utils.TtsEngine;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class FeedbackTest extends AppTestBase {
    private final List<String> mPlayed = new ArrayList<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener mSpoken = (track, data, format) -> mPlayed.add("pcm:" + data.length);

    @After
    public void removeListener() {
        ShadowAudioTrack.removeAudioDataListener(mSpoken);
    }

    @Test
    public void aFailedScanPlaysTheErrorSound() throws Exception {
        // an asset is opened as a slice of the package: its start offset tells which one plays
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            mPlayed.add(org.robolectric.util.ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        MainActivity main = loginAs("zhaomin", "zm123456");
        tapTitle(grid(main), "运单查询");
        scan(main, "NOSUCHBILL");
        long error = RuntimeEnvironment.getApplication().getAssets().openFd("error.wav").getStartOffset();
        waitFor(() -> mPlayed.contains("asset@" + error));
    }

    @Test
    public void theVoiceEngineSpeaksTextAsPcm() {
        ShadowAudioTrack.addAudioDataListener(mSpoken);
        loginAs("lina", "ln123456");
        TtsEngine.instance().playText("请称重");
        waitFor(() -> !mPlayed.isEmpty());
        assertTrue(mPlayed.get(0).startsWith("pcm:"));
    }

    private static android.support.v7.widget.RecyclerView grid(MainActivity main) {
        return main.findViewById(R.id.rv_module);
    }
}
