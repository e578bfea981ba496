/*
 * Adds a third result slot to Merger2; it is set once, together with the first two, in the
 * constructor.
 */
package workflow.branch;

public class Merger3<R1, R2, R3> extends Merger2<R1, R2> {
    protected final R3 r3;

    public Merger3(R1 r1, R2 r2, R3 r3) {
        super(r1, r2);
        this.r3 = r3;
    }

    public R3 getR3() {
        return r3;
    }
}
