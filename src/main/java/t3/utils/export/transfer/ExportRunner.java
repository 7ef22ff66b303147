/*
 * Runs a transfer from a DataSource to a DocumentSink as a cancellable task. run connects the
 * source, opens the sink, calls the transferDocuments hook, then copies documents one at a time
 * while tracking progress. Each path through run disposes of the sink and the source. The outcome
 * is reported through onFailure, onInterrupted or onCompleted. The progress fields are volatile,
 * so other threads can poll getElapsed and getRemaining while run is working.
 */
package t3.utils.export.transfer;

import com.mongodb.DBObject;
import com.mongodb.MongoInterruptedException;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import app.utils.TextUtils;
import t3.utils.jobs.JobException;
import t3.utils.dataset.source.DataSource;
import t3.utils.dataset.source.DocumentCursor;
import t3.utils.writer.DocumentSink;
import t3.utils.writer.SkipListener;
import app.utils.docsview.CancellableTask;
import app.utils.document.RootDocument;

public class ExportRunner implements CancellableTask {
    private final String name;
    // -2 means the size is unknown
    private volatile long totalSize = -2;
    private volatile long processed = 0;
    protected TaskListener callbacks;
    private volatile boolean started = false;
    private volatile boolean finished = false;
    /**
     * Cleared by cancel; the copy loop checks it before each document, so a cancel takes effect at
     * the next document boundary.
     */
    private volatile boolean running = true;

    protected final DataSource source;
    protected final DocumentSink sink;

    public ExportRunner(DataSource source, DocumentSink sink) {
        this(null, source, sink);
    }

    public ExportRunner(String name, DataSource source, DocumentSink sink) {
        this.source = source;
        this.sink = sink;
        this.name = name;

        // Starts as NO_OP, which setTaskListener requires, so callbacks can be replaced only once.
        callbacks = TaskListener.NO_OP;
    }

    private String describe() {
        return !TextUtils.isBlank(name) ? name : source.getDisplayString();
    }

    @Override
    public final void run() {
        final TransferStats stats = new TransferStats();
        this.started = true;
        this.finished = false;
        boolean interrupted = false;
        try {
            // Documents the sink reports as skipped are counted for the run.
            SkipListener reporter = skipped -> stats.skippedCount += skipped;

            // For QueryReader this call opens the connection, which is why it comes before size.
            source.setListener(callbacks::onMessage);
            totalSize = source.size();

            callbacks.onMessage("Connecting to target...");
            sink.open();

            // The hook runs after the sink is open and before any document is read, which
            // CollectionCopier relies on to prepare the target.
            transferDocuments();

            callbacks.onMessage("Transferring documents...");

            DocumentCursor reader = source.openReader();
            while (reader.hasNext()) {
                // Checked after hasNext and before next, so a stop leaves the loop without writing
                // that document and marks the run as interrupted.
                if (Thread.currentThread().isInterrupted() || !running) {
                    interrupted = true;
                    break;
                }

                Pair<RootDocument, DBObject> pair = reader.next();

                sink.writeDocument(pair.getFirst(), pair.getSecond(), reporter);
                ++stats.documentCount;
                // processed follows the reader's own count, which for CSV is the importer's offset
                // rather than the number of documents written.
                processed = reader.getCount();
            }

            sink.onSkip(reporter);
        }
        catch (MongoInterruptedException e) {
            interrupted = true;
        }
        catch (JobException e) {
            // A JobException caused, at any depth, by an interrupt counts as an interruption
            // rather than a failure; CsvReader, for example, wraps an InterruptedException this
            // way.
            if (isInterrupt(e)) {
                interrupted = true;
            }
            else {
                Logger.error(e);
                callbacks.onFailure(stats, new Exception("[" + describe() + "] :\n" + e.getMessage(), e));
                // failures are reported only through onFailure
                return;
            }
        }
        catch (Throwable t) {
            Logger.error(t, "Unexpected error: " + t);
            callbacks.onFailure(stats, new Exception("[" + describe() + "] :\n" + t.getMessage(), t));
            return;
        }
        finally {
            // finished is set before dispose, so isFinished turns true even while the sink and
            // source are still closing.
            this.finished = true;
            try {
                dispose();
            }
            catch (Exception e) {
                Logger.warn(e);
                // A dispose failure is reported through onFailure in addition to whatever outcome
                // is reported afterwards.
                callbacks.onFailure(stats, new Exception("[" + describe() + "] :\n" + e.getMessage(), e));
            }
        }

        // An interrupted run reports through onInterrupted. A completed run reports through onCompleted,
        // with the sink's warning as its message.
        if (interrupted) {
            callbacks.onInterrupted(stats);
        }
        else {
            String warning = sink.getWarning();
            if (warning != null) {
                stats.summary = warning;
            }
            callbacks.onCompleted(stats);
        }
    }

    /** Documents read so far. */
    @Override
    public long getElapsed() {
        return processed;
    }

    /** Documents still to read; 0 while the size is unknown. */
    @Override
    public long getRemaining() {
        // Example: totalSize 100 and processed 30 give 70; processed 120 gives 0.
        return totalSize < 0 ? 0 : Math.max(0, totalSize - processed);
    }

    protected void transferDocuments() {
    }

    protected void dispose() throws Exception {
        sink.close();
        source.close();
    }

    private static boolean isInterrupt(Throwable t) {
        while (t != null) {
            if (t instanceof InterruptedException || t instanceof MongoInterruptedException) {
                return true;
            }
            t = t.getCause();
        }
        return false;
    }

    public void setTaskListener(TaskListener writer) {
        if (callbacks != TaskListener.NO_OP) {
            throw new IllegalStateException("Callbacks for this importer/exporter have been set already");
        }
        callbacks = writer;
    }

    @Override
    public boolean hasStarted() {
        return started;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void cancel() {
        running = false;
    }
}
