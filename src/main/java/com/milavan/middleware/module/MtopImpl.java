/*
 * Singleton module that starts and stops AppMtopManager only by reflection on its class name, so
 * no compile-time reference is needed. init looks up a public static init(Context) and calls it;
 * uninit looks up the no-argument unInit. Any exception, whether from the lookup or from the call,
 * is printed and swallowed, so callers get no signal of failure.
 */
package com.milavan.middleware.module;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Mtop 作为module 导入
 */
public class MtopImpl implements IModule {

    private static MtopImpl mInstance = null;

    private MtopImpl() {
    }

    /**
     * Created lazily under the class lock, so concurrent callers share one instance.
     */
    public static synchronized MtopImpl instance() {
        if (mInstance == null) {
            mInstance = new MtopImpl();
        }
        return mInstance;
    }

    @Override
    public void init(Context context) {
        try {
            Class MtopFramework = Class.forName("com.milavan.middleware.mtop.AppMtopManager");
            Method init = MtopFramework.getMethod("init", Context.class);
            // For a static method the receiver argument is ignored.
            init.invoke(MtopFramework, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uninit(Context context) {
        try {
            Class MtopFramework = Class.forName("com.milavan.middleware.mtop.AppMtopManager");
            Method release = MtopFramework.getMethod("unInit");
            release.invoke(MtopFramework);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
