/*
 * Fans one input out to two abstract branch methods run at the same time through Branches.all, and
 * packs their results by position into a Merger2.
 */
package workflow.action;

import java.util.concurrent.Callable;

import workflow.branch.Merger2;

/**
 * 2 branches of the same input, run side by side; the node's result holds all 2 results.
 */
public abstract class Branch2<T, R1, R2> implements Action<T, Merger2<R1, R2>> {

    public abstract R1 branch1(T t);

    public abstract R2 branch2(T t);

    @Override
    @SuppressWarnings("unchecked")
    public Merger2<R1, R2> call(final T t) {
        // branch1 runs on the calling thread and branch2 on a new one, and call blocks until both
        // return; a failure in either comes out of call as a WorkException.
        Object[] r = Branches.all(
                new Callable<R1>() {
                    @Override
                    public R1 call() {
                        return branch1(t);
                    }
                },
                new Callable<R2>() {
                    @Override
                    public R2 call() {
                        return branch2(t);
                    }
                });
        return new Merger2<>((R1) r[0], (R2) r[1]);
    }
}
