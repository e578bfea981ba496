// Stands in for the object-storage client's error: the server answered with an HTTP error.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    /**
     * Only a message; the SDK's ServiceException also exposes status and error codes.
     */
    public ServiceException(String message) {
        super(message);
    }
}
