/*
 * Holds a scanned barcode's text, as built by ZBarScannerView.
 */
package com.milavan.wireless.zbar;

/** One decoded barcode. */
public class Result {
    private String mContents;

    public Result(String contents) {
        mContents = contents;
    }

    public String getContents() {
        return mContents;
    }
}
