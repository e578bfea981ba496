// Stands in for the update library's helper: the download file name is the URL's last path part.
package com.alibaba.android.update;

public class UpdateManager {

    public static String getFileNameByString(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
