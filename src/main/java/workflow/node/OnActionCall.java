/*
 * A single callback that receives the result a node's action returned.
 */
package workflow.node;

/**
 * Told the result of a node's action before the next node is scheduled.
 */
public interface OnActionCall<R> {
    void onSchedule(R r);
}
