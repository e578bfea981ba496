// Stands in for the barcode library's image: "RGB4" = ARGB ints, "Y800" = 8-bit luminance.
package net.sourceforge.zbar;

public class Image {
    private final int mWidth;
    private final int mHeight;
    private final String mFormat;
    private int[] mPixels;
    private byte[] mLuminance;

    public Image(int width, int height, String format) {
        mWidth = width;
        mHeight = height;
        mFormat = format;
    }

    public void setData(int[] pixels) {
        mPixels = pixels;
    }

    public void setData(byte[] luminance) {
        mLuminance = luminance;
    }

    /** Only "Y800" is supported as a target; RGB4 pixels become their luminance. */
    public Image convert(String format) {
        // zbar converts between many formats in native code; this stub throws for every target
        // except Y800.
        if (!"Y800".equals(format)) {
            throw new UnsupportedOperationException("convert to " + format);
        }
        Image out = new Image(mWidth, mHeight, format);
        if (mLuminance != null) {
            out.mLuminance = mLuminance;
        } else if (mPixels != null) {
            byte[] y = new byte[mWidth * mHeight];
            for (int i = 0; i < y.length && i < mPixels.length; i++) {
                int p = mPixels[i];
                y[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
            }
            out.mLuminance = y;
        }
        return out;
    }

    int getWidth() {
        return mWidth;
    }

    int getHeight() {
        return mHeight;
    }

    /**
     * getLuminance exists only in this stub; zbar's Image exposes its bytes through getData.
     */
    byte[] getLuminance() {
        return "Y800".equals(mFormat) ? mLuminance : convert("Y800").mLuminance;
    }
}
