/*
 * Holds two branch results in final fields set once in the constructor; Merger3 to Merger5 extend
 * it, each adding one more slot and getter.
 */
package workflow.branch;

/**
 * The results of the branches of a branch node, in branch order.
 */
public class Merger2<R1, R2> {
    protected final R1 r1;
    protected final R2 r2;

    public Merger2(R1 r1, R2 r2) {
        this.r1 = r1;
        this.r2 = r2;
    }

    public R1 getR1() {
        return r1;
    }

    public R2 getR2() {
        return r2;
    }
}
