/*
 * make wraps a fixed value in an action that ignores its Void input and returns that same object
 * every time it is called, so each run of the head node starts from the same value.
 */
package workflow.node;

import workflow.action.Action;

/**
 * The head node: ignores its (null) input and hands the flow's start value on.
 */
public class StartNode<R> extends FlowNode<Void, R> {

    protected StartNode(Action<Void, R> action) {
        super(action);
    }

    public static <R> StartNode<R> make(final R value) {
        return new StartNode<>(new Action<Void, R>() {
            @Override
            public R call(Void aVoid) {
                return value;
            }
        });
    }
}
