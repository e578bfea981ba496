// Stands in for the update check callback: before the check and with its ANResponse after it.
package com.alibaba.android.update;

import android.content.Context;

public interface IUpdateCallback {
    void onPreExecute(Context context);

    void onPostExecute(Context context, Object response);

    void execute(Context context, Object response);
}
