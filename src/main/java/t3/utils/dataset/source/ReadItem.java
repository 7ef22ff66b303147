/*
 * Queue entry passed from the CSV reader thread to CsvReader: either one document or an end marker
 * that carries no document.
 */
package t3.utils.dataset.source;

import app.utils.document.RootDocument;

class ReadItem {
    final boolean endOfData;
    final RootDocument document;

    private ReadItem(boolean endOfData, RootDocument document) {
        this.endOfData = endOfData;
        this.document = document;
    }

    public static ReadItem of(RootDocument document) {
        return new ReadItem(false, document);
    }

    public static ReadItem endMarker() {
        return new ReadItem(true, null);
    }
}
