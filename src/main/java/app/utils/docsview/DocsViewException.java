/*
 * Unchecked exception for the documents view, carrying a message and optionally a cause.
 */
package app.utils.docsview;

public class DocsViewException extends RuntimeException {
    public DocsViewException(String message) {
        super(message);
    }

    public DocsViewException(String message, Throwable cause) {
        super(message, cause);
    }
}
