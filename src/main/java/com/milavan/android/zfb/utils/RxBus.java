/*
 * Holds one shared bus, created lazily with double-checked locking. Events go in through post and
 * come out through toObservable, filtered by class.
 */
package com.milavan.android.zfb.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Process-wide event bus on RxJava: post sends an event to every subscriber of its type.
 */
public class RxBus {
    /**
     * This is volatile so the double-checked locking in getDefault never hands out a partly built
     * instance.
     */
    private static volatile RxBus sInstance;
    /**
     * SerializedSubject lets post be called from several threads at once. PublishSubject gives
     * each subscriber only the events posted after it subscribed.
     */
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        if (sInstance == null) {
            synchronized (RxBus.class) {
                if (sInstance == null) {
                    sInstance = new RxBus();
                }
            }
        }
        return sInstance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType also passes subclasses of eventType, so subscribing to Object receives every
        // event.
        return mBus.ofType(eventType);
    }
}
