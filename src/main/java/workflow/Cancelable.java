/*
 * Implementations decide by returning true; returning false lets the next node run.
 */
package workflow;

/**
 * Asked before every node; true cancels the flow.
 */
public interface Cancelable {
    boolean cancel();
}
