/*
 * Single-method callback, with no arguments, for successful completion.
 */
package workflow;

public interface CompleteListener {
    void onCompleted();
}
