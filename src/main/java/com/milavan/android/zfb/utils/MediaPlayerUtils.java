/*
 * Speaks a text string by the first of three paths that applies: a TTS engine turns it into PCM
 * that is streamed to an AudioTrack on a worker thread; a prepared audio file found by
 * SHWXAssertsMediaUtils is handed to TtsEngine; or, failing both, one bundled raw clip plays per
 * digit or letter. Every request passes through playSound, which stays silent while SettingUtil's
 * voice switch is off unless forceOpen is set. One lazily created instance holds the
 * character-to-clip map and the pause between fallback clips.
 */
package com.milavan.android.zfb.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.cp.shwx.SHWXAssertsMediaUtils;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.utils.Dlog;
import com.milavan.ttsengine.TTSSpeaker;

import java.util.HashMap;

/**
 * 播放语音的工具类
 * 
 */

public class MediaPlayerUtils {

    private static final String TAG = "MediaPlayerUtils";
    private static volatile MediaPlayerUtils singleton = null;

    //使用本地的TTS引擎
    private static boolean mUseLocalTTSEngine = false;

    /**
     * Keys are single lowercase characters, "0"-"9" and "a"-"z", and values are raw resource ids;
     * the fallback path skips any character that has no key here.
     */
    private HashMap<String, Integer> mSoundPoolMap;
    /**
     * Milliseconds between starting one fallback clip and starting the next.
     */
    private int speed = 300;
    private Context context;

    public int getSpeed() {
        return speed;
    }

    /**
     * Clamps to the range 100..1000: 50 becomes 100, 1500 becomes 1000, and 400 is kept.
     */
    public void setSpeed(int speed) {
        if (speed < 100) {
            this.speed = 100;
        } else if (speed > 1000) {
            this.speed = 1000;
        } else {
            this.speed = speed;
        }
    }

    MediaPlayer player;

    /**
     * Registers 36 clips, the ten digits and 26 letters, each keyed by the character it voices.
     */
    private MediaPlayerUtils(Context context, int soundVolType) {
        this.context = context;

        mSoundPoolMap = new HashMap<String, Integer>();
        putSound("0", R.raw.n0);
        putSound("1", R.raw.n1);
        putSound("2", R.raw.n2);
        putSound("3", R.raw.n3);
        putSound("4", R.raw.n4);
        putSound("5", R.raw.n5);
        putSound("6", R.raw.n6);
        putSound("7", R.raw.n7);
        putSound("8", R.raw.n8);
        putSound("9", R.raw.n9);
        putSound("a", R.raw.a);
        putSound("b", R.raw.b);
        putSound("c", R.raw.c);
        putSound("d", R.raw.d);
        putSound("e", R.raw.e);
        putSound("f", R.raw.f);
        putSound("g", R.raw.g);
        putSound("h", R.raw.h);
        putSound("i", R.raw.i);
        putSound("j", R.raw.j);
        putSound("k", R.raw.k);
        putSound("l", R.raw.l);
        putSound("m", R.raw.m);
        putSound("n", R.raw.n);
        putSound("o", R.raw.o);
        putSound("p", R.raw.p);
        putSound("q", R.raw.q);
        putSound("r", R.raw.r);
        putSound("s", R.raw.s);
        putSound("t", R.raw.t);
        putSound("u", R.raw.u);
        putSound("v", R.raw.v);
        putSound("w", R.raw.w);
        putSound("x", R.raw.x);
        putSound("y", R.raw.y);
        putSound("z", R.raw.z);
    }

    /**
     * Only the first call's context is used, and only its application context, so the long-lived
     * instance does not keep an Activity alive.
     */
    public static MediaPlayerUtils instance(Context context) {
        if (singleton == null) {
            singleton = new MediaPlayerUtils(context.getApplicationContext(), AudioManager.STREAM_MUSIC);
        }
        return singleton;
    }

    /**
     * Only empties the map, after which the fallback path finds no clips and plays nothing; the
     * TTS and asset-file paths are unaffected.
     */
    public void release() {
        mSoundPoolMap.clear();
    }

    private void putSound(String sound, int resId) {
        mSoundPoolMap.put(sound, resId);
    }

    /**
     * Same as playText(info, false), so the voice switch applies.
     */
    public void playText(String info) {
        if (info != null) {
            playText(info, false);
        }
    }

    /**
     * 播放声音（forceOpen为true时不管开关有没有打开都播放）
     * @param info
     * @param forceOpen
     */
    public void playText(String info, boolean forceOpen) {
        if (info != null) {
            playSound(info, forceOpen);
        }
    }

