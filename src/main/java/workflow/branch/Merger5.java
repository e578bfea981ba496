/*
 * Adds a fifth result slot to Merger4; all five are set once, in the constructor.
 */
package workflow.branch;

public class Merger5<R1, R2, R3, R4, R5> extends Merger4<R1, R2, R3, R4> {
    protected final R5 r5;

    public Merger5(R1 r1, R2 r2, R3 r3, R4 r4, R5 r5) {
        super(r1, r2, r3, r4);
        this.r5 = r5;
    }

    public R5 getR5() {
        return r5;
    }
}
