/*
 * Captures a listener's key at construction and resolves the listener again on each
 * getUmbraListener call. When a key existed, it goes through UmbraManager; otherwise it uses the
 * weak reference. A listener that registers only after the stub was built is still resolved
 * weakly.
 */
package com.milavan.umbra.common.bridge.helper;

import com.milavan.umbra.common.bridge.listener.IUmbraListener;

import java.lang.ref.WeakReference;

/**
 * Handle on a listener for work that outlives its caller: a registered listener is looked up by
 * its key each time (null once unregistered); an unregistered one is held weakly.
 */
public class UmbraAsynStub {

    private final String mKey;
    private final WeakReference<IUmbraListener> mRef;

    public UmbraAsynStub(IUmbraListener listener) {
        mKey = listener == null ? null : listener.getUmbraKey();
        mRef = new WeakReference<>(listener);
    }

    public IUmbraListener getUmbraListener() {
        if (mKey != null) {
            return UmbraManager.getListener(mKey);
        }
        return mRef.get();
    }
}
