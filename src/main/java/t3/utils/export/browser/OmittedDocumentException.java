/*
 * Document error whose message puts an omit-document label before the given reason.
 */
package t3.utils.export.browser;

public class OmittedDocumentException extends DocumentException {
    public OmittedDocumentException(String reason, Throwable cause) {
        super("Omit document, error: " + reason, cause);
    }
}
