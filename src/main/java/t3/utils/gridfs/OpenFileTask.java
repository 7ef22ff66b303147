/*
 * Opens a GridFS file with the desktop's default program. A worker thread finds the record by the
 * item's _id, writes its contents to a new temporary file, launches that path and posts an
 * OpenFileDone. Cancellation is checked only after the download, so an interrupt skips the launch
 * after the temp file has already been written.
 */
package t3.utils.gridfs;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;

import java.io.File;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

import app.utils.connman.MongoConnection;
import t3.utils.gridfs.model.DocumentItem;
import t3.utils.gridfs.model.FileListView;

class OpenFileTask implements Runnable {
    final MongoConnection connection;
    final String databaseName;
    final String bucketName;
    final DocumentItem item;
    final String tempPrefix;
    final String tempSuffix;
    final Display display;
    final FileListView view;
    final GridFsActions actions;

    OpenFileTask( GridFsActions actions, final MongoConnection connection, final String databaseName, final String bucketName, final DocumentItem item,
            final String tempPrefix, final String tempSuffix, final Display display,
            final FileListView view) {
        super();
        this.actions = actions;
        this.connection = connection;
        this.databaseName = databaseName;
        this.bucketName = bucketName;
        this.item = item;
        this.tempPrefix = tempPrefix;
        this.tempSuffix = tempSuffix;
        this.display = display;
        this.view = view;
    }

    @Override
    public void run() {
        String errorMessage = "";
        boolean canceled = false;
        try {
            final MongoClient client = (MongoClient)this.connection.getClient();
            final DB db = client.getDB(this.databaseName);
            final GridFS gridFS = new GridFS(db, this.bucketName);
            final BasicDBObject query = new BasicDBObject("_id", this.item.getId());
            final GridFSDBFile file = gridFS.findOne(query);
            if (file != null) {
                // copy the stored file to a temporary file and open it with the system's default program
                final File temp = File.createTempFile("studio3t" + this.tempPrefix, this.tempSuffix);
                file.writeTo(temp);
                if (Thread.currentThread().isInterrupted()) {
                    canceled = true;
                }
                else {
                    Program.launch(temp.getAbsolutePath());
                }
            }
            else {
                errorMessage = "Could not find " + this.item.getName();
            }
        }
        catch (Exception e) {
            errorMessage = this.actions.describeError(e);
        }
        if (canceled) {
            // canceled is set only after a successful download, so this message never replaces an
            // exception's text.
            errorMessage = "Operation was canceled.";
        }
        this.display.asyncExec(new OpenFileDone(this, errorMessage));
    }
}
