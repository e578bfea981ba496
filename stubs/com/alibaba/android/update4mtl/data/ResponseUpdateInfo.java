// Stands in for the update check's description of the new version.
package com.alibaba.android.update4mtl.data;

public class ResponseUpdateInfo {
    public String name;
    public String size;
    public String version;
    public String pri;
    public String info;
    public String url;
    public String md5;
    public String patchUrl;
    public String patchSize;
}
