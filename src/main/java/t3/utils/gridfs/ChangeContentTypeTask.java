/*
 * Sets the content type of one GridFS file on a worker thread and posts a ChangeContentTypeDone
 * with the result. It looks the file record up by the item's _id, writes the new value into its
 * contentType field and saves the record. A missing record becomes a message asking the user to
 * refresh, rather than an exception, and any thrown exception is turned into text by
 * describeError.
 */
package t3.utils.gridfs;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;

import org.eclipse.swt.widgets.Display;

import app.utils.connman.MongoConnection;
import t3.utils.gridfs.model.DocumentItem;
import t3.utils.gridfs.model.FileListView;

class ChangeContentTypeTask implements Runnable {
    final MongoConnection connection;
    final String databaseName;
    final String bucketName;
    final DocumentItem item;
    final String contentType;
    final Display display;
    final FileListView view;
    final GridFsActions actions;

    ChangeContentTypeTask(final GridFsActions actions, final MongoConnection connection, final String databaseName, final String bucketName, final DocumentItem item, final String contentType, final Display display, final FileListView view) {
        super();
        this.actions = actions;
        this.connection = connection;
        this.databaseName = databaseName;
        this.bucketName = bucketName;
        this.item = item;
        this.contentType = contentType;
        this.display = display;
        this.view = view;
    }

    @Override
    public void run() {
        String errorMessage = "";
        try {
            final MongoClient client = (MongoClient)this.connection.getClient();
            final DB db = client.getDB(this.databaseName);
            final GridFS gridFS = new GridFS(db, this.bucketName);
            // Matching by _id means a rename since the list was loaded does not break the lookup.
            // A file removed in the meantime yields null.
            final BasicDBObject query = new BasicDBObject("_id", this.item.getId());
            final GridFSDBFile file = gridFS.findOne(query);
            if (file != null) {
                file.put("contentType", this.contentType);
                file.save();
            }
            else {
                errorMessage = "Could not find " + this.item.getName() + " in GridFS.\nPlease refresh your view.";
            }
        }
        catch (Exception e) {
            errorMessage = this.actions.describeError(e);
        }
        // Posted on every path, failure included, so the done handler can close out the operation
        // and end the busy state.
        this.display.asyncExec(new ChangeContentTypeDone(this, errorMessage));
    }
}
