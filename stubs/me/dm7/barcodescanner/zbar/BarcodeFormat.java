// Stands in for the scanner view's barcode format list entries.
package me.dm7.barcodescanner.zbar;

public class BarcodeFormat {
    /**
     * Only CODE128 is defined here, unlike the scanner library's class, which lists every ZBar
     * format.
     */
    public static final BarcodeFormat CODE128 = new BarcodeFormat("CODE128");

    private final String mName;

    private BarcodeFormat(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
