/*
 * Keeps a static, synchronized list of Umbra activities in creation order and answers which
 * activity is on top. The activity CNLifecycle reports as current wins unless it is finishing;
 * otherwise the last pushed entry is returned. UmbraActivity pushes in onCreate and removes in
 * onDestroy, so the list holds only activities not yet destroyed.
 */
package com.milavan.umbra.activity;

import android.app.Activity;

import com.milavan.wirelesscloud.android.cnlifecycle.CNLifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities created through UmbraActivity, newest last. Other activities of the app are known
 * through CNLifecycle, which the application feeds.
 */
public class ActivityStack {

    private static final List<Activity> sActivities = new ArrayList<>();

    public static synchronized void push(Activity activity) {
        // Removing first keeps each activity in the list once and moves a re-pushed one to the
        // newest end.
        sActivities.remove(activity);
        sActivities.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        sActivities.remove(activity);
    }

    /** The resumed activity if known, else the newest Umbra activity, else null. */
    public static synchronized Activity getTopActivity() {
        Activity current = CNLifecycle.getInstance().getCurrentActivity();
        if (current != null && !current.isFinishing()) {
            return current;
        }
        return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
    }
}
