package com.milavan.middleware.common.utils;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class EventHelper {

    private static EventHelper instance;

    public static EventHelper getInstance() {
        if (instance == null) {
            synchronized (EventHelper.class) {
                if (instance == null) {
                    instance = new EventHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Serialized so post may be called from several threads. A PublishSubject delivers only events
     * posted after subscription.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    private EventHelper() {
    }

    // If someone posts a new event, it goes through the bus's onNext() and is delivered to all subscribers
    public void post(Object o) {
        bus.onNext(o);
    }

    // Observers can subscribe to specific event types and respond.
    public final <R> Observable<R> toObserverable(final Class<R> klass) {
        // isInstance also matches subclasses, so a subscriber for a supertype receives its
        // subtypes. The cast cannot fail after this filter.
        return bus.filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return klass.isInstance(o);
            }
        }).cast(klass);
    }
}
