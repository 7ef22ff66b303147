package t3.utils.export.policy;

/**
 * A field of a row could not be turned into a document field, and the policy asks to fail the
 * document.
 */
public class FieldExportException extends Exception {

    /**
     * MissingValuePolicy.process declares this, so its callers must handle it as well.
     */
    public FieldExportException(String message) {
        super(message);
    }

    public FieldExportException(String message, Throwable cause) {
        super(message, cause);
    }
}
