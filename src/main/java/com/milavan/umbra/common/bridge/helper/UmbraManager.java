/*
 * Hands out keys made of the listener's class name and a process-wide counter; for example, the
 * third registration ends in "#3". It maps each key to its listener in a map guarded by its own
 * lock. Keys are never reused, so a late result for an old key finds nothing.
 */
package com.milavan.umbra.common.bridge.helper;

import com.milavan.umbra.common.bridge.listener.IUmbraListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registry of live listeners. Results addressed to a key that was unregistered are dropped.
 */
public class UmbraManager {

    private static final AtomicInteger sSeq = new AtomicInteger();
    private static final Map<String, IUmbraListener> sListeners = new HashMap<>();

    public static String register(IUmbraListener listener) {
        if (listener == null) {
            return null;
        }
        String key = listener.getClass().getName() + "#" + sSeq.incrementAndGet();
        synchronized (sListeners) {
            sListeners.put(key, listener);
        }
        return key;
    }

    public static void unRegister(String key) {
        if (key != null) {
            synchronized (sListeners) {
                sListeners.remove(key);
            }
        }
    }

    public static IUmbraListener getListener(String key) {
        if (key == null) {
            return null;
        }
        synchronized (sListeners) {
            return sListeners.get(key);
        }
    }
}
