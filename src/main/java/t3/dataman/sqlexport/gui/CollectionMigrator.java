/*
 * Scans the schema of one MongoDB collection on a background thread while a progress dialog is
 * shown, then turns that schema into a SourceTable and passes it, with up to ten preview
 * documents, to a caller-supplied consumer. scanAndMigrate drives the flow: the worker asks
 * ComparisonLoaderImpl to scan and then waits on a lock until ScanCallback signals, and the
 * callback leaves the scanned RootDocument in a map keyed by collection name. A null entry in that
 * map means cancelled or nothing scanned, and the worker then builds a table with no columns and
 * skips the preview query. The dialog is opened last, on the calling thread.
 */
package t3.dataman.sqlexport.gui;

import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.utils.NamedThread;
import app.utils.connman.MongoConnection;
import app.utils.connman.ProgressDialog;
import t3.utils.r.DocumentConverter;
import t3.utils.scan.mongo.ComparisonLoaderImpl;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import t3.utils.sqlexport.schema.SourceTable;

public class CollectionMigrator {

    public static final int SAMPLE_SIZE = 50;

    private Composite parent;

    public CollectionMigrator(Composite parent) {
        this.parent = parent;
    }

    /**
     * Scan and analyze the collection and pass the result back to caller.
     * 
     * @param conn
     *            The connection to query
     * @param dbName
     *            The database name
     * @param cName
     *            The collection name
     * @param limit
     *            The number of documents to get
     * @param consumer
     *            The consumer that gets called with the results of the scan
     */
    public void scanAndMigrate(MongoConnection conn, String dbName, String cName, int limit, BiConsumer consumer) {

        ComparisonLoaderImpl scanner = new ComparisonLoaderImpl();
        HashMap<String, RootDocument> documents = new HashMap<String, RootDocument>();

        Shell shell = parent.getShell();

        /**
         * We use the progress dialog to display what we are currently doing
         */
        ProgressDialog pd = new ProgressDialog(shell, false);
        pd.setTitle("Scanning Collection");
        pd.setMessage("Scanning Documents...");
        // Cancelling records a null schema for the collection, so the worker falls back to an
        // empty table and skips the preview query.
        pd.setCancelCallback(() -> {
            documents.put(cName, null);
            pd.cancel();
            pd.done();
        });

        String msg1 = "Scanning schema of '" + dbName + "." + cName + "'";
        String msg2 = "Reading preview documents from '" + dbName + "." + cName + "'";
        // This is the monitor the worker waits on and that ScanCallback.setCancelled notifies, for
        // both cancelled and completed scans.
        Object signalLock = new Object();
        ScanCallback callback = new ScanCallback(this, documents, cName, signalLock, pd, msg1);

        new NamedThread(() -> {
            try {
                pd.startTask(msg1);

                synchronized (signalLock) {
                    // Starting the scan while holding the lock means a callback on another thread
                    // cannot notify until wait releases the lock, so that signal is not missed.
                    scanner.scanFields(conn, dbName, cName, false, callback, null, limit);
                    signalLock.wait();
                }

                pd.startTask(msg2);
                RootDocument doc = null;

                synchronized (documents) {
                    doc = documents.get(cName);
                }

                List previewDocuments = Collections.emptyList();

                // A missing schema becomes an empty RootDocument, so buildSqlTable returns a table
                // with no columns and the preview list stays empty.
                if (doc == null) {
                    doc = new RootDocument();
                } else {
                    previewDocuments = queryPreviewDocuments(conn, dbName, cName);
                    pd.finishTask(msg2, true, false);
                }

                SourceTable sourceTable = buildSqlTable(cName, doc);

                pd.done();

                // The consumer is called on this worker thread, not the UI thread.
                consumer.accept(sourceTable, previewDocuments);
            } catch (InterruptedException e) {
                Logger.error(e, "Thread interrupted.");
                // Restores the interrupt flag after logging, so code further up this thread can
                // still see it.
                Thread.currentThread().interrupt();
            } finally {
                // Runs even when the wait is interrupted or a later step throws, so the dialog is
                // always released; on the normal path done is called twice.
                pd.done();
            }
        }, "Migration To SQL: Collection Scan").start();

        pd.open();
    }

    /**
     * Creates a SourceTable with an empty column tree, then adds one entry per field returned by
     * getFields, in that order, each built by SourceTable.createField.
     */
    private SourceTable buildSqlTable(String tableName, RootDocument doc) {
        /**
         * Turn document into mapping
         */
        t3.utils.sqlexport.schema.DocumentNode columns = new t3.utils.sqlexport.schema.DocumentNode();
        SourceTable table = new SourceTable(null, tableName, columns);

        for (DocumentNode field : (List<DocumentNode>) doc.getFields()) {
            columns.addChild(SourceTable.createField(table, field, true));
        }

        return table;
    }

    /**
     * Query a few preview documents.
     * 
     * @param conn
     *            The connection to query
     * @param dbName
     *            The database name
     * @param cName
     *            The collection name
     * @return The few queried documents
     */
    @SuppressWarnings({ "unchecked", "resource" })
    private List queryPreviewDocuments(MongoConnection conn, String dbName, String cName) {
        // With no connection or a dropped one, no query is attempted and an empty list is
        // returned.
        if ((conn == null) || !conn.isConnected()) {
            return Collections.emptyList();
        }

        List previewDocuments = new ArrayList();

        try {
            MongoClient mo = (MongoClient) conn.getClient();
            com.mongodb.DB db = mo.getDB(dbName);
            DBCollection origin = db.getCollection(cName);
            // At most ten documents are read, each converted by DocumentConverter under the name
            // "document".
            DBCursor cursor = origin.find().limit(10);
            DBObject targetDoc = null;

            while (cursor.hasNext()) {
                targetDoc = cursor.next();
                previewDocuments.add(DocumentConverter.toDocument(targetDoc, "document"));
            }
        } catch (Exception e) {
            Logger.error(e, "Could not query preview documents.");
        }

        return previewDocuments;
    }
}
