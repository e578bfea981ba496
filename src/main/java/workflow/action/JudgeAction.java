/*
 * Holds only the decision hooks; call itself passes the input through unchanged, so nodes after a
 * passing judge see the same value.
 */
package workflow.action;

/**
 * Lets the flow go on only when judge is true; otherwise whenFalse runs (then whenFalseOnUI on
 * the UI thread) and the flow ends.
 */
public abstract class JudgeAction<T> implements Action<T, T> {

    public abstract boolean judge(T t);

    public void whenFalse(T t) {
    }

    public void whenFalseOnUI(T t) {
    }

    @Override
    public T call(T t) {
        return t;
    }
}
