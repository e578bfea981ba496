/*
 * Abstract base for permission-gated screens that reads its setup from string arguments in
 * onCreate. "requestCode" and "progress" are parsed into ints, "menu_title" is stored as the
 * title, and "count" is parsed when the key is present. checkPermission asks PermissionManager
 * about the definition the subclass returns from getPermission.
 */
package com.milavan.middleware.common.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.milavan.middleware.common.PermissionManager;

import rx.Subscription;

public abstract class PermissionFragment extends HeaderFragment {

    protected String title;
    protected int requestCode;
    protected int progress;
    protected Integer count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String reqCodeVal = bundle.getString("requestCode");
            if (!TextUtils.isEmpty(reqCodeVal)) {
                // A value that is not a number prints a stack trace and leaves the field at 0.
                try {
                    requestCode = Integer.parseInt(reqCodeVal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String progressVal = bundle.getString("progress");
            if (!TextUtils.isEmpty(progressVal)) {
                try {
                    progress = Integer.parseInt(progressVal);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            title = bundle.getString("menu_title");
            // count stays null unless the arguments contain the key.
            if(bundle.containsKey("count")){
                count = Integer.parseInt(bundle.getString("count"));
            }
        }

    }

    public abstract PermissionManager.PermissionDef getPermission();

    @Override
    protected void findView(View container, Bundle savedInstanceState) {
    }

    public boolean checkPermission() {
        PermissionManager.PermissionDef permission = getPermission();
        // A subclass that returns no definition is treated as not permitted.
        if (permission == null) {
            return false;
        }

        return PermissionManager.checkPermission(permission);
    }

    protected void unsubscribeBeforeRequest(Subscription... subscribe) {
    }

    /**
     * Null and already-unsubscribed entries are skipped, so the same array can be passed more than
     * once.
     */
    protected void unsubscribe(Subscription... subscribes) {
        if (subscribes != null && subscribes.length > 0) {
            for (Subscription s : subscribes) {
                if (s != null && !s.isUnsubscribed()) {
                    s.unsubscribe();
                }
            }
        }
    }
}
