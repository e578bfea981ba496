/*
 * A step run for its side effects: call runs process and then returns the same object, so changes
 * made to it carry forward.
 */
package workflow.action;

/**
 * Works on the value and passes it on unchanged.
 */
public abstract class ProcessAction<T> implements Action<T, T> {

    public abstract void process(T t);

    @Override
    public T call(T t) {
        process(t);
        return t;
    }
}
