/*
 * Base node of a singly linked workflow chain: each node holds an action, its last result and
 * links to its prior and next nodes, and shares one Flow context with the rest of the chain.
 * Calling flow, countFlow or blockFlow on the last node marks it as tail and starts the context.
 * Each node's scheduleFlow checks cancellation, picks a thread by its run mode and calls
 * flowToNext, which runs the action and hands the result to the next node. At the tail, the
 * nearest looping node toward the head is re-run with its prior's stored result; otherwise the
 * context is finished.
 */
package workflow.node;

import android.util.Log;

import java.util.concurrent.CountDownLatch;

import workflow.Flow;
import workflow.Flowable;
import workflow.Global;
import workflow.Work;
import workflow.WorkException;
import workflow.action.Action;
import workflow.action.ResultAction;

public abstract class FlowNode <T, R> implements Flowable<T, R> {

    private static final String TAG = FlowNode.class.getSimpleName();

    private static final int RUN_MODE_CURRENT_THREAD = 0x00;
    private static final int RUN_MODE_UI_THREAD = 0x01;
    private static final int RUN_MODE_SUB_THREAD = 0x02;
    private static final int RUN_MODE_NEW_THREAD = 0x03;

    protected Flow context;

    protected Flowable<R, ?> nextNode;
    protected Flowable<?, T> priorNode;

    protected Action<T, R> action;
    protected R actionResult;
    protected OnActionCall<R> onActionCall;

    /**
     * One of the RUN_MODE constants, set by uiThread, subThread, newThread and currentThread and
     * read only in scheduleFlow.
     */
    protected int runThread = RUN_MODE_CURRENT_THREAD;


    protected FlowNode(){}

    protected FlowNode(Action<T, R> action){
        setAction(action);
    }

    @Override
    public Flow getContext() {
        return context;
    }

    @Override
    public FlowNode<T, R> setContext(Flow context) {
        this.context = context;
        return this;
    }

    @Override
    public final<A extends Action<T, R>> FlowNode<T, R> setAction(A action){
        this.action = action;
        return this;
    }

    @Override
    public final<S extends Action<T, R>> S getAction() {
        return (S) action;
    }

    @Override
    public final FlowNode<T, R> uiThread(){
        this.runThread = RUN_MODE_UI_THREAD;
        return this;
    }

    @Override
    public final FlowNode<T, R> subThread() {
        this.runThread = RUN_MODE_SUB_THREAD;
        return this;
    }

    @Override
    public final FlowNode<T, R> newThread() {
        this.runThread = RUN_MODE_NEW_THREAD;
        return this;
    }

    @Override
    public final FlowNode<T, R> currentThread() {
        this.runThread = RUN_MODE_CURRENT_THREAD;
        return this;
    }

    @Override
    public boolean hasPrior() {
        return priorNode != null;
    }

