package t3.utils.export.transfer;

/**
 * Filled in by ExportRunner.run. The summary starts empty, not null.
 */
class TransferStats implements TaskResult {
    String summary = "";
    int documentCount = 0;
    int byteCount = 0;

    @Override
    public int getDocumentCount() {
        return documentCount;
    }

    @Override
    public int getByteCount() {
        return byteCount;
    }

    @Override
    public String getSummary() {
        return summary;
    }
}
