/*
 * Mutable TaskResult that ExportRunner fills during a run; summary starts empty and is replaced by
 * the sink's warning when there is one.
 */
package t3.utils.export.transfer;

class TransferStats implements TaskResult {
    String summary = "";
    int documentCount = 0;
    int skippedCount = 0;

    @Override
    public int getDocumentCount() {
        return documentCount;
    }

    @Override
    public int getSkippedCount() {
        return skippedCount;
    }

    @Override
    public String getMessage() {
        return summary;
    }
}
