package com.milavan.ntms.app.zpb;

import android.app.Activity;

import java.lang.reflect.Method;

public class ZfpAdapterUtils {
    /**
     * Calls setAppBarVisible through reflection only when act is that MainActivity; other
     * activities are left alone, and lookup or invoke errors are only printed.
     */
    public static void setZfbAcitivtyAppBarVisible(Activity act,boolean show){
        Method[] ms = act.getClass().getDeclaredMethods();
        try {
            // Looked up by name so this module does not depend on the zfb module at compile time
            Class<?> clz = Class.forName("com.milavan.android.zfb.activity.MainActivity");
            if(clz.isInstance(act)){
                Method method = clz.getMethod("setAppBarVisible",boolean.class);
                method.invoke(act,show);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
