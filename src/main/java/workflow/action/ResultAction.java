/*
 * call is left abstract, so subclasses supply both the work and the UI hook.
 */
package workflow.action;

/**
 * An action whose result is also handed to resultOnUI on the UI thread.
 */
public abstract class ResultAction<T, R> implements Action<T, R> {

    public abstract void resultOnUI(R r);
}
