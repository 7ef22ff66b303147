/*
 * Copies chosen GridFS files to local files off the display thread. Each entry of files pairs a
 * DocumentItem with its target File; the stored file is looked up again by id and written out,
 * progress is reported per entry, and a WriteDoneTask is posted with the number written and any
 * message.
 */
package t3.utils.gridfs;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.widgets.Display;

import app.utils.connman.MongoConnection;
import t3.utils.gridfs.model.DocumentItem;
import t3.utils.gridfs.model.FileListView;

class WriteWorker implements Runnable {
    final ArrayList files;
    final MongoConnection conn;
    final String databaseName;
    final String bucketName;
    final FileListView view;
    final Display dp;
    final String directory;
    final GridFsActions controller;

    WriteWorker(GridFsActions controller, ArrayList files, MongoConnection conn, String databaseName,
               String bucketName, FileListView view, Display dp, String directory) {
        this.controller = controller;
        this.files = files;
        this.conn = conn;
        this.databaseName = databaseName;
        this.bucketName = bucketName;
        this.view = view;
        this.dp = dp;
        this.directory = directory;
    }

    @Override
    public void run() {
        String message = "";
        int fileCount = 0;
        boolean interrupted = false;
        int totalDocCount = files.size();
        int writtenDocCount = 0;

        try {
            DB db = ((MongoClient) conn.getClient()).getDB(databaseName);
            GridFS gfs = new GridFS(db, bucketName);

            for (Iterator it = files.iterator(); it.hasNext();) {
                if (Thread.currentThread().isInterrupted()) {
                    interrupted = true;
                    break;
                }

                Pair p = (Pair) it.next();
                DocumentItem info = (DocumentItem) p.getFirst();
                File outFile = (File) p.getSecond();
                // Looked up by id at write time; an id with no stored file is skipped silently and
                // not counted, but still advances progress.
                GridFSDBFile f = gfs.findOne(new BasicDBObject("_id", info.getId()));

                if (f != null) {
                    // Overwrite decisions were already made in exportFilesTo; this loop writes
                    // every pair it receives.
                    f.writeTo(outFile);
                    ++fileCount;
                }

                controller.reportProgress(view, ++writtenDocCount, totalDocCount);
            }
        }
        catch (Exception ex) {
            // An exception ends the loop; files written before it stay on disk and are still
            // counted in the report.
            message = controller.describeError(ex);
        }

        // Cancellation overrides any earlier message.
        if (interrupted) {
            message = "Operation was canceled.";
        }

        final String msg = message;
        final int cFileCount = fileCount;
        dp.asyncExec(new WriteDoneTask(this, msg, cFileCount));
    }
}
