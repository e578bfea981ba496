/*
 * Holds the run state of one workflow: the head node that starts it, any recorded exception, a
 * cancel flag, the scheduler and the listeners. flowStart hands control to the head node, and
 * flowToFinal is the end point that counts down an optional latch and then reports exactly one
 * outcome (cancel, error or completion) on the UI thread. Flags and listeners are plain fields
 * written through chainable setters, so they must be set before flowToFinal runs for them to
 * affect the reported outcome. isRunning starts true and is cleared only in flowToFinal.
 */
package workflow;

import android.util.Log;


import java.util.concurrent.CountDownLatch;

/**
 * Work上下文中的上下文信息，包含整个流程的运行状态和消息
 */

public class Flow {

    private static final String TAG = Flow.class.getSimpleName();


    /**
     * Starts the run; flowStart passes it a null input because nothing comes before it.
     */
    private Flowable<?, ?> headNode;   // 上下文第一个节点，会接收到 start action 的输入

    private Flowable<?, ?> tailNode;   // 上下文末尾节点

    /**
     * A non-null value makes handleListenEvent report an error instead of completion, unless the
     * flow is also cancelled.
     */
    private WorkException exception;   // Work workflow 运行过程中出现了异常

    private Scheduler scheduler = new Scheduler();

    /**
     * Checked before exception in handleListenEvent, so a cancelled flow reports cancel even if an
     * exception was recorded.
     */
    private boolean isCancel;    // work 是否被取消

    /**
     * True from construction, so isRunning() also returns true before flowStart has been called;
     * cleared in the finally block of flowToFinal even if dispatching fails.
     */
    private volatile boolean isRunning = true;

    private FlowListener listener;

    private CompleteListener completeListener;

    private ErrorListener errorListener;

    private CancelListener cancelListener;

    /**
     * Counted down before the listeners are dispatched, so a thread waiting on it can resume
     * before the callbacks have run.
     */
    private CountDownLatch countDownLatch;

    private Cancelable cancelable;


    public Flow(Flowable<?, ?> headNode) {
        this.headNode = headNode;
    }

    public void flowStart() {
        if(Work.debugged) Log.d(TAG,"Workflow ----------------> start ");

        // The head node has no predecessor, so it receives null.
        headNode.scheduleFlow(null);
    }

    public void flowToFinal() {
        try {

            if(Work.debugged) Log.d(TAG,"Workflow ----------------> end ");

            // The latch is optional; with none set, nothing blocks on the end of the flow.
            if(countDownLatch!=null) {
                countDownLatch.countDown();
            }
            // On the UI thread the listeners run synchronously here; from any other thread they
            // are posted through the scheduler and run later.
            if(Global.isOnUIThread()){
                handleListenEvent();
            }else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleListenEvent();
                    }
                });
            }

        }catch (Exception e){
            // Exceptions raised while counting down or posting are printed and not rethrown, so
            // the caller of flowToFinal never sees them.
            e.printStackTrace();
        }finally {
            isRunning = false;
        }
    }

    /**
     * Outcome priority is cancel, then error, then completion; in each case the specific listener
     * is called before the general FlowListener.
     */
    private void handleListenEvent(){
        if(isCancel) {

            if(cancelListener!=null) cancelListener.onCancel();

            if(listener!=null) listener.onCancel();

        }else {

            if(exception!=null) {

                if(errorListener!=null){
                    // Listeners get the wrapped cause rather than the WorkException itself.
                    errorListener.onError(exception.getCauseException());
                }
                if(listener!=null) listener.onException(exception.getCauseException());

            }else {

                if(completeListener!=null){
                    completeListener.onCompleted();
                }

                if (listener!=null){
                    listener.onCompleted();
                }
            }
        }
    }

    public void runOnUiThread(Runnable runnable) {
        scheduler.runOnUiThread(runnable);
    }

    public void runOnNewThread(Runnable runnable) {
        scheduler.runOnNewThread(runnable);
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    /**
     * Replaces the scheduler used by runOnUiThread and runOnNewThread from then on, including the
     * end-of-flow listener dispatch.
     */
    public Flow setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
        return this;
    }

    public boolean isCancel() {
        return isCancel;
    }

    /**
     * Only sets the flag; its effect shown here is that flowToFinal reports cancel instead of
     * error or completion.
     */
    public Flow cancelFlow() {
        isCancel = true;
        return this;
    }

    public WorkException getException() {
        return exception;
    }

    public Flow setException(WorkException exception) {
        this.exception = exception;
        return this;
    }

    public Flowable<?, ?> getHeadNode() {
        return headNode;
    }

    public Flow setHeadNode(Flowable<?, ?> headNode) {
        this.headNode = headNode;
        return this;
    }

    public Flowable<?, ?> getTailNode() {
        return tailNode;
    }

    public Flow setTailNode(Flowable<?, ?> tailNode) {
        this.tailNode = tailNode;
        return this;
    }

    public FlowListener getListener() {
        return listener;
    }

    public Flow setListener(FlowListener listener) {
        this.listener = listener;
        return this;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public Flow setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public Flow setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public CountDownLatch getCountDownLatch() {
        return countDownLatch;
    }

    public Flow setCountDownLatch(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
        return this;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public Cancelable getCancelable() {
        return cancelable;
    }

    public Flow setCancelable(Cancelable cancelable) {
        this.cancelable = cancelable;
        return this;
    }
}
