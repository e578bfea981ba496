// Stands in for the security SDK's initializer: initialize returns 0 (ok).
package com.taobao.wireless.security.sdk.initialize;

import android.content.Context;

public interface IInitializeComponent {
    int initialize(Context context);

    void initializeAsync(Context context);

    void registerInitFinishListener(IInitFinishListener listener);

    interface IInitFinishListener {
        void onSuccess();

        void onError();
    }
}
