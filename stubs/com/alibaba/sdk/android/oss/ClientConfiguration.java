// Stands in for the object-storage client's settings: timeouts and retries are applied.
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    int mConnectionTimeout = 15000;
    int mSocketTimeout = 15000;
    /**
     * Unused here; the SDK caps concurrent requests with it.
     */
    int mMaxConcurrentRequest = 5;
    int mMaxErrorRetry = 2;

    public void setConnectionTimeout(int millis) {
        mConnectionTimeout = millis;
    }

    public void setSocketTimeout(int millis) {
        mSocketTimeout = millis;
    }

    public void setMaxConcurrentRequest(int max) {
        mMaxConcurrentRequest = max;
    }

    public void setMaxErrorRetry(int max) {
        mMaxErrorRetry = max;
    }
}
