package t3.utils.export.policy;

/**
 * The row being exported is to be left out: no document is written for it.
 */
public class DocumentExportException extends Exception {

    /**
     * MissingValuePolicy.SKIP_DOCUMENT throws this when a field value cannot be converted.
     */
    public DocumentExportException(String message) {
        super(message);
    }

    public DocumentExportException(String message, Throwable cause) {
        super(message, cause);
    }
}
