// Stands in for a download's answer: the object's bytes as a stream.
package com.alibaba.sdk.android.oss.model;

import java.io.InputStream;

public class GetObjectResult {
    private final InputStream mContent;

    public GetObjectResult(InputStream content) {
        mContent = content;
    }

    public InputStream getObjectContent() {
        return mContent;
    }
}
