// Stands in for the update library's download service: fetches the package from the url it is
// given into the app's files folder under the given name, then stops; it installs nothing.
package com.alibaba.android.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(intent.getStringExtra("extra_update_download_url"),
                        intent.getStringExtra("extra_update_download_file_name"));
                stopSelf(startId);
            }
        }, "update-download").start();
        return START_NOT_STICKY;
    }

    private void download(String url, String fileName) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(new File(getFilesDir(), fileName))) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // a failed download leaves no file; the next check offers it again
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
