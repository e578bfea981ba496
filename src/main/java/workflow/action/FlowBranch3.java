/*
 * Hands three sub flows to Branches.flows and casts its result array back by position into a
 * Merger3.
 */
package workflow.action;

import workflow.Work;
import workflow.branch.Merger3;

/**
 * 3 sub flows built from the same input, all started and awaited; the node's result holds the
 * value of each sub flow's last node.
 */
public abstract class FlowBranch3<T, R1, R2, R3> implements Action<T, Merger3<R1, R2, R3>> {

    public abstract Work<?, R1> branch1(T t);

    public abstract Work<?, R2> branch2(T t);

    public abstract Work<?, R3> branch3(T t);

    @Override
    @SuppressWarnings("unchecked")
    public Merger3<R1, R2, R3> call(T t) {
        // All three Work objects are built on the calling thread, in branch order, before flows
        // starts any of them.
        Object[] r = Branches.flows(branch1(t), branch2(t), branch3(t));
        return new Merger3<>((R1) r[0], (R2) r[1], (R3) r[2]);
    }
}
