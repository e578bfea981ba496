/*
 * Maps the characters 0-9 and a-z to raw audio resources and speaks a string by streaming those
 * resources, in order, through one AudioTrack on a background thread. instance() creates the
 * single shared object on first call with the application context. playText pads a single
 * character, playSound checks the voice setting and turns the text into resource ids, and
 * playMutilSoundFile writes each resource's bytes into the track and then releases it. The speed
 * value is clamped by setSpeed but the playback path does not read it.
 */
package com.milavan.android.zfb.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.milavan.android.zfb.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AudioTrackUtil {
    /**
     * Set once by instance() and returned on every later call.
     */
    private volatile static AudioTrackUtil singleton;
    private int speed = 300;

    public int getSpeed() {
        return speed;
    }

    /**
     * Clamps to 100..1000, e.g. 50 becomes 100, 1500 becomes 1000, 500 is kept as is.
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

    private Context context;
    /**
     * Keys are one-character lowercase strings, values raw resource ids; filled once in the
     * constructor.
     */
    private HashMap<String, Integer> mSoundPoolMap;

    /**
     * 构造函数.
     *
     * @param context 取context.getApplicationContext();
     */

    private AudioTrackUtil(Context context, int soundVolType) {
        // Kept to open raw resources in playMutilSoundFile.
        this.context = context;

        mSoundPoolMap = new HashMap<String, Integer>();
        // 字符与音频资源的对应关系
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
     * Later calls ignore their context argument; the first call stores the application context,
     * not the caller's, since the instance outlives it.
     */
    public static AudioTrackUtil instance(Context context) {
        if (singleton == null) {
            singleton = new AudioTrackUtil(context.getApplicationContext(), AudioManager.STREAM_MUSIC);

        }
        return singleton;
    }

    /**
     * Only empties the map, so later play calls find no keys and play nothing.
     */
    public void release() {
        mSoundPoolMap.clear();
    }

    // 将key-value键值对放入mSoundPoolMap中
    private void putSound(String key, int resId) {
        mSoundPoolMap.put(key, resId);
    }

    /**
     * 播放mSoundPoolMap中的声音.
     * 单个音频仅播放
     *
     */
    public void playText(String text) {
        if (text != null) {
            if (text.length() == 1) {
                // E.g. "7" becomes "07", so the "0" sound plays before "7".
                text = "0" + text; // 增加对播放单个字符的支持左补零
            }
            playSound(text);
        }
    }

    private void playSound(final String soundTexts) {
        // The setting is checked before any thread is started, so nothing happens when voice is
        // off.
        if (!SettingUtil.isOpenVoice()) { // 设置语音播报是否开启
            return;
        }
        // Each call starts its own thread and AudioTrack, so calls made close together can
        // overlap.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Lowercasing lets "A" match "a"; characters with no mapping are dropped, e.g.
                // "A-1" yields the ids for "a" and "1".
                String soundText = soundTexts.toLowerCase();
                List<Integer> resIds = new LinkedList<Integer>();
                for (Character c : soundText.toCharArray()) {
                    if (mSoundPoolMap.get(String.valueOf(c)) != null) {
                        resIds.add(mSoundPoolMap.get(String.valueOf(c)));
                    }
                }
                playMutilSoundFile(resIds);
            }
        }.start();
    }


    private boolean isFinishing() {
        // Always false, so each resource is read to its end.
        return false;
    }

    private void playMutilSoundFile(List<Integer> resIds) {
        /**
         *  @attr streamType 对应于在类AudioManager中定义的音频流类型.
         *  @attr sampleRateInHz 采样率，单位Hz。
         *  @attr channelConfig 音频通道设置，格式是 CHANNEL_*
         *  @attr audioFormat 音频数据格式：PCM 8位每采样点 或者 PCM 16位每采样点。格式为ENCODING_PCM_*。
         *  @attr bufferSizeInBytes 以字节为单位的读取缓冲区总容量。
         *  @attr mode MODE_STREAM 流模式  或者 MODE_STATIC 静态模式
         */
        int streamType = AudioManager.STREAM_MUSIC;
        int sampleRateInHz = 44100;
        int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // Twice the minimum size; the same array is the read buffer, so no single write exceeds
        // it.
        int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat) * 2;
        int mode = AudioTrack.MODE_STREAM;

        AudioTrack audioTrack = new AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
        byte[] audioData = new byte[bufferSizeInBytes];
        try {
            // In stream mode the track must be playing while data is written; each write blocks
            // until its data is queued, which paces the loop.
            audioTrack.play();
            //writing should take place in a separate thread
            int count = resIds.size();
            // Resources play back to back in list order through the same track, with no gap
            // between them.
            for (int i = 0; i < count; i++) {
                InputStream is = context.getResources().openRawResource(resIds.get(i));
                int readLen;
                while ((readLen = is.read(audioData)) != -1 && !isFinishing()) {
                    // The last chunk of a resource may be shorter than the buffer, so only readLen
                    // bytes are written.
                    audioTrack.write(audioData, 0, readLen);
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends playback of the remaining resources.
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the track's native resources are freed either
            // way.
            audioTrack.release();
        }
    }
}
