/*
 * Read-only view of a finished transfer: documents written, documents skipped and a summary
 * message.
 */
package t3.utils.export.transfer;

public interface TaskResult {
    int getDocumentCount();
    int getSkippedCount();
    String getMessage();
}
