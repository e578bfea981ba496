/*
 * Holds one process-wide TTSEngine behind static, synchronized checks: isWorkOK caches whether the
 * engine class loads, and getSpeaker creates and initialises the engine once and remembers a
 * failure. The instance methods pass speech settings and the synthesize-then-fetch calls on to the
 * engine, and the getters describe the PCM format of the fetched bytes.
 */
package com.milavan.ttsengine;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.util.Log;

import com.alibaba.idst.nls.tts.TTSEngine;

/**
 * Offline text-to-speech over the native TTSEngine: runTTS synthesizes, fetchAllData returns the
 * PCM (16 kHz, mono, 16 bit) for an AudioTrack. Where the native library can't be loaded,
 * isWorkOK() is false and getSpeaker() returns null.
 */
public class TTSSpeaker {

    private static final String TAG = "TTSSpeaker";
    private static final int SAMPLE_RATE = 16000;

    private static TTSSpeaker sSpeaker;
    /**
     * null until first checked, then the cached load result; a failed load is never retried.
     */
    private static Boolean sLibraryOK;
    /**
     * Set once initialisation fails and never cleared, so every later getSpeaker returns null and
     * isWorkOK returns false.
     */
    private static boolean sInitFailed;

    private final TTSEngine mEngine;

    private TTSSpeaker(TTSEngine engine) {
        mEngine = engine;
    }

    /** true when the native engine loads and, once getSpeaker ran, initialised. */
    public static synchronized boolean isWorkOK() {
        if (sLibraryOK == null) {
            try {
                // Loading with initialize=true runs the engine class's static initialisation now,
                // and any Throwable it throws, linkage errors included, is caught here rather than
                // at first use.
                Class.forName(TTSEngine.class.getName(), true, TTSSpeaker.class.getClassLoader());
                sLibraryOK = true;
            } catch (Throwable e) {
                Log.w(TAG, "tts engine unavailable: " + e);
                sLibraryOK = false;
            }
        }
        return sLibraryOK && !sInitFailed;
    }

    public static synchronized TTSSpeaker getSpeaker(Context context) {
        // Later calls return the same speaker without touching the context.
        if (sSpeaker == null && isWorkOK()) {
            try {
                TTSEngine engine = new TTSEngine();
                // The resource dictionaries are copied from assets on first use.
                int ret = engine.initEngine(engine.getDataPath(context.getApplicationContext()), "", "");
                if (ret == 0) {
                    sSpeaker = new TTSSpeaker(engine);
                } else {
                    Log.w(TAG, "initEngine returned " + ret);
                    sInitFailed = true;
                }
            } catch (Throwable e) {
                Log.w(TAG, "initEngine failed: " + e);
                sInitFailed = true;
            }
        }
        return sSpeaker;
    }

    public void setSpeechRate(float rate) {
        mEngine.setSpeechRate(rate);
    }

    public void setPitchRate(float rate) {
        mEngine.setPitchRate(rate);
    }

    public void setVolume(float volume) {
        mEngine.setVolume(volume);
    }

    public synchronized void runTTS(String text) {
        // Passes 16 (16000 / 1000), the sample rate in kHz.
        mEngine.play(text, SAMPLE_RATE / 1000);
    }

    /**
     * Synchronized with runTTS on the same instance, so a fetch never overlaps a synthesis.
     */
    public synchronized byte[] fetchAllData() {
        return mEngine.fetchAllData();
    }

    public int getStreamType() {
        return AudioManager.STREAM_MUSIC;
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    public int getChannelConfig() {
        return AudioFormat.CHANNEL_OUT_MONO;
    }

    public int getAudioFormat() {
        // 16-bit mono at 16 kHz comes to 32000 bytes per second of audio.
        return AudioFormat.ENCODING_PCM_16BIT;
    }
}
