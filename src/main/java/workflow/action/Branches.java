/*
 * Backs the branch actions. all runs plain callables at the same time and collects their results,
 * while flows starts sub flows on one shared latch and reads each one's last node after the wait.
 * Both return an array indexed like their arguments, which callers cast back by position.
 */
package workflow.action;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import workflow.Flow;
import workflow.Work;
import workflow.WorkException;

/**
 * Runs the branches of a branch node and gathers their results in branch order.
 */
final class Branches {

    private Branches() {
    }

    /**
     * The first branch runs on the calling thread, every other one on its own thread; waits for
     * all. A failing branch fails the node.
     */
    static Object[] all(Callable<?>... calls) {
        List<FutureTask<?>> tasks = new ArrayList<>();
        // The loop starts at index 1 because calls[0] is run below on the current thread, so n
        // calls use n minus 1 new threads.
        for (int i = 1; i < calls.length; i++) {
            FutureTask<?> task = new FutureTask<>(calls[i]);
            tasks.add(task);
            new Thread(task).start();
        }
        Object[] results = new Object[calls.length];
        try {
            results[0] = calls[0].call();
            for (int i = 1; i < calls.length; i++) {
                // tasks holds calls[1..] in order, so task i-1 belongs to call i; get blocks until
                // that thread has finished.
                results[i] = tasks.get(i - 1).get();
            }
        } catch (ExecutionException e) {
            // A branch's own exception arrives wrapped in ExecutionException and is unwrapped
            // here. Anything else, including a throw from calls[0], an interrupted wait, or an
            // empty calls array, is wrapped as it is.
            throw new WorkException(e.getCause());
        } catch (Exception e) {
            throw new WorkException(e);
        }
        return results;
    }

    /**
     * Starts every sub flow and waits until all have ended; each result is the value of that
     * flow's last node. A sub flow's error fails the node.
     */
    static Object[] flows(Work<?, ?>... works) {
        // The latch holds one count per sub flow and is handed to each countFlow, so await covers
        // all of them; with zero works it returns at once, giving an empty array.
        CountDownLatch latch = new CountDownLatch(works.length);
        Flow[] flows = new Flow[works.length];
        for (int i = 0; i < works.length; i++) {
            flows[i] = works[i].countFlow(latch);
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new WorkException(e);
        }
        Object[] results = new Object[works.length];
        for (int i = 0; i < works.length; i++) {
            // Flows are checked in argument order: the first failed flow's exception is thrown
            // unchanged, and later results are dropped.
            if (flows[i].getException() != null) {
                throw flows[i].getException();
            }
            results[i] = flows[i].getTailNode().getResult();
        }
        return results;
    }
}
