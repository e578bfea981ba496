/*
 * Hands two sub flows to Branches.flows and casts its result array back by position into a
 * Merger2.
 */
package workflow.action;

import workflow.Work;
import workflow.branch.Merger2;

/**
 * 2 sub flows built from the same input, all started and awaited; the node's result holds the
 * value of each sub flow's last node.
 */
public abstract class FlowBranch2<T, R1, R2> implements Action<T, Merger2<R1, R2>> {

    public abstract Work<?, R1> branch1(T t);

    public abstract Work<?, R2> branch2(T t);

    @Override
    @SuppressWarnings("unchecked")
    public Merger2<R1, R2> call(T t) {
        // Both Work objects are built on the calling thread, branch1 first, before flows starts
        // either of them.
        Object[] r = Branches.flows(branch1(t), branch2(t));
        return new Merger2<>((R1) r[0], (R2) r[1]);
    }
}
