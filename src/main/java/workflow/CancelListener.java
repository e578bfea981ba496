/*
 * Single-method callback, with no arguments, for a cancel event.
 */
package workflow;

public interface CancelListener {
    void onCancel();
}
