/*
 * Document error whose message puts an empty-document label before the given reason.
 */
package t3.utils.export.browser;

public class EmptyDocumentException extends DocumentException {
    public EmptyDocumentException(String reason, Throwable cause) {
        super("Empty document, error: " + reason, cause);
    }
}
