/*
 * Unchecked exception for job failures; the cause-only constructor reuses the cause's message, so
 * it needs a non-null cause.
 */
package t3.utils.jobs;

public class JobException extends RuntimeException {

    public JobException(String message){
        this(message, null);
    }

    public JobException(Throwable cause){
        super(cause.getMessage(), cause);
    }

    public JobException(String message, Throwable cause){
        super(message, cause);
    }

}
