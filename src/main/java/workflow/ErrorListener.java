/*
 * Single-method callback that receives the throwable that ended the work.
 */
package workflow;

public interface ErrorListener {
    void onError(Throwable throwable);
}
