/*
 * Turns text into a Code 128 bitmap: ZXing encodes it into a bit matrix, the matrix is copied
 * pixel by pixel into a bitmap, and then a text line and a rotation are added if asked for.
 * addCode is only a step of creatBarcode.
 */
package com.milavan.android.zfb.modules.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws codes as bitmaps (ZXing).
 */
public class QRCodeUtil {

    /**
     * Text size in pixels; when the code is displayed, twice this value is kept free below the
     * bars.
     */
    private static final int TEXT_SIZE = 28;

    /**
     * A Code 128 barcode of width x height pixels, the content printed below it when displayCode,
     * turned a quarter right when rotate (so a view of height x width is filled). Null for empty
     * content, a size of 0 or an encoding failure.
     */
    public static Bitmap creatBarcode(String contents, int width, int height, boolean displayCode, boolean rotate) {
        if (contents == null || contents.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        // With the text line, the bars get the height minus 56 pixels, but at least 1: a height of
        // 200 gives 144, and a height of 40 gives 1.
        int codeHeight = displayCode ? Math.max(1, height - TEXT_SIZE * 2) : height;
        Bitmap bitmap;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A margin of 0 asks the writer for no blank quiet zone around the bars.
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, codeHeight, hints);
            // The bitmap is sized from the matrix, not from the requested width and height.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (Exception e) {
            return null;
        }
        if (displayCode) {
            bitmap = addCode(bitmap, contents, height);
        }
        if (rotate) {
            Matrix m = new Matrix();
            m.postRotate(90);
            // Rotates 90 degrees clockwise and swaps the sides: 400 by 200 becomes 200 by 400.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        return bitmap;
    }

    private static Bitmap addCode(Bitmap code, String contents, int height) {
        // The canvas is at least the full height, so with a height of 200 and bars 144 pixels high
        // the text baseline at 144 + 42 = 186 stays inside; the whole area is filled white first.
        Bitmap bitmap = Bitmap.createBitmap(code.getWidth(), Math.max(height, code.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(code, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TEXT_SIZE);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(contents, code.getWidth() / 2f, code.getHeight() + TEXT_SIZE * 1.5f, paint);
        return bitmap;
    }
}
