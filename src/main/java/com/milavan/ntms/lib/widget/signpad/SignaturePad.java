/*
 * Records finger touches into one Path that onDraw strokes and getSignatureBitmap copies onto a
 * white bitmap. mIsEmpty tracks whether any stroke was drawn, and setEmpty reports only its
 * transitions to the listener, so onSigned fires once when signing starts and onClear once when a
 * drawn pad is cleared.
 */
package com.milavan.ntms.lib.widget.signpad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger signature pad: strokes are drawn as smoothed paths; the signature is exported on a
 * white background.
 */
public class SignaturePad extends View {

    public interface OnSignedListener {
        void onSigned();

        void onClear();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();
    private float mLastX;
    private float mLastY;
    private boolean mIsEmpty = true;
    private OnSignedListener mOnSignedListener;

    public SignaturePad(Context context) {
        this(context, null);
    }

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // A 3 dp stroke, e.g. 9 px at density 3.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        mOnSignedListener = listener;
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }

    public void clear() {
        // A fresh Path drops all strokes; the listener hears onClear only if the pad held a
        // signature.
        mPath = new Path();
        setEmpty(true);
        invalidate();
    }

    private void setEmpty(boolean empty) {
        if (mIsEmpty == empty) {
            return;
        }
        mIsEmpty = empty;
        if (mOnSignedListener != null) {
            if (empty) {
                mOnSignedListener.onClear();
            } else {
                mOnSignedListener.onSigned();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous touch point is the control point and the midpoint to the new one is
                // the end, e.g. from (10,10) to (20,30) the curve ends at (15,20), which rounds
                // off the corners between touch samples.
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                setEmpty(false);
                break;
            case MotionEvent.ACTION_UP:
                // Ends the stroke at the actual lift point, since moves stop at midpoints; a tap
                // with no move also counts as signing through this line.
                mPath.lineTo(x, y);
                setEmpty(false);
                break;
            default:
                // Other actions are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    /** The signature on white, view-sized; blank white while empty. */
    public Bitmap getSignatureBitmap() {
        // createBitmap rejects zero sizes, so a view not yet laid out yields a 1×1 white bitmap.
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The path is in view coordinates, so the strokes land at the same place in the bitmap.
        canvas.drawPath(mPath, mPaint);
        return bitmap;
    }
}
