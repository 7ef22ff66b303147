/*
 * Bridges the CSV importer's callback to CsvReader by putting each document on the reader's queue,
 * blocking while that queue is full.
 */
package t3.utils.dataset.source;

import app.utils.document.RootDocument;
import t3.utils.export.csv.DocumentConsumer;

class CsvRecordListener implements DocumentConsumer {
    final CsvReader reader;

    CsvRecordListener(CsvReader reader) {
        this.reader = reader;
    }

    @Override
    public void accept(RootDocument t) throws InterruptedException {
        reader.queue.put(ReadItem.of(t));
    }
}
