/*
 * Interface of a node in a typed chain: prior() yields a node whose output is T, and next() yields
 * one whose input is R, so adjacent nodes' types must match. Setters return the node itself so
 * that configuration calls can be chained. flow, countFlow and blockFlow each return the Flow
 * context, with countFlow taking a CountDownLatch from the caller.
 */
package workflow;

import java.util.concurrent.CountDownLatch;

import workflow.action.Action;
import workflow.node.OnActionCall;

/**
 * A node of a work flow: takes T from its prior node, gives R to its next one.
 */
public interface Flowable<T, R> {

    Flow getContext();

    Flowable<T, R> setContext(Flow context);

    <A extends Action<T, R>> Flowable<T, R> setAction(A action);

    <S extends Action<T, R>> S getAction();

    Flowable<T, R> uiThread();

    Flowable<T, R> subThread();

    Flowable<T, R> newThread();

    Flowable<T, R> currentThread();

    boolean hasPrior();

    boolean hasNext();

    boolean isLooping();

    Flowable<?, T> prior();

    Flowable<R, ?> next();

    Flowable<T, R> setPrior(Flowable<?, T> prior);

    Flowable<T, R> setNext(Flowable<R, ?> next);

    Flowable<?, ?> headNode();

    Flowable<?, ?> findLoopNode();

    void scheduleFlow(T priorResult);

    void flowToNext(T priorResult);

    R getResult();

    void onActionCall(OnActionCall<R> onActionCall);

    Flow flow();

    Flow countFlow(CountDownLatch countDownLatch);

    Flow blockFlow();
}
