// Stands in for the native barcode scanner: decodes a Y800 image with ZXing (as is, then turned
// 90 degrees); scanImage returns the number of symbols found.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ImageScanner {
    private final MultiFormatReader mReader = new MultiFormatReader();
    private SymbolSet mResults = new SymbolSet();

    public ImageScanner() {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mReader.setHints(hints);
    }

    public int scanImage(Image image) {
        mResults = new SymbolSet();
        byte[] y = image.getLuminance();
        int w = image.getWidth();
        int h = image.getHeight();
        if (y == null || w <= 0 || h <= 0 || y.length < w * h) {
            return 0;
        }
        Result result = decode(y, w, h);
        if (result == null) {
            byte[] r = new byte[w * h];
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    r[col * h + (h - 1 - row)] = y[row * w + col];
                }
            }
            result = decode(r, h, w);
        }
        if (result != null && result.getText() != null) {
            // Only one decoded result is ever added, so scanImage returns 0 or 1, unlike ZBar,
            // which can report several barcodes found in one image.
            mResults.add(new Symbol(result.getText()));
        }
        return mResults.size();
    }

    public SymbolSet getResults() {
        return mResults;
    }

    private Result decode(byte[] y, int w, int h) {
        try {
            PlanarYUVLuminanceSource src = new PlanarYUVLuminanceSource(y, w, h, 0, 0, w, h, false);
            return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(src)));
        } catch (Exception e) {
            return null;
        } finally {
            mReader.reset();
        }
    }
}
