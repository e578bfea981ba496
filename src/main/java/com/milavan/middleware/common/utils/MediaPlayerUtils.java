/*
 * Speaks a string character by character using short clips loaded into a SoundPool, one clip per
 * digit and lowercase letter. A lazily created singleton owns the pool; its constructor picks the
 * pool type by Android version and loads all 36 clips, storing each returned sound ID under its
 * character key. playText pads one-character input and starts a background thread that plays each
 * known character with a 300 ms gap. release empties only the key map, while cleanUpIfEnd also
 * releases the pool.
 */
package com.milavan.middleware.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.milavan.middleware.common.R;

import java.util.regex.Pattern;

public class MediaPlayerUtils
{

    private static volatile MediaPlayerUtils singleton;
    /**
     * Maps a single lowercase character to the sound ID returned by SoundPool.load; characters
     * without an entry are skipped during playback.
     */
    private ArrayMap<String, Integer> mSoundPoolMap = new ArrayMap<String, Integer>();
    private Context                   context;
    SoundPool sounds;

    private MediaPlayerUtils(Context context)
    {
        this.context = context;
        // The pool must exist before any putSound call, since each one loads through sounds.
        createSoundPool();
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

    public static MediaPlayerUtils instance(Context context)
    {
        // The application context goes to the constructor, so the singleton does not hold the
        // caller's context; later calls ignore their argument and return the existing instance.
        if (singleton == null)
        {
            singleton = new MediaPlayerUtils(context.getApplicationContext());
        }

        return singleton;
    }

    public void release()
    {
        // Only the key map is cleared, so later playback finds no IDs and plays nothing while the
        // loaded samples stay in the pool.
        mSoundPoolMap.clear();
    }

    /**
     * 向声音池添加声音
     *
     * @param key        键
     * @param surroundld 资源id
     */
    private void putSound(String key, int surroundld)
    {
        // Each clip loads with priority 1 and its ID replaces any earlier one stored under the
        // same key.
        mSoundPoolMap.put(key, sounds.load(context, surroundld, 1));
    }

    @SuppressWarnings("deprecation")
    protected void createSoundPool()
    {
        // SoundPool.Builder and AudioAttributes exist only from Lollipop on, so older versions use
        // the stream-type constructor.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            createNewSoundPool();
        } else
        {
            createOldSoundPool();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createNewSoundPool()
    {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        sounds = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .build();
    }

    @SuppressWarnings("deprecation")
    protected void createOldSoundPool()
    {
        // Allows up to five streams at once on the music stream.
        sounds = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
    }

    /**
     * 播放文字
     *
     * @param text 要逐字播放的文字
     */
    public void playText(String text)
    {
        if (text != null)
        {
            if (text.length() == 1)
            {
                // A single character gets a leading "0", e.g. "7" becomes "07" and plays the zero
                // clip, then the seven clip.
                text = "0" + text;
            }
            playSound(text);
        }
    }

    public static boolean isNum(String str)
    {
        // The whole string must be ASCII digits, e.g. "123" is true and "12a" is false.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    // ======================================播放代码框架
    private void playSound(final String s)
    {
        // Each call starts its own thread, so a call made before an earlier one finishes can play
        // over it.
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                // Lowercasing lets "A" find the clip stored under "a".
                String ss = s.toLowerCase();
                char[] cs = ss.toCharArray();
                for (Character c : cs)
                {

                    try
                    {
                        Integer soundID = mSoundPoolMap.get(String.valueOf(c));
                        if (soundID != null)
                        {
                            // Plays at full left and right volume, priority 1, no loop and normal
                            // rate, then waits 300 ms before the next character; characters
                            // without a clip add no delay.
                            sounds.play(soundID, 1F, 1F, 1, 0, 1F);
                            Thread.sleep(300);
                        }
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public final void cleanUpIfEnd()
    {
        mSoundPoolMap.clear();
        // After this the pool field is null, while the singleton still holds this instance.
        sounds.release();
        sounds = null;
    }

}
