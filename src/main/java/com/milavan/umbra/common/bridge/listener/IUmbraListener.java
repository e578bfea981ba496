/*
 * Callback contract used by DefaultAsynModel: onLoading runs once on submit, then
 * beforeHandlerMessage, followed by exactly one of onError or onHandlerResult. getUmbraKey decides
 * whether delivery goes through the UmbraManager registry.
 */
package com.milavan.umbra.common.bridge.listener;

import com.milavan.umbra.common.bridge.pool.AsynEventException;

/**
 * Receiver of asynchronous results. K is the request/condition the work was started with, R the
 * result; "what" tells the caller's jobs apart. All calls arrive on the main thread.
 */
public interface IUmbraListener<K, R> {

    /** Key under which this listener is registered with UmbraManager, or null when it is not. */
    String getUmbraKey();

    /** Called right before each onError/onHandlerResult. */
    void beforeHandlerMessage(K key, int what);

    void onLoading(K key, int what);

    void onError(K key, int what, String msg, AsynEventException e);

    void onHandlerResult(K key, int what, R result);
}
