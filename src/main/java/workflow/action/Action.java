/*
 * A single-method interface, so each node's work can be given as an anonymous class or a lambda.
 */
package workflow.action;

/**
 * The work of one node: turns the prior node's result into this node's result.
 */
public interface Action<T, R> {
    R call(T t);
}
