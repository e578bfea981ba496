/*
 * Unchecked wrapper for a failure inside a workflow; the throwable is kept both as the standard
 * cause and in a separate field that setCauseException can replace without changing getCause.
 */
package workflow;


/**
 * work 运行过程中发生的异常信息
 */
public class WorkException extends RuntimeException {


    /**
     * Starts equal to getCause() but can diverge after setCauseException.
     */
    private Throwable causeException;

    public WorkException(Throwable throwable) {
        super(throwable);
        this.causeException = throwable;
    }

    public Throwable getCauseException() {
        return causeException;
    }

    public WorkException setCauseException(Throwable causeException) {
        this.causeException = causeException;
        return this;
    }

    @Override
    public String toString() {
        // Shows the stored cause first, then the standard RuntimeException text.
        return "WorkException{" +
                "causeException=" + causeException +
                "} " + super.toString();
    }
}
