package t3.utils.dataset.source;

import app.utils.document.Document2;

/**
 * Queue item. It is either a document or the end marker, which carries a null document.
 */
class ReadItem {
    final boolean endOfData;
    final Document2 document;

    private ReadItem(boolean endOfData, Document2 document) {
        this.endOfData = endOfData;
        this.document = document;
    }

    public static ReadItem of(Document2 document) {
        return new ReadItem(false, document);
    }

    public static ReadItem endMarker() {
        return new ReadItem(true, null);
    }
}
