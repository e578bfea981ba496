/*
 * Draws a scanning overlay over a camera view: a dimmed mask outside a framing rectangle, a thin
 * outline, four corner brackets and a pulsing horizontal laser bar through its middle. The
 * rectangle comes from the static getViewFinderFramingRect, using the view size, screen
 * orientation and a shared top offset, and is rebuilt on every size change or by setupViewFinder.
 * onDraw draws nothing until setParam has turned drawing on and a rectangle exists. Each laser
 * draw steps the alpha and schedules a redraw of the frame area, which keeps the animation going;
 * paints are created on first use and then reused.
 */
package com.milavan.wireless.zbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.milavan.wireless.zbar.core.DisplayUtils;

// 取景框，覆盖摄像头界面
public class ViewFinderView extends View {
    private static final String TAG = "ViewFinderView";

    /**
     * Milliseconds between laser frames, passed to postInvalidateDelayed.
     */
    private static final long ANIMATION_DELAY = 80L;
    /**
     * Inset of the laser bar from the frame's side edges, and outset of the redraw area around the
     * frame.
     */
    private static final int POINT_SIZE = 10;

    /**
     * Frame height is a fraction of the view height clamped per orientation; frame width instead
     * comes from a side margin in getViewFinderFramingRect.
     */
    private static final float LANDSCAPE_WIDTH_RATIO = 5f / 8;
    private static final float LANDSCAPE_HEIGHT_RATIO = 5f / 8;
    private static final int LANDSCAPE_MAX_FRAME_WIDTH = 1200;
    private static final int LANDSCAPE_MAX_FRAME_HEIGHT = 675;

    private static final int MIN_FRAME_WIDTH = 240;
    private static final int MIN_FRAME_HEIGHT = 240;

    private static final float PORTRAIT_WIDTH_RATIO = 15f / 16;
    private static final float PORTRAIT_HEIGHT_RATIO = 3f / 8;
    private static final int PORTRAIT_MAX_FRAME_WIDTH = 1012;
    private static final int PORTRAIT_MAX_FRAME_HEIGHT = 720;

