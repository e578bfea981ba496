// Stands in for the speech SDK client. TTS: PostTtsRequest synthesizes a short tone (16-bit mono
// PCM, about 80 ms per character) on a thread and delivers it via onTtsResult(6/7) between
// onStartRecognizing and onStopRecognizing. Recognition: there is no microphone; between start()
// and stop() it "hears" the text of the system property zfb.asr (set by a test or on the command
// line) and, on the main thread as the app expects, hands it back as asr_out JSON (status 0), or
// status 4 (nothing heard) when the property is empty.
package com.alibaba.idst.nls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import com.alibaba.idst.nls.internal.protocol.NlsRequest;

public class NlsClient {
    private static final int STATUS_DATA = 6;
    private static final int STATUS_LAST = 7;
    private final NlsListener mListener;
    private final StageListener mStageListener;
    private final NlsRequest mRequest;
    private String mHost;
    private int mMaxRecordTime;
    private int mMaxStallTime;
    private int mMinRecordTime;
    private boolean mRecordAutoStop;
    private int mMinVoiceValueInterval;
    private boolean mRecording;

    private NlsClient(NlsListener listener, StageListener stageListener, NlsRequest request) {
        mListener = listener;
        mStageListener = stageListener;
        mRequest = request;
    }

    /**
     * Does nothing here; in the SDK this switches its logging on or off.
     */
    public static void openLog(boolean open) {
    }

    public static void configure(Context context) {
    }

    public static NlsClient newInstance(Context context, NlsListener listener, StageListener stageListener,
                                        NlsRequest request) {
        return new NlsClient(listener, stageListener, request);
    }

    /**
     * The host is stored but never read, since this stub opens no connection; the SDK's client
     * sends its audio and text to this host.
     */
    public void setHost(String host) {
        mHost = host;
    }

    /**
     * This and the next three settings are only stored: recognition here ends only when stop() is
     * called, while the SDK also stops recording on its maximum record time, stall time and
     * auto-stop.
     */
    public void setMaxRecordTime(int millis) {
        mMaxRecordTime = millis;
    }

    public void setMaxStallTime(int millis) {
        mMaxStallTime = millis;
    }

    public void setMinRecordTime(int millis) {
        mMinRecordTime = millis;
    }

    public void setRecordAutoStop(boolean autoStop) {
        mRecordAutoStop = autoStop;
    }

    public void setMinVoiceValueInterval(int millis) {
        mMinVoiceValueInterval = millis;
    }

    /**
     * No audio is captured, so onVoiceVolume and onVoiceData are never called here, unlike the
     * SDK, which reports the volume while recording.
     */
    public boolean start() {
        if (mRecording) {
            return false;
        }
        mRecording = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mStageListener != null) {
                    mStageListener.onStartRecognizing(NlsClient.this);
                    mStageListener.onStartRecording(NlsClient.this);
                }
            }
        });
        return true;
    }

    public void stop() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        final String heard = System.getProperty("zfb.asr", "").trim();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mStageListener != null) {
                    mStageListener.onStopRecording(NlsClient.this);
                }
                if (mListener != null) {
                    NlsListener.RecognizedResult result = new NlsListener.RecognizedResult();
                    if (heard.length() == 0) {
                        mListener.onRecognizingResult(4, result);
                    } else {
                        JsonObject out = new JsonObject();
                        out.addProperty("status", 0);
                        out.addProperty("finish", 1);
                        out.addProperty("result", heard);
                        result.asr_out = out.toString();
                        mListener.onRecognizingResult(0, result);
                    }
                }
                if (mStageListener != null) {
                    mStageListener.onStopRecognizing(NlsClient.this);
                }
            }
        });
    }

    public boolean PostTtsRequest(final String text, String sampleRate) {
        if (text == null || text.length() == 0) {
            return false;
        }
        int rate;
        try {
            rate = Integer.parseInt(sampleRate);
        } catch (NumberFormatException e) {
            rate = 16000;
        }
        final byte[] pcm = tone(text, rate);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mStageListener != null) {
                    mStageListener.onStartRecognizing(NlsClient.this);
                }
                if (mListener != null) {
                    int chunk = 3200;
                    for (int off = 0; off < pcm.length; off += chunk) {
                        int n = Math.min(chunk, pcm.length - off);
                        byte[] part = new byte[n];
                        System.arraycopy(pcm, off, part, 0, n);
                        mListener.onTtsResult(off + n >= pcm.length ? STATUS_LAST : STATUS_DATA, part);
                    }
                }
                if (mStageListener != null) {
                    mStageListener.onStopRecognizing(NlsClient.this);
                }
            }
        }, "nls-tts").start();
        return true;
    }

    /** A sine tone whose pitch follows each character, louder with the request's volume. */
    private byte[] tone(String text, int rate) {
        int perChar = rate * 80 / 1000;
        // A positive speech rate speaks faster (shorter), a negative one slower.
        int speed = mRequest != null ? mRequest.getTtsSpeechRate() : 0;
        perChar = Math.max(rate / 100, perChar * 500 / (500 + Math.max(-400, Math.min(500, speed))));
        int volume = mRequest != null ? mRequest.getTtsVolume() : 50;
        double amp = 32767 * 0.5 * Math.max(0, Math.min(100, volume)) / 100.0;
        byte[] out = new byte[text.length() * perChar * 2];
        int i = 0;
        for (int c = 0; c < text.length(); c++) {
            double freq = 300 + (text.charAt(c) % 40) * 15;
            for (int s = 0; s < perChar; s++) {
                short v = (short) (amp * Math.sin(2 * Math.PI * freq * s / rate));
                out[i++] = (byte) v;
                out[i++] = (byte) (v >> 8);
            }
        }
        return out;
    }
}
