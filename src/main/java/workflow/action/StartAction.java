/*
 * Unlike Action it takes no input, so its value does not depend on the prior result.
 */
package workflow.action;

/**
 * Gives a new value that replaces the flowing one.
 */
public interface StartAction<R> {
    R start();
}