    /**
     * Eight alpha steps rising to 255 and back; at 80 ms per step one pulse lasts 640 ms.
     */
    private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};


    private Rect mFramingRect;
    final private int margin = 8;

    /**
     * Static, so every instance and the static frame calculation share the value last set by
     * setParam.
     */
    private static int finderTopOffset = 0;

    /**
     * The offset only reaches rectangles computed later, so follow this with setupViewFinder or a
     * size change; passing false keeps onDraw from drawing anything.
     */
    public void setParam(int offset, boolean hasCameraPermission) {
        finderTopOffset = offset;
        drawBorder = hasCameraPermission;
    }

    public ViewFinderView(final Context context) {
        super(context);
    }

    public ViewFinderView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Before layout getWidth and getHeight are 0, so call this once the view has a size.
     */
    public void setupViewFinder() {
        mFramingRect = getViewFinderFramingRect(getContext(), getWidth(), getHeight());
        invalidate();
    }

    public Rect getFramingRect() {
        return mFramingRect;
    }

    private boolean drawBorder;

    @Override
    public void onDraw(final Canvas canvas) {
        if (!drawBorder || (null == mFramingRect)) {
            return;
        }
        drawViewFinderMask(canvas);
        drawFinderBorderFrame(canvas);
        drawViewFinderBorder(canvas);
        drawLaser(canvas);
    }

    private Paint maskPaint;

    /**
     * Four rectangles cover everything but the frame: a full-width band above, left and right
     * strips beside it, a full-width band below.
     */
    public void drawViewFinderMask(final Canvas canvas) {
        if (maskPaint == null) {
            maskPaint = new Paint();
            Resources resources = getResources();
            maskPaint.setColor(resources.getColor(R.color.cn_capture_viewfinder_mask));
        }
        Paint paint = maskPaint;

        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        canvas.drawRect(0, 0, width, mFramingRect.top, paint);
        canvas.drawRect(0, mFramingRect.top, mFramingRect.left, mFramingRect.bottom, paint);
        canvas.drawRect(mFramingRect.right, mFramingRect.top, width,
                mFramingRect.bottom, paint);
        canvas.drawRect(0, mFramingRect.bottom, width, height, paint);
    }

    private Paint borderFramePt;

    private void drawFinderBorderFrame(final Canvas canvas) {
        if (borderFramePt == null) {
            borderFramePt = new Paint();
            Resources resources = getResources();
            borderFramePt.setColor(resources.getColor(R.color.cn_capture_viewfinder_border_frame));
            borderFramePt.setStyle(Paint.Style.STROKE);
            borderFramePt.setStrokeWidth(1f);
        }

        canvas.drawRect(mFramingRect, borderFramePt);
    }

    private Paint borderCornerPt;
    public void drawViewFinderBorder(final Canvas canvas) {
        Resources resources = getResources();

        if (borderCornerPt == null) {
            borderCornerPt = new Paint();
            borderCornerPt.setColor(resources.getColor(R.color.cn_capture_viewfinder_border));
            borderCornerPt.setStyle(Paint.Style.STROKE);
            borderCornerPt.setStrokeCap(Paint.Cap.ROUND);
            borderCornerPt.setStrokeJoin(Paint.Join.ROUND);
            borderCornerPt.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.cn_capture_viewfinder_border_width));
        }
        Paint pt = borderCornerPt;

        final int length = resources.getDimensionPixelSize(R.dimen.cn_capture_viewfinder_border_length);

        // 四个角，各向外偏移 9 像素
        Path path = new Path();
        // Top-left L: starts length pixels below the corner, goes up, then right; with left 36,
        // top 400, length 40 the points are (27,431), (27,391), (67,391).
        path.moveTo(mFramingRect.left - 9, mFramingRect.top - 9 + length);
        path.lineTo(mFramingRect.left - 9, mFramingRect.top - 9);
        path.lineTo(mFramingRect.left - 9 + length, mFramingRect.top - 9);
        canvas.drawPath(path, pt);

        path = new Path();
        path.moveTo(mFramingRect.left - 9, mFramingRect.bottom + 9 - length);
        path.lineTo(mFramingRect.left - 9, mFramingRect.bottom + 9);
        path.lineTo(mFramingRect.left - 9 + length, mFramingRect.bottom + 9);
        canvas.drawPath(path, pt);

        path = new Path();
        path.moveTo(mFramingRect.right + 9 - length, mFramingRect.top - 9);
        path.lineTo(mFramingRect.right + 9, mFramingRect.top - 9);
        path.lineTo(mFramingRect.right + 9, mFramingRect.top - 9 + length);
        canvas.drawPath(path, pt);

        path = new Path();
        path.moveTo(mFramingRect.right + 9 - length, mFramingRect.bottom + 9);
        path.lineTo(mFramingRect.right + 9, mFramingRect.bottom + 9);
        path.lineTo(mFramingRect.right + 9, mFramingRect.bottom + 9 - length);
        canvas.drawPath(path, pt);
    }

    private Paint laserPaint;
    private int scannerAlpha;

    public void drawLaser(final Canvas canvas) {
        if (laserPaint == null) {
            laserPaint = new Paint();
            Resources resources = getResources();
            laserPaint.setColor(resources.getColor(R.color.cn_capture_viewfinder_laser));
            laserPaint.setStyle(Paint.Style.FILL);
        }
        Paint paint = laserPaint;

        // 扫描条
        paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
        // Index wraps with the modulo, so the ninth call goes back to alpha 0.
        scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
        // Bar spans middle-1 to middle+2, three pixels tall, and stops POINT_SIZE short of each
        // side.
        final int middle = mFramingRect.height() / 2 + mFramingRect.top;

        canvas.drawRect(mFramingRect.left + POINT_SIZE, middle - 1, mFramingRect.right
                - POINT_SIZE, middle + 2, paint);

        // 更新动画
        postInvalidateDelayed(ANIMATION_DELAY, mFramingRect.left - POINT_SIZE,
                mFramingRect.top - POINT_SIZE, mFramingRect.right + POINT_SIZE,
                mFramingRect.bottom + POINT_SIZE);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        // Width and height already hold the new size here.
        mFramingRect = getViewFinderFramingRect(getContext(), getWidth(), getHeight());
    }

    /**
     * Portrait example at 1080x1920: 3/8 of 1920 is 720, inside [240,720], so height 720 and top
     * (1920-720)/2 = 600 plus the shared offset; sides sit dpToPx(12) in from each edge.
     */
    public static Rect getViewFinderFramingRect(Context context, int width, int height) {
        Point viewResolution = new Point(width, height);
        Rect framingRect = null;

        if (null == viewResolution) {
            return null;
        }
        int orientation = DisplayUtils.getScreenOrientation(context);
        int previewFrameHeight;

        // Every orientation that is not portrait uses the landscape limits.
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            previewFrameHeight = findDesiredDimensionInRange(LANDSCAPE_HEIGHT_RATIO, viewResolution.y,
                    MIN_FRAME_HEIGHT, LANDSCAPE_MAX_FRAME_HEIGHT);
        } else {
            previewFrameHeight = findDesiredDimensionInRange(PORTRAIT_HEIGHT_RATIO, viewResolution.y,
                    MIN_FRAME_HEIGHT, PORTRAIT_MAX_FRAME_HEIGHT);

        }

        int leftOffset = dpToPx(context, 12);
        // Centers the frame vertically, then shifts it by the offset set through setParam.
        int topOffset = (viewResolution.y - previewFrameHeight) / 2 + finderTopOffset;
        framingRect = new Rect(leftOffset, topOffset, width - leftOffset, topOffset + previewFrameHeight);

        return framingRect;
    }

    /**
     * Clamps ratio times resolution to [hardMin, hardMax]; landscape height 300 gives 187, raised
     * to 240.
     */
    private static int findDesiredDimensionInRange(float ratio, int resolution, int hardMin, int hardMax) {
        int dim = (int) (ratio * resolution);

        if (dim < hardMin) {
            return hardMin;
        }
        if (dim > hardMax) {
            return hardMax;
        }
        return dim;
    }

    private static int dpToPx(Context context, int dp) {
        // Uses the physical horizontal dpi rather than the density bucket: at xdpi 320, 12 dp
        // gives 12 × 320/160 = 24 px.
        final float scale = context.getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (scale / DisplayMetrics.DENSITY_DEFAULT));
    }
}
