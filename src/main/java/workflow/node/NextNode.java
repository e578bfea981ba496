/*
 * The constructor is protected, so plain nodes are made through make, which infers both type
 * parameters from the action.
 */
package workflow.node;

import workflow.action.Action;

/**
 * A node that runs one action on the prior node's result.
 */
public class NextNode<T, R> extends FlowNode<T, R> {

    protected NextNode(Action<T, R> action) {
        super(action);
    }

    public static <T, R> NextNode<T, R> make(Action<T, R> action) {
        return new NextNode<>(action);
    }
}
