/*
 * Maps restore-output events onto the owning MongoRestoreProcess. Messages, progress and
 * completion for a db and collection go to the child operation keyed by joinNamespace(db,
 * collection), general messages go to the parent operation, and failures go to reportError.
 */
package t3.utils.jobs;

import app.mongo.tools.RestoreListener;
import app.utils.TextUtils;
import app.utils.docsview.LogLevel;

class ParserCallbackAdapter implements RestoreListener {
    final MongoRestoreProcess exporter;

    ParserCallbackAdapter(final MongoRestoreProcess exporter) {
        this.exporter = exporter;
    }

    @Override
    public void onCollectionMessage(final String db, final String collection, final String message, final LogLevel severity) {
        exporter.forChild(ToolProcess.joinNamespace(db, collection), t -> t.addMessage(message, severity));
    }

    @Override
    public void logMessage(final String message, final LogLevel severity) {
        exporter.forParent(t -> t.addMessage(message, severity));
    }

    @Override
    public void onProgress(final String db, final String collection, final long restoredBytes, final long totalBytes) {
        // With gzip unset, the byte counts drive a progress update; with gzip set, only the
        // restored byte count is shown as status text.
        if (exporter.noGzip) {
            exporter.forChild(ToolProcess.joinNamespace(db, collection), t -> t.updateProgress(restoredBytes, totalBytes));
        } else {
            exporter.forChild(ToolProcess.joinNamespace(db, collection), t -> t.setStatus("Imported " + TextUtils.formatBytes(restoredBytes)));
        }
    }

    @Override
    public void fail(final String message) {
        exporter.reportError("Error", message);
    }

    @Override
    public void onDocumentsRestored(final String db, final String collection, final String message, final long documentCount) {
        // Increments the process's shared processed counter for this namespace, then logs the
        // message on its child operation and finishes it.
        exporter.processed.incrementAndGet();
        exporter.forChild(ToolProcess.joinNamespace(db, collection), t -> {
            t.addMessage(message, LogLevel.NORMAL);
            t.finish();
        });
    }

    @Override
    public void logAtLevel(final String message, final LogLevel severity) {
        // Unlike logMessage, this goes through reportMessage instead of the parent operation.
        exporter.reportMessage(message, severity);
    }
}
