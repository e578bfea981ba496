/*
 * Draws animated waves as gradient-stroked quadratic curves that scroll sideways as counters
 * advance on a background thread. start() runs a thread that sends message 1 to a Handler, which
 * invalidates the view. The thread then sleeps 50 ms and advances progress1 by 1 and progress3 by
 * 3, both modulo waveAmount*20. While run is true, onDraw draws three layers. Two faint layers
 * share progress1, and one of them is shifted by a whole segment. A more opaque layer with wider
 * segments uses progress3 and sits 10 pixels lower. stop() clears run, which ends the thread's
 * loop.
 */
package com.milavan.ntms.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态波纹效果类
 */
public class SiriView extends View {

    /**
     * Number of segments per half of the drawn span. It must be non-zero, because onDraw and the
     * counters divide or take modulo by it.
     */
    private int waveAmount;
    private float waveHeight;
    private float waveWidth;

    /**
     * Scroll step for the first two layers. It cycles from 0 to waveAmount*20-1.
     */
    private int progress1;
    private int progress3;
    private boolean run;
    private Thread thread;

    /**
     * One cached Wave per segment for each layer. drawWave grows these lists on demand.
     */
    private List<Wave> waves1 = new ArrayList<>();
    private List<Wave> waves2 = new ArrayList<>();
    private List<Wave> waves3 = new ArrayList<>();

    public SiriView(Context context) {
        super(context);
        init(context, null);
    }

    public SiriView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
    }

    public SiriView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context, attr);
    }

    private void init(Context context, AttributeSet attrs){
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.voice_wave);
            // Missing attributes fall back to 4 waves, a height rate of 0.5 and a 4-pixel line
            // width. These are the same values used when no attributes are given.
            waveAmount = typedArray.getInt(R.styleable.voice_wave_waveAmount, 4);
            waveHeight = typedArray.getFloat(R.styleable.voice_wave_waveHeightRate, 0.5f);
            waveWidth = typedArray.getDimension(R.styleable.voice_wave_waveLineWidth, 4);
            typedArray.recycle();
        }else{
            waveAmount = 4;
            waveHeight = 0.5f;
            waveWidth = 4;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (run) {
            // The width is computed in integer arithmetic. For example, width 1080 with waveAmount
            // 4 gives itemWidth 540 and a layer span of 2160.
            float itemWidth = canvas.getWidth() * 2 / waveAmount;
            float itemWidth2 = itemWidth + (0.5f * itemWidth);
            drawWave(canvas, itemWidth * waveAmount, itemWidth, waves1, progress1, 0, 0, 0x50);
            // offsetW 1 shifts this layer left by one segment, so its peaks point the opposite way
            // from waves1 at the same x.
            drawWave(canvas, itemWidth * waveAmount, itemWidth, waves2, progress1, 1, 0, 0x50);
            drawWave(canvas, itemWidth2 * waveAmount, itemWidth2, waves3, progress3, 0, 10, 0xAA);
        }
    }

    /**
     * Draws 2*waveAmount segments, each one itemWidth wide, spanning -viewWidth to +viewWidth
     * before the scroll offset is added.
     */
    private void drawWave(Canvas canvas, float viewWidth, float itemWidth, List<Wave> waves, int progress, float offsetW, float offsetH, int alpha) {
        Wave w;
        for (int i = 0; i < waveAmount * 2; i++) {
            int waveSize = waves.size();
            if (i >= waveSize) {
                w = new Wave(waveWidth);
                waves.add(w);
            } else {
                w = waves.get(i);
            }

            float left = -viewWidth + i * itemWidth - offsetW * itemWidth;
            float center = -viewWidth + (i + 0.5f) * itemWidth - offsetW * itemWidth;
            float right = -viewWidth + (i + 1) * itemWidth - offsetW * itemWidth;

            int start = colorStart;
            int end = colorCenter;
            // The i%4 cycle picks the gradient ends so that each segment begins in the colour its
            // neighbour ended with: end→center, center→start, start→center, center→end.
            int mod = i % 4;
            switch (mod) {
                case 0:
                    start = colorEnd;
                    end = colorCenter;
                    break;
                case 1:
                    start = colorCenter;
                    end = colorStart;
                    break;
                case 2:
                    start = colorStart;
                    end = colorCenter;
                    break;
                case 3:
                    start = colorCenter;
                    end = colorEnd;
                    break;
            }

            float ch;
            // Even segments bend below the midline and odd ones above it. With height 200 and rate
            // 0.5 the control point is at 150 or 50, so the curve itself reaches 125 or 75.
            if (i % 2 == 0) {
                ch = canvas.getHeight() / 2 + (canvas.getHeight() / 2 * waveHeight);
            } else {
                ch = canvas.getHeight() / 2 - (canvas.getHeight() / 2 * waveHeight);
            }

            // With viewWidth 2160 and waveAmount 4, each progress step moves the layer 27 pixels,
            // up to 2133 before wrapping back to 0.
            float adv = progress * viewWidth / (waveAmount * 20);

            w.onDraw(canvas,
                    left + adv, canvas.getHeight() / 2 + offsetH,
                    center + adv, ch + offsetH,
                    right + adv, canvas.getHeight() / 2 + offsetH,
                    start, end, alpha);
        }
    }

    public void stop(){
        run = false;
    }

    public void start(){
        // The run guard keeps repeated calls from starting a second thread while one is running.
        if(!run) {
            run = true;
            thread = new Thread(runnable);
            thread.start();
        }
    }

    public void setWaveHeight(float waveHeight) {
        this.waveHeight = waveHeight;
    }

    public float getWaveHeight() {
        return waveHeight;
    }

    static class Wave {

        Paint paint = new Paint();

        LinearGradient gradient;

        private Path path;

        public Wave(float waveWidth) {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            path = new Path();
            paint.setStrokeWidth(waveWidth);
        }

        public void onDraw(Canvas canvas, float left,
                           float y, float cx, float cy, float right, float y1, @ColorInt int start, @ColorInt int end,
                           int alpha) {
            path.reset();
            path.moveTo(left, y);
            path.quadTo(cx, cy, right, y1);
            // A new gradient is built on every call because the segment's endpoints move each
            // frame. MIRROR tiling reflects the colours outside the gradient's range.
            gradient = new LinearGradient(left, y, right, y1, start, end,
                    Shader.TileMode.MIRROR);
            paint.setShader(gradient);
            paint.setAlpha(alpha);
            canvas.drawPath(path, paint);
            paint.setShader(null);
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the view, so
     * invalidate runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                invalidate();
            }
        }
    };

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                while (run) {
                    // The redraw request is sent before sleeping, so the first frame is drawn at
                    // once. The loop notices run becoming false within one 50 ms sleep.
                    handler.sendEmptyMessage(1);
                    Thread.sleep(50);

                    progress1++;
                    progress1 = progress1 % (waveAmount * 20);
                    // Stepping by 3 scrolls the front layer three times faster than the other two.
                    progress3 += 3;
                    progress3 = progress3 % (waveAmount * 20);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    @ColorInt int colorStart = 0XFF66FF00;
    @ColorInt int colorCenter = 0XFF34B37E;
    @ColorInt int colorEnd = 0XFF0166FF;

    public float getWaveWidth() {
        return waveWidth;
    }

    public void setWaveWidth(float waveWidth) {
        this.waveWidth = waveWidth;
    }

    public int getWaveAmount() {
        return waveAmount;
    }

    public void setWaveAmount(int waveAmount) {
        this.waveAmount = waveAmount;
    }
}
