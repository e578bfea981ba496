/*
 * Holds process-wide references to the application, the current activity and a context/object pair
 * set through setTest. getInstance creates the instance on its first call. Each setter replaces
 * the stored reference, so a getter returns whatever was set last, or null.
 */
package com.milavan.wirelesscloud.android.cnlifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class CNLifecycle {

    private static CNLifecycle instance;
    private Application application;
    private Activity currentActivity;
    private Context mContext;
    private Object mObj;

    public static CNLifecycle getInstance(){
        if (instance == null){
            synchronized (CNLifecycle.class){
                // the constructor stores itself in instance
                new CNLifecycle();
            }
        }
        return instance;
    }

    private CNLifecycle(){
        instance = this;
    }

    public void setApplication(Application application){
        this.application = application;
    }

    public Application getApplication(){
        return application;
    }

    public void setCurrentActivity(Activity activity){
        // Nothing here clears this field, so it keeps the last activity passed in.
        this.currentActivity = activity;
    }

    public Activity getCurrentActivity(){
        return currentActivity;
    }

    public void setTest(Context context,Object object){
        this.mContext = context;
        this.mObj = object;
    }

}