    @Override
    public boolean hasNext() {
        return nextNode != null;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public Flowable<?, T> prior() {
        return this.priorNode;
    }

    @Override
    public Flowable<R, ?> next() {
        return this.nextNode;
    }

    /**
     * Links both directions: prior.setNext(this) copies the prior's context into this node, so the
     * context spreads down the chain as nodes are added.
     */
    @Override
    public Flowable<T, R> setPrior(Flowable<?, T> prior) {
        this.priorNode = prior;
        this.priorNode.setNext(this);

        setContext(prior.getContext());
        return this;
    }

    @Override
    public Flowable<T, R> setNext(Flowable<R, ?> next) {
        this.nextNode = next;
        this.nextNode.setContext(getContext());
        return this;
    }

    @Override
    public final Flowable<?, ?> headNode() {
        return context.getHeadNode();
    }

    /**
     * Walks from this node toward the head and returns the first node whose isLooping is true,
     * this node included, or null if none is found.
     */
    @Override
    public final Flowable<?, ?> findLoopNode() {
        Flowable<?, ?> node = this;
        while (node != null) {
            if (!node.isLooping()) {
                node = node.prior();
                continue;
            } else {
                if (Work.debugged){
                    Log.d(TAG, "Workflow find make node ----> true");
                }
                return node;
            }
        }
        return null;
    }

    @Override
    public final void scheduleFlow(final T priorResult) {

        // A flow that is already cancelled just finishes; an optional cancelable that answers true
        // is first recorded as a cancellation.
        if (context.isCancel()) {
            if (Work.debugged){
                Log.d(TAG, "Workflow end ----> has been canceled ");
            }
            context.flowToFinal();
            return;
        }

        if (context.getCancelable() != null && context.getCancelable().cancel()) {
            if (Work.debugged){
                Log.d(TAG, "Workflow end ----> cancelable trigger");
            }
            context.cancelFlow();
            context.flowToFinal();
            return;
        }

        // Sub-thread mode moves work off the UI thread only when it is on it, and UI mode posts
        // only when it is off it. Any other mode always starts a new thread. Current-thread mode
        // runs inline, so a chain of such nodes recurses on one stack.
        if (runThread == RUN_MODE_CURRENT_THREAD){
            this.flowToNext(priorResult);
        } else if (runThread == RUN_MODE_SUB_THREAD){
            if (Global.isOnUIThread()){
                context.runOnNewThread(new Runnable() {
                    @Override
                    public void run() {
                        FlowNode.this.flowToNext(priorResult);
                    }
                });
            } else {
                this.flowToNext(priorResult);
            }
        } else if (runThread == RUN_MODE_UI_THREAD){
            if (Global.isOnUIThread()){
                this.flowToNext(priorResult);
            } else {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FlowNode.this.flowToNext(priorResult);
                    }
                });
            }
        } else {
            context.runOnNewThread(new Runnable() {
                @Override
                public void run() {
                    FlowNode.this.flowToNext(priorResult);
                }
            });

        }
    }

    @Override
    public void flowToNext(T priorResult) {

        try{
            // The listener runs before the result is forwarded, which is how ArrayNode receives
            // its iterator before it is scheduled.
            R r = callThis(priorResult);

            if (onActionCall != null) {
                onActionCall.onSchedule(r);
            }

            if (Work.debugged){
                Log.d(TAG, "Workflow schedule next ----> hasNext: " + this.hasNext() + " ,cancel: " + context.isCancel() + " ,loop: " + this.isLooping());
            }

            if (this.hasNext()){
                this.next().scheduleFlow(r);
            } else {

                // At the tail the loop node is re-run with its prior's last result; for example, a
                // chain of list source, ArrayNode and printer runs the printer once per element,
                // each pass pulling the next element.
                Flowable loopNode = this.findLoopNode();

                if (loopNode != null){

                    Flowable<?, ?> loopNodePrior = loopNode.prior();
                    Object loopNodePriorResult = loopNodePrior.getResult();

                    loopNode.scheduleFlow(loopNodePriorResult);

                } else {
                    context.flowToFinal();
                }
            }

        } catch (Throwable throwable){
            // Any throwable, including those from downstream nodes run inline, ends the flow with
            // the error stored in the context, wrapped in a WorkException when needed.
            throwable.printStackTrace();
            if (throwable instanceof WorkException){
                context.setException((WorkException) throwable).flowToFinal();
            } else {
                context.setException(new WorkException(throwable)).flowToFinal();
            }
        }
    }

    private R callThis(final T priorResult) {

        // Stored before the UI callback so that getResult, used when looping, sees it.
        actionResult = action.call(priorResult);


        if (action instanceof ResultAction) {

            if (Global.isOnUIThread()){
                ((ResultAction) action).resultOnUI(actionResult);
            } else {
                // A final copy is posted because a later loop pass may overwrite actionResult
                // before the UI thread runs.
                final R result = actionResult;
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ResultAction) action).resultOnUI(result);
                    }
                });
            }

        }

        return actionResult;
    }

    @Override
    public R getResult() {
        return actionResult;
    }

    @Override
    public void onActionCall(OnActionCall<R> onActionCall) {
        this.onActionCall = onActionCall;
    }

    @Override
    public final Flow flow(){
        return countFlow(null);
    }

    @Override
    public final Flow countFlow(CountDownLatch countDownLatch){
        // Marks this node as tail; flow passes a null latch.
        context.setTailNode(this)
                .setCountDownLatch(countDownLatch)
                .flowStart();
        return context;
    }

    @Override
    public final Flow blockFlow(){
        // Waiting on the UI thread is refused. Elsewhere this waits on a one-count latch handed to
        // the context, and an interrupt only prints its stack trace before the context is
        // returned.
        if (Global.isOnUIThread()){
            throw new IllegalMonitorStateException("Can not synchronized and wait on UI(mian) Thread ! ");
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);
        countFlow(countDownLatch);
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return context;
    }
}
