/*
 * Fans one input out to three abstract branch methods run at the same time through Branches.all,
 * and packs their results by position into a Merger3.
 */
package workflow.action;

import java.util.concurrent.Callable;

import workflow.branch.Merger3;

/**
 * 3 branches of the same input, run side by side; the node's result holds all 3 results.
 */
public abstract class Branch3<T, R1, R2, R3> implements Action<T, Merger3<R1, R2, R3>> {

    public abstract R1 branch1(T t);

    public abstract R2 branch2(T t);

    public abstract R3 branch3(T t);

    @Override
    @SuppressWarnings("unchecked")
    public Merger3<R1, R2, R3> call(final T t) {
        // The input is final so the anonymous callables can capture it; branch1 runs on this
        // thread while branch2 and branch3 each get a thread of their own.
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
                });
        // r[i] holds the result of the callable at position i, so each unchecked cast matches its
        // branch's declared type.
        return new Merger3<>((R1) r[0], (R2) r[1], (R3) r[2]);
    }
}
