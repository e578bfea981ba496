// Stands in for the network library's response: success flag and body bytes.
package com.alibaba.android.anynetwork.core;

public class ANResponse {
    private final boolean mSuccess;
    private final byte[] mBody;

    public ANResponse(boolean success, byte[] body) {
        mSuccess = success;
        mBody = body;
    }

    public boolean getNetworkIsSuccess() {
        return mSuccess;
    }

    public byte[] getNetworkResponseByteBody() {
        return mBody;
    }
}
