/*
 * Turns route strings into view intents limited to this package and starts them from an activity
 * or a fragment. buildIntent and needFinish work together: the finish decision is read back from
 * the intent's data after the start call has succeeded.
 */
package com.milavan.ntms.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Opens app screens by route, e.g. "zpb/activity.WaybillTrack?keyword=123": the route becomes the
 * view intent ntms://zpb/activity.WaybillTrack?keyword=123 inside this app, each query parameter
 * also goes in as a string extra, and "_finish=1" finishes the calling activity. A screen reads
 * its route back with getUri(intent).
 */
public class RouterManager {

    private static final String TAG = "RouterManager";
    public static final String SCHEME = "ntms";
    private static final String PARAM_FINISH = "_finish";

    private static Intent buildIntent(Context context, String uri) {
        Uri data = Uri.parse(uri.contains("://") ? uri : SCHEME + "://" + uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        // Setting the package lets only this app's activities resolve the intent.
        intent.setPackage(context.getPackageName());
        for (String name : data.getQueryParameterNames()) {
            if (!PARAM_FINISH.equals(name)) {
                // Each name is added once, with its first decoded value and always as a String;
                // _finish stays in the data but never becomes an extra.
                intent.putExtra(name, data.getQueryParameter(name));
            }
        }
        return intent;
    }

    private static boolean needFinish(Intent intent) {
        // Only the exact value "1" finishes; "true" or "0" do not.
        return "1".equals(intent.getData().getQueryParameter(PARAM_FINISH));
    }

    public static void openUri(String uri, Activity from) {
        if (from == null || uri == null) {
            return;
        }
        Intent intent = buildIntent(from, uri);
        try {
            from.startActivity(intent);
            // The caller is finished only after startActivity returned; when no screen matches,
            // the exception skips this and the caller stays.
            if (needFinish(intent)) {
                from.finish();
            }
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no screen for route " + uri);
        }
    }

    public static void openUri(String uri, Fragment from) {
        if (from == null || uri == null || from.getActivity() == null) {
            return;
        }
        Intent intent = buildIntent(from.getActivity(), uri);
        try {
            from.startActivity(intent);
            if (needFinish(intent)) {
                from.getActivity().finish();
            }
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no screen for route " + uri);
        }
    }

    /** The route an activity was opened with, or null for an intent not made by the router. */
    public static Uri getUri(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return null;
        }
        Uri data = intent.getData();
        // A route given with its own non-ntms scheme also yields null.
        return SCHEME.equals(data.getScheme()) ? data : null;
    }
}
