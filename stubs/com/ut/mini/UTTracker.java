// Stands in for the analytics tracker: keeps the current page and the last event sent.
package com.ut.mini;

import java.util.Map;

public class UTTracker {
    private Object mPage;
    private Map<String, String> mLastSent;

    public void pageAppear(Object page) {
        mPage = page;
    }

    public void pageDisAppear(Object page) {
        if (page != null && page.equals(mPage)) {
            mPage = null;
        }
    }

    public void send(Map<String, String> event) {
        mLastSent = event;
    }

    public Map<String, String> getLastSent() {
        return mLastSent;
    }
}
