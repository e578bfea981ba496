// Stands in for the barcode library's decoded symbol: its text.
package net.sourceforge.zbar;

public class Symbol {
    private final String mData;

    Symbol(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
