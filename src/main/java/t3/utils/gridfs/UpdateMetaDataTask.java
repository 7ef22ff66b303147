/*
 * Replaces the metadata of one GridFS file on a worker thread, then updates the view through an
 * inline UI-thread runnable instead of a separate done class. The record is found by the item's
 * _id, given the new metadata and saved. Two forms are kept: metaData is written to the database,
 * while document is what the item shows afterwards. The caller must therefore pass matching
 * values.
 */
package t3.utils.gridfs;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;

import org.eclipse.swt.widgets.Display;

import t3.utils.gui.dialog.Dialogs;
import app.utils.connman.MongoConnection;
import app.utils.document.RootDocument;
import t3.utils.gridfs.model.DocumentItem;
import t3.utils.gridfs.model.FileListView;

class UpdateMetaDataTask implements Runnable {
    final MongoConnection connection;
    final String databaseName;
    final String bucketName;
    final DocumentItem item;
    final BasicDBObject metaData;
    final Display display;
    final FileListView view;
    final RootDocument document;
    final GridFsActions actions;

    UpdateMetaDataTask(final GridFsActions actions, final MongoConnection connection, final String databaseName, final String bucketName, final DocumentItem item, final BasicDBObject metaData, final Display display, final FileListView view, final RootDocument document) {
        super();
        this.actions = actions;
        this.connection = connection;
        this.databaseName = databaseName;
        this.bucketName = bucketName;
        this.item = item;
        this.metaData = metaData;
        this.display = display;
        this.view = view;
        this.document = document;
    }

    @Override
    public void run() {
        String errorMessage = "";
        try {
            final MongoClient client = (MongoClient)this.connection.getClient();
            final DB db = client.getDB(this.databaseName);
            final GridFS gridFS = new GridFS(db, this.bucketName);
            final BasicDBObject query = new BasicDBObject("_id", this.item.getId());
            final GridFSDBFile file = gridFS.findOne(query);
            if (file != null) {
                file.setMetaData(this.metaData);
                file.save();
            }
            else {
                errorMessage = "Could not find " + this.item.getName() + " in GridFS.\nPlease refresh your view.";
            }
        }
        catch (Exception e) {
            errorMessage = this.actions.describeError(e);
        }
        // Copied into a final local because the lambda can capture only effectively final
        // variables, and errorMessage is reassigned.
        final String finalError = errorMessage;
        this.display.asyncExec(() -> {
            // As in the done classes, the operation is closed out before the disposed check.
            this.actions.finishOperation(this.view);
            if (this.view.isDisposed()) {
                return;
            }
            if (!finalError.isEmpty()) {
                Dialogs.showError(this.view.getShell(), "Update file", finalError);
            }
            else {
                // Cleared only on success. On failure the item keeps its previous metadata and its
                // invalid-metadata flag.
                this.item.setInvalidMeta(false);
                this.item.setMetadata(this.document);
                this.view.refreshFiles();
            }
            this.view.endBusy();
        });
    }
}
