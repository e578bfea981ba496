/*
 * Draws a row of vertical bars whose heights follow FFT data passed to updateFFT, coloured along a
 * gradient from a start colour to a stop colour. updateFFT turns byte pairs into magnitudes and
 * scales each one by a factor taken from the stored voice volume. It then hands each result to one
 * SpectrumItem per bar, whose Scroller animates the value from that height down to zero. onDraw
 * reads each item's current progress, draws the bars centred vertically, and keeps invalidating
 * until every item's animation has finished. Changing the bar count rebuilds the byte buffer, the
 * colour table and the item list together, so their lengths stay equal to mSpectrumNum.
 */
package com.milavan.ntms.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class AudioWaveView extends View {
    private final String TAG               = AudioWaveView.class.getSimpleName();

    /**
     * Height in pixels drawn for a bar whose progress is exactly zero, so idle bars still show as
     * short marks.
     */
    private final int    MIN_SPECTRUM_HEIGHT = 5; //最小时高度

    public final int DEFUALT_SPECTRUM_NUM = 21; //默认 频谱数量=21

    /**
     * Kept between 1 and 100 by setSpectrumNum; reset sizes the buffer, the colour array and the
     * item list from it.
     */
    private int mSpectrumNum = DEFUALT_SPECTRUM_NUM; //当前频谱数量
    /**
     * 接收到的FFT值
     */
    private byte[] mFFTBytes;

    private List<SpectrumItem> mSpectrumItemArray = new ArrayList<>();

    private Paint mForePaint      = new Paint();     //画笔
    private boolean mMirrorEnable = false;           //镜像

    private int     mStartColor   = Color.argb(255, 32, 128, 251);   //渐变的起始颜色
    private int     mStopColor    = Color.argb(255, 32, 128, 251);  //渐变的结束颜色
    private int[]   mSpectrumColors;                 //保存颜色列表

    public static final int MAX_VOICE_VOLUME = 100; //最大声音音量
    public static final int MIN_VOICE_VOLUME = 0; //最小音量音量
    private int mVoiceVolume;

    public AudioWaveView(Context context) {
        super(context);
        init(context, null);
    }

    public AudioWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AudioWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // reset runs after the field initialisers, so mSpectrumItemArray already exists here and
        // getContext returns the context passed to super.
        reset();
        mForePaint.setStrokeWidth(20);
        mForePaint.setAntiAlias(true);
        mForePaint.setStrokeCap(Paint.Cap.ROUND);
        mForePaint.setStrokeJoin(Paint.Join.ROUND);
        mForePaint.setColor(Color.argb(255, 32, 128, 251));
    }

    public boolean isMirrorEnable() {
        return mMirrorEnable;
    }

    public AudioWaveView setMirrorEnable(boolean enable) {
        mMirrorEnable = enable;
        return this;
    }

    public void setStartColor(int color) {
        mStartColor = color;
        buildColor();
    }

    public void setStopColor(int color) {
        mStopColor = color;
        buildColor();
    }

    public void setStrokeWidth(float width) {
        mForePaint.setStrokeWidth(width);
    }
    public void setSpectrumNum(int num) {
        // Counts outside 1..100 are ignored without error, and the current bars stay as they are.
        if (num >= 1 && num <= 100) {
            mSpectrumNum = num;
            reset();
        }
    }

    /**
     * Old items are released before the list is cleared; a released item has no Scroller, so it
     * must not be drawn or updated again.
     */
    private void reset() {
        mFFTBytes       = new byte[mSpectrumNum];
        mSpectrumColors = new int[mSpectrumNum];
        buildColor();
        for (SpectrumItem item : mSpectrumItemArray) {
            item.release();
        }
        mSpectrumItemArray.clear();
        for (int i = 0; i < mSpectrumNum; ++i) {
            mSpectrumItemArray.add(new SpectrumItem(getContext()));
        }
    }

    /**
     * Interpolates each RGB channel linearly, from the start colour at bar 0 to the stop colour at
     * the last bar, with alpha fixed at 255; for example, start red 0, stop red 200 and 21 bars
     * give a step of 10, so bar 5 gets red 50.
     */
    private void buildColor() {
        int startRed   = Color.red(mStartColor);
        int startGreen = Color.green(mStartColor);
        int startBlue  = Color.blue(mStartColor);

        int stopRed    = Color.red(mStopColor);
        int stopGreen  = Color.green(mStopColor);
        int stopBlue   = Color.blue(mStopColor);

        float redStep   = (stopRed - startRed) * 1.f / (mSpectrumNum - 1);
        float greenStep = (stopGreen - startGreen) * 1.f / (mSpectrumNum - 1);
        float blueStep  = (stopBlue - startBlue) * 1.f / (mSpectrumNum - 1);
        for (int i = 0; i < mSpectrumNum; ++i) {
            mSpectrumColors[i] = Color.argb(255, (int)(startRed + redStep * i), (int)(startGreen + greenStep * i),
                    (int)(startBlue + blueStep * i));
        }
    }

    //设置声音音量
    public void setVoiceVolume(int volume) throws Exception  {
        if (volume < MIN_VOICE_VOLUME || volume > MAX_VOICE_VOLUME) {
            throw new Exception("音量值错误");
        }
        mVoiceVolume = volume;
    }

    //获取声音音量
    public int getVoiceVolume() {
        return mVoiceVolume;
    }

    //根据音量获取听觉属性的波浪效应系数（越大越明显）
    public float getWaveEffectPercent() {
        // Maps volume v to 1 - 1/(1 + v/2): 0 gives 0, 2 gives 0.5 and 100 gives about 0.98, so
        // the effect grows fast at low volume and flattens near the top.
        float percent = 0f;
        percent = 1- 1/(1 + getVoiceVolume() * 50/100f);
        return Math.min(percent,1f);
    }

    /**
     * 更新码谱值
     */
    public void updateFFT(byte[] fft) {
        // A fresh array is filled and swapped in at the end, so bars with no source data stay at
        // 0.
        byte waveData[] = new byte[mSpectrumNum];

        if (mMirrorEnable) {
            // Mirror mode puts the fft[1] magnitude in the middle bar and fills outward
            // symmetrically: with 21 bars the centre is index 10, the pair fft[2], fft[3] goes to
            // bars 9 and 11, the pair fft[4], fft[5] goes to bars 8 and 12, and so on. The bound
            // check matters for an even count, where the right side is one bar shorter.
            int deviation = mSpectrumNum / 2;
            waveData[deviation] = (byte)Math.abs(fft[1]);
            int size = Math.min(deviation, fft.length/2 - 1);
            for (int i = 1, pos = 2; i <= size; ++i, pos+=2) {
                waveData[deviation - i] = (byte)Math.hypot(fft[pos], fft[pos+1]);
                if (deviation + i < mSpectrumNum) {
                    waveData[deviation + i] = waveData[deviation - i];
                }
            }
        } else {
            // Plain mode fills left to right: bar 0 comes from fft[1] and bar i from the pair at
            // 2i and 2i+1; with 21 bars and a 128-byte fft, size is 21 and bars 1..20 use bytes
            // 2..41.
            waveData[0] = (byte)Math.abs(fft[1]);
            int size = Math.min(mSpectrumNum, fft.length/2 -1);
            for (int i = 1, pos = 2; i < size; ++i, pos+=2) {
                waveData[i] = (byte)Math.hypot(fft[pos], fft[pos+1]);
            }
        }

        mFFTBytes = waveData;
        // Each bar's progress is its magnitude divided by 255 and scaled by the volume factor, so
        // a magnitude of 255 at volume 100 gives about 0.98 of the view height.
        float effectPercent = getWaveEffectPercent();
        for (int i = 0; i < mSpectrumNum; ++i) {
            SpectrumItem item = mSpectrumItemArray.get(i);
            // Stored magnitudes are read as unsigned, so values above 127 keep their size instead
            // of turning negative.
            item.setProgress((mFFTBytes[i] & 0xFF)*effectPercent/ 255.f);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i(TAG, "onDraw start");
        if (mFFTBytes == null) {
            return;
        }

        float width = getWidth();
        float height = getHeight();

        Log.i(TAG, "width = " + width + ", height == " + height);

        if (Float.compare(width, 0) == 0
                || Float.compare(height, 0) == 0) {
            return;
        }

        // Each bar gets an equal slot of width/mSpectrumNum and is drawn at the slot's centre; a
        // 210 px view with 21 bars gives 10 px slots centred at 5, 15, 25 and so on.
        float wavelineWidth  = (1.f * width) / mSpectrumNum;
        float marginX = (wavelineWidth) / 2;
        Log.i(TAG, "widthPerSpectrum = " + wavelineWidth);
        boolean isFinished = true;
        for (int i = 0; i < mSpectrumNum; ++ i) {
            SpectrumItem item = mSpectrumItemArray.get(i);
            if (i == 0) {
                Log.i(TAG, "progress1 = " + item.getProgress() + ", setvalue = " + item.getCurrentValue());
            }
            isFinished = (isFinished && item.isFinished());
            // getProgress computes the Scroller's animated value for the current time, so each
            // frame reads a lower height until the item finishes.
            float newHeight = item.getProgress();
            int itemHeight = MIN_SPECTRUM_HEIGHT;
            if (Float.compare(newHeight, 0) != 0) {
                itemHeight =  (int)(newHeight * height);
            }

            // Bars are centred vertically: a bar 60 px tall in a 100 px view runs from y 20 to y
            // 80.
            int itemY = (int)((height - itemHeight)/ 2);
            mForePaint.setColor(mSpectrumColors[i]);
            canvas.drawLine(marginX + i * wavelineWidth, itemY + itemHeight, marginX + i * wavelineWidth, itemY, mForePaint);
        }

        Log.i(TAG, "isFinished = " + isFinished);

        // A redraw is requested again while any bar is still animating, which drives the decay
        // without a separate timer.
        if (!isFinished) {
            invalidate();
        }
    }

    /**
     * Holds one bar's height as a Scroller animation: each new value starts a scroll from that
     * value to 0 over mDuration ms on an accelerating curve, so the bar drops slowly at first and
     * then faster.
     */
    public static class SpectrumItem {

        public static final float MAX_VALUE = 100;

        public static final int DEFAULT_DURATION = 500; //默认的动画时长

        private Scroller mScroller;
        private int mDuration = DEFAULT_DURATION;
        private float mCurrentValue;

        public SpectrumItem(Context context) {
            mScroller = new Scroller(context, new AccelerateInterpolator());
        }

        public void updateValue(float newValue) {
            if (newValue < 0 || newValue > MAX_VALUE) {
                return;
            }
            mCurrentValue = newValue;
            startAnim();
        }

        private void startAnim() {
            mScroller.abortAnimation();
            // The value is truncated to an int for the Scroller, so 37.9 starts at 37; progress
            // therefore moves in steps of 1/100.
            int value = (int) mCurrentValue;
            mScroller.startScroll(value, 0, -value, 0, mDuration);
        }

        public float getCurrentValue() {
            return mCurrentValue;
        }

        public float getProgress() {
            // Returns currX/100 while the scroll is running and 0 once it has finished, which
            // onDraw turns into the minimum bar height.
            return mScroller.computeScrollOffset() ? mScroller.getCurrX() / MAX_VALUE : 0f;
        }

        public void setProgress(float progress) {
            // This check accepts 0..100, but the value is then multiplied by 100 and updateValue
            // drops anything above 100, so only progress from 0 to 1 has an effect; 1.5 becomes
            // 150 and is ignored.
            if (progress < 0 || progress > 100) {
                return;
            }
            updateValue(progress*MAX_VALUE);
        }

        public void release() {
            mScroller.abortAnimation();
            mScroller = null;
        }

        public boolean isFinished() {
            return mScroller.isFinished();
        }
    }
}
