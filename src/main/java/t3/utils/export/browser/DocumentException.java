/*
 * Unchecked base exception for document errors, carrying a message and its cause.
 */
package t3.utils.export.browser;

public class DocumentException extends RuntimeException {
    public DocumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
