/*
 * Checked exception carrying only a message, with no cause.
 */
package t3.utils.error;

public class ProcessingException extends Exception {
    public ProcessingException( String message ) {
        super( message  );
    }
}
