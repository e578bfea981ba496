/*
 * Lifecycle contract for a pluggable module: started with init, stopped with uninit.
 */
package com.milavan.middleware.module;

import android.content.Context;

public interface IModule {

    void init(Context context);

    void uninit(Context context);
}
