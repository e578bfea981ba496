/*
 * Plays text letter by letter from 36 bundled clips, digits and a-z, preloaded into a SoundPool,
 * with a set pause between clips on a background thread. One lazily created instance owns the pool
 * and the map from characters to sample ids; release frees the pool.
 */
package com.milavan.android.zfb.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.milavan.android.zfb.R;

import java.util.HashMap;

/**
 * 播放语音的工具类
 * 
 */
@SuppressLint("UseSparseArrays")
public class SoundUtil {

	/**
	 * Built to play up to 10 streams at once, which matters when speed is shorter than the clips
	 * and they overlap.
	 */
	private SoundPool mSoundPool;
	/**
	 * Values are sample ids returned by SoundPool.load, not resource ids.
	 */
	private HashMap<String, Integer> mSoundPoolMap;
	private int soundVolType = AudioManager.STREAM_MUSIC;
	private int speed=300;
	private Context context;

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		if(speed<100){
			this.speed=100;
		}else if(speed>1000){
			this.speed=1000;
		}else{
			this.speed = speed;
		}
	}

	private static volatile SoundUtil singleton = null;

	private SoundUtil(Context context, int soundVolType) {
		this.context = context;
		this.soundVolType = soundVolType;
		// SoundPool loads asynchronously, so playText called right after creation may find samples
		// not ready yet.
		mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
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

	public static SoundUtil instance(Context context) {
		if (singleton == null) {
			singleton = new SoundUtil(context.getApplicationContext(),
					AudioManager.STREAM_MUSIC);
		}
		return singleton;
	}

	/**
	 * instance() keeps returning this object afterwards, but with the pool released and the map
	 * empty every character is skipped.
	 */
	public void release() {
		mSoundPool.release();
		mSoundPoolMap.clear();
	}

	private void putSound(String sound, int resId) {
		mSoundPoolMap.put(sound, mSoundPool.load(context, resId, 1));
	}

	/**
	 * info must not be null. The clips play on their own thread, speed milliseconds apart, so the
	 * caller is not blocked.
	 */
	public void playText(String info) {
		// Lowercasing lets upper- and lowercase letters share a clip.
		String lowerCase = info.toLowerCase();
		final char[] chars = lowerCase.toCharArray();
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < chars.length; i++) {
					playSound(Character.valueOf(chars[i]));
					try {
						// Sleeps after every character, mapped or not, so "a-b" takes three speed
						// slots with a silent one for '-'.
						Thread.sleep(speed);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	private void playSound(final char sound) {
		// The lock serializes the lookup and play call across overlapping playText threads; their
		// sleeps run outside it.
		synchronized (this) {
			if (mSoundPoolMap.get(String.valueOf(sound)) != null) {
				// Left and right volume 1.0, priority 1, loop 1, which repeats the sample once so
				// it sounds twice, and rate 1.0 for normal speed.
				mSoundPool.play(mSoundPoolMap.get(String.valueOf(sound)), 1, 1,
						1, 1, 1);
			}
		}
	}

	private void setSoundVolType(final int soundVolType) {
		this.soundVolType = soundVolType;
	}
}
