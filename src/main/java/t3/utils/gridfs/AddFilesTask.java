/*
 * Uploads local files into a GridFS bucket on a worker thread, one file per step, then posts an
 * AddFilesDone to the display with the outcome. Each saved file is appended to the shared
 * uploadedFiles list, and progress is reported after it, so the done handler sees the files saved
 * so far. An interrupt found between files stops the loop with a cancel message. An exception ends
 * the loop at the failing file and becomes the error text instead.
 */
package t3.utils.gridfs;

import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSInputFile;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

import app.utils.connman.MongoConnection;
import t3.utils.gridfs.model.FileListView;

class AddFilesTask implements Runnable {
    final List files;
    final MongoConnection connection;
    final String databaseName;
    final String bucketName;
    final boolean useAbsolutePath;
    final boolean replaceExisting;
    final ArrayList uploadedFiles;
    final FileListView view;
    final Display display;
    final GridFsActions actions;

    AddFilesTask(GridFsActions actions, final List files, final MongoConnection connection, final String databaseName, final String bucketName,
            final boolean useAbsolutePath, final boolean replaceExisting,
            final ArrayList uploadedFiles, final FileListView view, final Display display) {
        super();
        this.actions = actions;
        this.files = files;
        this.connection = connection;
        this.databaseName = databaseName;
        this.bucketName = bucketName;
        this.useAbsolutePath = useAbsolutePath;
        this.replaceExisting = replaceExisting;
        this.uploadedFiles = uploadedFiles;
        this.view = view;
        this.display = display;
    }

    @Override
    public void run() {
        String errorMessage = "";
        boolean canceled = false;
        final int total = this.files.size();
        int current = 0;
        try {
            final MongoClient client = (MongoClient)this.connection.getClient();
            final DB db = client.getDB(this.databaseName);
            final GridFS gridFS = new GridFS(db, this.bucketName);
            for (final File file : (List<File>) this.files) {
                // Checked only before each file starts, so files saved before the interrupt stay
                // in the bucket and in uploadedFiles.
                if (Thread.currentThread().isInterrupted()) {
                    canceled = true;
                    break;
                }
                GridFSInputFile gridFsInputFile = null;
                // With useAbsolutePath, a file /home/a/x.txt is stored under that full path,
                // otherwise as x.txt. The replace step uses the same name, so it only matches
                // files stored under the same naming choice.
                final String filename = this.useAbsolutePath ? file.getAbsolutePath() : file.getName();
                // drop files stored under the same name before uploading the new one
                if (this.replaceExisting) {
                    gridFS.remove(filename);
                }
                // Guessed from the local file name, not the stored one. An unknown extension gives
                // null.
                final String contentType = URLConnection.guessContentTypeFromName(file.getName());
                gridFsInputFile = gridFS.createFile(file);
                gridFsInputFile.setFilename(filename);
                gridFsInputFile.setContentType(contentType);
                gridFsInputFile.save();
                this.uploadedFiles.add(gridFsInputFile);
                // The pre-increment makes the first report 1 of total, so three files report 1/3,
                // 2/3 and 3/3.
                this.actions.reportProgress(this.view, ++current, total);
            }
        }
        catch (Exception e) {
            errorMessage = this.actions.describeError(e);
        }
        if (canceled) {
            errorMessage = "Operation was canceled.";
        }
        // Hands the result to the UI thread, because SWT widgets must not be touched from this
        // worker thread.
        this.display.asyncExec(new AddFilesDone(this, errorMessage));
    }
}
