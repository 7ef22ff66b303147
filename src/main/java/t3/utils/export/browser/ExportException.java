/*
 * Unchecked document error for export failures, passing message and cause through unchanged.
 */
package t3.utils.export.browser;

public class ExportException extends DocumentException {
    public ExportException(String message, Throwable cause) {
        super(message, cause);
    }
}
