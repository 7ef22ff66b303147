/*
 * Deletes the selected GridFS files by _id on a worker thread, one per step, then posts a
 * RemoveFilesDone. Each item is appended to the shared removedItems list right after its remove
 * call, and progress is reported after that. The list therefore holds the items handled before an
 * interrupt or an exception stopped the loop. The interrupt is checked before each item and turns
 * into a cancel message.
 */
package t3.utils.gridfs;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

import app.utils.connman.MongoConnection;
import t3.utils.gridfs.model.DocumentItem;
import t3.utils.gridfs.model.FileListView;

class RemoveFilesTask implements Runnable {
    final List items;
    final MongoConnection connection;
    final String databaseName;
    final String bucketName;
    final ArrayList removedItems;
    final FileListView view;
    final Display display;
    final GridFsActions actions;

    RemoveFilesTask(final GridFsActions actions, final List items, final MongoConnection connection, final String databaseName, final String bucketName, final ArrayList removedItems, final FileListView view, final Display display) {
        super();
        this.actions = actions;
        this.items = items;
        this.connection = connection;
        this.databaseName = databaseName;
        this.bucketName = bucketName;
        this.removedItems = removedItems;
        this.view = view;
        this.display = display;
    }

    @Override
    public void run() {
        String errorMessage = "";
        boolean canceled = false;
        final int total = this.items.size();
        int current = 0;
        try {
            final MongoClient client = (MongoClient)this.connection.getClient();
            final DB db = client.getDB(this.databaseName);
            final GridFS gridFS = new GridFS(db, this.bucketName);
            for (final DocumentItem item : (List<DocumentItem>) this.items) {
                if (Thread.currentThread().isInterrupted()) {
                    canceled = true;
                    break;
                }
                final BasicDBObject query = new BasicDBObject("_id", item.getId());
                // The query targets a single _id, so other stored files that share this name are
                // not removed.
                gridFS.remove(query);
                this.removedItems.add(item);
                // With 4 items the reports run 1/4, 2/4, 3/4 and 4/4.
                this.actions.reportProgress(this.view, ++current, total);
            }
        }
        catch (Exception e) {
            errorMessage = this.actions.describeError(e);
        }
        if (canceled) {
            errorMessage = "Operation was canceled.";
        }
        // Posted on every path, so the UI thread can close out the operation whatever the outcome.
        this.display.asyncExec(new RemoveFilesDone(this, errorMessage));
    }
}
