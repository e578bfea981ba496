/*
 * Fans one input out to four abstract branch methods run at the same time through Branches.all,
 * and packs their results by position into a Merger4; call blocks until all four are done.
 */
package workflow.action;

import java.util.concurrent.Callable;

import workflow.branch.Merger4;

/**
 * 4 branches of the same input, run side by side; the node's result holds all 4 results.
 */
public abstract class Branch4<T, R1, R2, R3, R4> implements Action<T, Merger4<R1, R2, R3, R4>> {

    public abstract R1 branch1(T t);

    public abstract R2 branch2(T t);

    public abstract R3 branch3(T t);

    public abstract R4 branch4(T t);

    @Override
    @SuppressWarnings("unchecked")
    public Merger4<R1, R2, R3, R4> call(final T t) {
        // The order of the callables fixes the order of the results. branch1 runs here and the
        // other three run on their own threads, and any branch failure becomes a WorkException.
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
                });
        // Index 3 holds branch4's result, so r[3] casts to R4; a branch that returns null leaves
        // null in its slot.
        return new Merger4<>((R1) r[0], (R2) r[1], (R3) r[2], (R4) r[3]);
    }
}
