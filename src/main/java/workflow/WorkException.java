package workflow;

import com.pnf.dex2jar2;

/**
 * work 运行过程中发生的异常信息
 */
public class WorkException extends RuntimeException {


    private Throwable causeException;

    public WorkException(Throwable throwable) {
        super(throwable);
        // Starts equal to getCause(). setCauseException changes only this field, so the two can
        // differ, and Flow passes this field to the listeners.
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
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return "WorkException{" +
                "causeException=" + causeException +
                "} " + super.toString();
    }
}