    private void playSound(final String sound, final boolean forceOpen) {
        // isOpenVoice returns SettingUtil's cached flag, which is set by SettingUtil.init or by
        // the last setOpenVoice.
        if (!SettingUtil.isOpenVoice() && !forceOpen) {
            return;
        }

        mUseLocalTTSEngine = Config.getTTSMode();
        Dlog.d(TAG, "TTS mode : " + mUseLocalTTSEngine);

        // playTextByLocalFile returns true once it has started a synthesis thread, so a later
        // synthesis failure never falls through to the other two paths.
        if (playTextByLocalFile(sound)) {
            // 用本地TTS引擎进行文字转换, 成功, 则不处理
        } else if (SHWXAssertsMediaUtils.instance(context).isHaveFile(sound)) {
            // The asset path is taken only when TTS is not in use and a file exists for this exact
            // text.
            String fileName = SHWXAssertsMediaUtils.instance(context).getFileName(sound);
            TtsEngine.instance().playAudioFile(fileName);
        } else {

            // Runs on a new thread because it sleeps between clips; each call starts its own
            // thread, so two calls close together play their clips at the same time.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Lowercasing lets "A" and "a" share a clip: "A1?" plays a, then 1, then skips
                    // '?' without a pause, since the sleep is inside the map check.
                    String lowerCase = sound.toLowerCase();
                    char[] chars = lowerCase.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        Character aChar = Character.valueOf(chars[i]);
                        if (mSoundPoolMap.get(String.valueOf(aChar)) != null) {
                            // Each clip gets its own MediaPlayer, released by the completion
                            // listener when the clip ends; the next clip starts after speed ms
                            // whether or not this one is done, so clips longer than speed overlap.
                            MediaPlayer player = MediaPlayer.create(context, mSoundPoolMap.get(String.valueOf(aChar)));
                            player.start();
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    //播放一次就Release
                                    mp.release();
                                }
                            });
                            try {
                                Thread.sleep(speed);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * 使用本地TTS引擎播放文字
     *
     * @param text
     * @return
     */
    private boolean playTextByLocalFile(final String text) {
        // Synthesis is used only when the TTS mode flag is on and the speaker reports it works;
        // playTextInThread checks isWorkOK again on the worker thread.
        if (mUseLocalTTSEngine && TTSSpeaker.isWorkOK()) {
            new Thread() {
                @Override
                public void run() {
                    playTextInThread(text);
                }
            }.start();
            return true;
        }
        return false;
    }

    /**
     * Synthesizes the whole text into one byte array, plays it through an AudioTrack set up with
     * the speaker's own stream type, rate, channels and encoding, and blocks until playback ends
     * before releasing the track.
     */
    private void playTextInThread(final String text) {
        TTSSpeaker testSpeaker = TTSSpeaker.getSpeaker(context);
        if (testSpeaker != null && TTSSpeaker.isWorkOK()) {
            testSpeaker.setSpeechRate(1.0f);
            testSpeaker.setPitchRate(1.0f);
            testSpeaker.setVolume(2.0f);
            testSpeaker.runTTS(text);
            // A null result ends the call with a log line and no sound.
            byte[] byteArray = testSpeaker.fetchAllData();
            if (byteArray == null) {
                Dlog.d(TAG, "tts data is null, text: " + text);
                return;
            }
            final int byteArrayLength = byteArray.length;
            int streamType = testSpeaker.getStreamType();
            int sampleRateInHz = testSpeaker.getSampleRate();
            int channelConfig = testSpeaker.getChannelConfig();
            int audioFormat = testSpeaker.getAudioFormat();

            final int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz,
                channelConfig,
                audioFormat);
            // Twice the minimum buffer size; the write loop below also uses this size for its
            // chunks.
            int bufferSize = minBufferSize * 2;
            AudioTrack player = new AudioTrack(streamType, sampleRateInHz, channelConfig,
                audioFormat, bufferSize, AudioTrack.MODE_STREAM);

            try {
                if (player != null) {
                    player.play();
                    // 按bufferSize分段写入
                    int index = 0;
                    int remainBytes = byteArrayLength;
                    while (remainBytes > 0) {
                        // Chunks are bufferSize long except the last: 10000 bytes with bufferSize
                        // 4096 are written as 4096, 4096 and 1808 bytes from offsets 0, 4096 and
                        // 8192.
                        player.write(byteArray, index, remainBytes > bufferSize ? bufferSize : remainBytes);
                        index += bufferSize;
                        remainBytes -= bufferSize;
                    }
                    // 等待已写入的数据播放完毕再释放
                    player.stop();
                    // One frame is the channel count times 1 byte for 8-bit PCM, otherwise 2; mono
                    // 16-bit gives 2 bytes per frame, so 32000 bytes make 16000 frames.
                    int frameBytes = player.getChannelCount() * (audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2);
                    int totalFrames = byteArrayLength / frameBytes;
                    int lastHead = -1;
                    int head = player.getPlaybackHeadPosition();
                    // Polls until the playback head reaches the last frame or stops moving between
                    // polls, so a stalled track cannot keep the thread waiting forever; each sleep
                    // is the time left at the track's sample rate, at least 1 ms: 8000 frames left
                    // at 16000 Hz sleeps 500 ms.
                    while (head < totalFrames && head > lastHead) {
                        lastHead = head;
                        Thread.sleep(Math.max(1L, (totalFrames - head) * 1000L / player.getSampleRate()));
                        head = player.getPlaybackHeadPosition();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (player != null) {
                    // Runs after an exception too, so the native track is freed on every path.
                    player.release();
                }
            }
        }
    }

}
