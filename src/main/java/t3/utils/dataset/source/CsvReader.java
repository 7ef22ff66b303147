/*
 * Turns a CSV import into a pull-style document cursor by running the importer on a separate
 * thread that feeds a bounded queue. The first hasNext or next call starts that thread. The
 * importer hands each parsed document to CsvRecordListener, which puts it on the queue, and an end
 * marker follows once importing stops. hasNext takes one item from the queue and holds it in
 * current until next consumes it, so each next must follow a hasNext. A failure on the reader
 * thread is stored in a volatile field and rethrown as JobException on the consumer side.
 */
package t3.utils.dataset.source;

import com.mongodb.DBObject;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.math3.util.Pair;

import app.utils.NamedThread;
import t3.utils.r.DocumentConverter;
import t3.utils.jobs.JobException;
import app.utils.document.RootDocument;
import t3.utils.export.csv.DocumentConsumer;

class CsvReader implements DocumentCursor {
    final CsvSource source;
    final BlockingQueue queue;
    private ReadItem current;
    private boolean started;
    private volatile Exception error;
    private AtomicLong count;
    private final DocumentConsumer listener;

    CsvReader(CsvSource source) {
        this.source = source;
        // Capacity 10 bounds read-ahead: once ten items are waiting, the importer thread blocks in
        // put until the consumer takes one.
        queue = new ArrayBlockingQueue<>(10);
        current = null;
        started = false;
        error = null;
        count = new AtomicLong(0);
        listener = new CsvRecordListener(this);
    }

    private void startProcessing() {
        started = true;
        // The thread is stored on the source so that CsvSource.close can interrupt it while it is
        // still running.
        source.thread = new NamedThread(
                () -> {
                    try {
                        source.csvReader.init();
                        source.csvReader.importDocuments(listener);
                    }
                    catch (Exception ex) {
                        error = ex;
                    }
                    try {
                        // Queued even after a failure, so a consumer blocked in take always wakes.
                        // After a failure the queue may be full with no consumer left, so the marker
                        // is offered without blocking; a consumer still reading sees the stored error.
                        if (error != null) {
                            queue.offer(ReadItem.endMarker());
                        }
                        else {
                            queue.put(ReadItem.endMarker());
                        }
                    }
                    catch (InterruptedException ex) {
                        error = ex;
                    }
                }, CsvSource.class.getSimpleName() + " - call DocumentReaderFromCsv.processAllRecords");
        source.thread.start();
    }

    @Override
    public boolean hasNext() {
        if (!started) {
            startProcessing();
        }
        if (current == null) {
            try {
                // blocks until the reader thread queues an item
                current = (ReadItem) queue.take();
            }
            catch (InterruptedException ex) {
                error = ex;
            }
        }
        if (error != null) {
            throw new JobException(error);
        }
        // An end marker stays in current, so later hasNext calls return false again without
        // blocking on the queue.
        return !current.endOfData;
    }

    @Override
    public Pair<RootDocument, DBObject> next() {
        if (!started) {
            startProcessing();
        }
        RootDocument document = current.document;
        current = null;
        DBObject raw = DocumentConverter.toDBObject(document);

        if (error != null) {
            throw new JobException(error);
        }
        count.incrementAndGet();
        return new Pair<>(document, raw);
    }

    @Override
    public long getCount() {
        // Progress comes from the importer's offset, not from the number of documents handed out
        // by next.
        return source.csvReader.getOffset();
    }
}
