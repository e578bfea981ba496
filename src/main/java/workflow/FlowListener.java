/*
 * Combines the completion, error and cancel callbacks in one listener.
 */
package workflow;

public interface FlowListener {
    void onCompleted();

    void onException(Throwable throwable);

    void onCancel();
}
