// Stands in for the gateway SDK's progress event: bytes received so far and in total.
package mtopsdk.mtop.common;

public class MtopProgressEvent {
    private final int mSize;
    private final int mTotal;

    public MtopProgressEvent(int size, int total) {
        mSize = size;
        mTotal = total;
    }

    public int getSize() {
        return mSize;
    }

    public int getTotal() {
        return mTotal;
    }
}
