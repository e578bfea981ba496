/*
 * Draws a pill-shaped switch in onDraw from the single mOn flag. The constructor makes the view
 * clickable and attaches its own click listener, which calls setOn with the opposite state. A tap
 * and a call to setOn therefore take the same path: update the flag, redraw, notify. onMeasure
 * asks for 51 by 31 dp unless the parent's spec says otherwise.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * iOS-style on/off switch: a rounded track with a round knob. A tap flips it; every change of
 * state, by tap or by setOn, is reported to the OnSwitchStateChangeListener.
 */
public class IOSSwitchView extends View {

    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

    private boolean mOn;
    private OnSwitchStateChangeListener mOnSwitchStateChangeListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public IOSSwitchView(Context context) {
        this(context, null);
    }

    public IOSSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IOSSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // Calling setOnClickListener from outside replaces this listener, which ends toggling by
        // tap.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOn(!mOn);
            }
        });
    }

    public boolean isOn() {
        return mOn;
    }

    public void setOn(boolean on) {
        // Setting the current state again neither redraws nor notifies, so a listener that calls
        // setOn with the same value cannot loop.
        if (mOn != on) {
            mOn = on;
            invalidate();
            if (mOnSwitchStateChangeListener != null) {
                // The listener runs after the flag has changed, so isOn() inside it already
                // returns the new state.
                mOnSwitchStateChangeListener.onStateSwitched(on);
            }
        }
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        mOnSwitchStateChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize takes the exact size under EXACTLY and keeps the wish under AT_MOST only if
        // it fits. At a density of 2 the wish is 102 by 62 px.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height makes the ends of the track full semicircles.
        float radius = h / 2f;
        mPaint.setColor(mOn ? COLOR_ON : COLOR_OFF);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // Example: h = 62 gives a radius of 31 and a knob radius of 31 - 3.875 = 27.125, leaving a
        // ring of track around the knob.
        float knobRadius = radius - h / 16f;
        mPaint.setColor(Color.WHITE);
        // The knob centre sits one radius in from the left edge when off and from the right edge
        // when on.
        canvas.drawCircle(mOn ? w - radius : radius, radius, knobRadius, mPaint);
    }

    public interface OnSwitchStateChangeListener {
        void onStateSwitched(boolean isOn);
    }
}
