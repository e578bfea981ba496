/*
 * Fans one input out to five abstract branch methods run at the same time through Branches.all,
 * and packs their results by position into a Merger5; call blocks until every branch has returned
 * or one has failed.
 */
package workflow.action;

import java.util.concurrent.Callable;

import workflow.branch.Merger5;

/**
 * 5 branches of the same input, run side by side; the node's result holds all 5 results.
 */
public abstract class Branch5<T, R1, R2, R3, R4, R5> implements Action<T, Merger5<R1, R2, R3, R4, R5>> {

    public abstract R1 branch1(T t);

    public abstract R2 branch2(T t);

    public abstract R3 branch3(T t);

    public abstract R4 branch4(T t);

    public abstract R5 branch5(T t);

    @Override
    @SuppressWarnings("unchecked")
    public Merger5<R1, R2, R3, R4, R5> call(final T t) {
        // Five callables give one task on this thread (branch1) and four new threads (branch2 to
        // branch5); the results array comes back with length 5, in this order.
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
                },
                new Callable<R3>() {
                    @Override
                    public R3 call() {
                        return branch3(t);
                    }
                },
                new Callable<R4>() {
                    @Override
                    public R4 call() {
                        return branch4(t);
                    }
                },
                new Callable<R5>() {
                    @Override
                    public R5 call() {
                        return branch5(t);
                    }
                });
        // Each cast relies on position: r[0] came from branch1 and so is an R1, through r[4] from
        // branch5 as an R5.
        return new Merger5<>((R1) r[0], (R2) r[1], (R3) r[2], (R4) r[3], (R5) r[4]);
    }
}
