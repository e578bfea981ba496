// Stands in for the update check's result.
package com.alibaba.android.update4mtl.data;

public class ResponseData {
    public boolean hasAvailableUpdate;
    public ResponseUpdateInfo updateInfo;
}
