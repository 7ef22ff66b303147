/*
 * Runs GridFS browsing operations for a file list view: each public method checks or builds its
 * inputs on the caller's thread, then starts a named background thread running a worker or task
 * that talks to the database and hands its outcome back through the view's Display. The search
 * methods differ only in the filter they build, and all of them funnel into startQuery, which runs
 * QueryWorker. Every started thread is recorded per view so cancelOperation can interrupt it, and
 * the done tasks call finishOperation to drop that entry. Workers share reportProgress for the
 * progress bar and describeError to turn exceptions into dialog text.
 */
package t3.utils.gridfs;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;

import java.io.File;
import java.sql.Date;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.math3.util.Pair;
import org.bson.types.ObjectId;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import app.utils.NamedThread;
import app.utils.connman.MongoConnection;
import app.utils.document.RootDocument;
import t3.utils.gridfs.model.DocumentItem;
import t3.utils.gridfs.model.FileListView;
import t3.utils.gridfs.model.SortField;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.r.DocumentConverter;
import t3.utils.shelljson.JsonParseException;
import t3.utils.shelljson.ShellJsonParser;
import t3.utils.bson.json.parser.ExtendedJsonParser;

public class GridFsActions {
    /**
     * Maps each view to its most recent background thread; a second operation on the same view
     * replaces the entry, so only the latest thread can be cancelled through it. It is written by
     * trackOperation on the caller's thread and cleared by finishOperation, which QueryDoneTask
     * and WriteDoneTask call from the display thread.
     */
    private HashMap threads;
    /**
     * Reused by updateMetadata to turn the user's metadata text into a document before any thread
     * is started.
     */
    private ExtendedJsonParser parser;

    public GridFsActions() {
        threads = new HashMap();
        parser = new ExtendedJsonParser();
    }

    /**
     * Callers register th before calling start, so the entry already exists by the time the
     * worker's completion callback removes it.
     */
    public void trackOperation(FileListView view, Thread th) {
        threads.put(view, th);
    }

    /**
     * Drops the view's entry without touching the thread, which is finishing anyway. A missing
     * entry, such as after cancelOperation has already removed it, is only logged at debug level.
     */
    public void finishOperation(FileListView view) {
        Thread th = (Thread) threads.remove(view);

        if (th == null) {
            Logger.debug("No associated GridFS operation");
        }
    }

    /**
     * Removes the view's entry and interrupts that thread. QueryWorker and WriteWorker poll the
     * interrupt flag between items, so cancellation takes effect at the next item; the worker
     * still posts its done task, which then finds no entry.
     */
    public void cancelOperation(FileListView view) {
        Thread th = (Thread) threads.remove(view);

        if (th == null) {
            Logger.debug("No associated GridFS operation");
        }
        else {
            th.interrupt();
        }
    }

    /**
     * Returns false only when the input cannot become a filter, and in that case no thread is
     * started; otherwise it starts the query and returns true. The other search methods keep the
     * same contract.
     */
    public boolean searchByName(MongoConnection conn, String databaseName, String bucketName,
        FileListView view, String val, int from, int limit, SortField sortField, int order) {
        BasicDBObject filter;

        // Null or empty search text means no filter, so every file in the bucket is listed.
        if (Strings.isNullOrEmpty(val)) {
            filter = null;
        }
        else {
            try {
                // Pattern.quote makes the text literal, and the surrounding .* turns it into a
                // case-insensitive substring match on the filename; for example "Log" matches
                // "syslog.txt", and "a.b" matches only a real dot.
                Pattern pattern = Pattern.compile(String.format(".*%s.*", Pattern.quote(val)),
                                                  Pattern.CASE_INSENSITIVE);
                filter = new BasicDBObject(SortField.NAME.toString(), pattern);
            }
            catch (Exception ex) {
                return false;
            }
        }

        startQuery(conn, databaseName, bucketName, view, filter, from, limit, sortField, order);
        return true;
    }

    public boolean searchById(MongoConnection conn, String databaseName, String bucketName,
        FileListView view, String val, int from, int limit, SortField sortField, int order) {
        ObjectId objId;

        try {
            // The text must be a valid ObjectId hex string; anything else throws here and the
            // search is refused without a query.
            objId = new ObjectId(val);
        }
        catch (IllegalArgumentException ex) {
            return false;
        }

        startQuery(conn, databaseName, bucketName, view, new BasicDBObject("_id", objId), from,
                   limit, sortField, order);
        return true;
    }

    public boolean searchByUploadDate(MongoConnection conn, String databaseName, String bucketName,
        FileListView view, String val, boolean after, int from, int limit,
        SortField sortField, int order) {
        // A null instant means the text could not be read as a date, so no query runs.
        Instant instant = ShellJsonParser.parseInstant(val);

        if (instant == null) {
            return false;
        }

        // after selects an inclusive lower bound ($gte) on uploadDate, otherwise an inclusive
        // upper bound ($lte), so the boundary instant itself always matches.
        startQuery(conn, databaseName, bucketName, view, new BasicDBObject(
                   SortField.UPLOAD_DATE.toString(), new BasicDBObject(after ? "$gte" : "$lte",
                   Date.from(instant))), from, limit, sortField, order);
        return true;
    }

    public boolean searchBySize(MongoConnection conn, String databaseName, String bucketName,
        FileListView view, String val, boolean after, int from, int limit,
        SortField sortField, int order) {
        long size;

        try {
            // The number is compared with the length field in bytes; for example "1024" with after
            // true builds {length: {$gte: 1024}}.
            size = Long.parseLong(val);
        }
        catch (NumberFormatException nfe) {
            return false;
        }

        startQuery(conn, databaseName, bucketName, view, new BasicDBObject(
                   SortField.SIZE.toString(), new BasicDBObject(after ? "$gte" : "$lte", size)),
                   from, limit, sortField, order);
        return true;
    }

    public boolean searchByType(MongoConnection conn, String databaseName, String bucketName,
        FileListView view, String val, int from, int limit, SortField sortField, int order) {
        BasicDBObject filter;

        if (Strings.isNullOrEmpty(val)) {
            filter = null;
        }
        else {
            try {
                // Same substring rule as searchByName, applied to contentType; for example "image"
                // matches "image/png".
                Pattern pattern = Pattern.compile(String.format(".*%s.*", Pattern.quote(val)),
                                                  Pattern.CASE_INSENSITIVE);
                filter = new BasicDBObject(SortField.TYPE.toString(), pattern);
            }
            catch (Exception ex) {
                return false;
            }
        }

        startQuery(conn, databaseName, bucketName, view, filter, from, limit, sortField, order);
        return true;
    }

    public boolean searchByMd5(MongoConnection conn, String databaseName, String bucketName,
        FileListView view, String val, int from, int limit, SortField sortField, int order) {
        BasicDBObject filter;

        if (Strings.isNullOrEmpty(val)) {
            filter = null;
        }
        else {
            try {
                // Unlike name and type, the MD5 must match exactly; no pattern is built, so a
                // partial hash finds nothing.
                filter = new BasicDBObject(SortField.MD5.toString(), val);
            }
            catch (Exception ex) {
                return false;
            }
        }

        startQuery(conn, databaseName, bucketName, view, filter, from, limit, sortField, order);
        return true;
    }

    private void startQuery(MongoConnection conn, String databaseName, String bucketName,
        FileListView view, BasicDBObject filter, int from, int limit, SortField sortField,
        int order) {
        // The Display is read here, on the caller's thread, and handed to the worker so it can
        // post its result back with asyncExec.
        Display dp = view.getDisplay();
        QueryWorker queryWorker = new QueryWorker(this, from, conn, databaseName, bucketName,
                                                  sortField, order, filter, limit, view, dp);

        Thread th = new NamedThread(queryWorker, "GridFSViewController::writeWorker");
        trackOperation(view, th);
        th.start();
    }

    /**
     * Converts now/max to a whole percentage, truncating: 3 of 8 gives 37. A non-positive max is
     * skipped so there is no division by zero. Workers call this from their own threads, so the
     * view is reached off the display thread.
     */
    final void reportProgress(FileListView view, int now, int max) {
        if (max > 0) {
            view.setProgress((int) (now / (double) max * 100));
        }
    }

    /**
     * Splits at both '/' and '\', appending each directory segment with its trailing separator to
     * result when result is not null, and returns the last segment. For "a/b\c.txt" result gets
     * "a/" then "b\" and "c.txt" is returned; a path ending in a separator returns ""; null
     * returns "" and leaves result untouched.
     */
    static String splitPath(String path, List result) {
        if (path == null) {
            return "";
        }

        int start = 0;
        int len = path.length();

        for (int i = 0; i < len; ++i) {
            char c = path.charAt(i);

            if (c == '/' || c == '\\') {
                if (result != null) {
                    result.add(path.substring(start, i + 1));
                }

                start = i + 1;
            }
        }

        return path.substring(start, len);
    }

    /**
     * Decides on the caller's thread, using dialogs, which of the selected files to write into
     * pathSpec, then starts one WriteWorker for the accepted pairs of item and target file.
     * Cancelling in a dialog returns before any thread starts, so nothing is written.
     */
    public void exportFilesTo(MongoConnection conn, String databaseName, String bucketName,
        FileListView view, List files, String pathSpec) {
        Display dp = view.getDisplay();
        // 0 asks about each conflict, 1 overwrites every later conflict, 2 skips every later
        // conflict; the Overwrite all and Never overwrite buttons set it.
        int conflictAction = 0;

        // Guarantees a trailing separator so a file name can be appended directly.
        if (!pathSpec.endsWith(File.separator)) {
            pathSpec += System.getProperty("file.separator");
        }

        String path = pathSpec;
        ArrayList toWrite = new ArrayList();

        for (Iterator it = files.iterator(); it.hasNext();) {
            boolean proceed = false;
            DocumentItem docItem = (DocumentItem) it.next();
            File docFile = new File(docItem.getName());
            // File.getName keeps only the last part of the stored name, split at the platform
            // separator, so "reports/q1.csv" lands as q1.csv directly in the target directory.
            File outFile = new File(pathSpec + docFile.getName());
            int choice;

            if (outFile.exists()) {
                if (conflictAction == 0) {
                    choice = Dialogs.showButtons(view.getShell(), "Write out files", outFile.
                                                 getAbsolutePath() + " already exists. Overwrite?",
                                                 3, new String[]{"&Overwrite",
                        "Overwrite &all", "&Do not overwrite", "&Never overwrite", "&Cancel"}, 0);

                    // The choice is read as the index of the pressed label: 0 overwrites this
                    // file, 1 and 3 set the sticky mode, 2 skips this file, and anything else,
                    // including Cancel, aborts the whole export.
                    switch (choice) {
                        case 0:
                            proceed = true;
                            break;
                        case 1:
                            conflictAction = 1;
                            break;
                        case 2:
                            proceed = false;
                            break;
                        case 3:
                            conflictAction = 2;
                            break;
                        default:
                            return;
                    }
                }

                // Checked after the dialog as well, so choosing Overwrite all or Never overwrite
                // also applies to the current file.
                if (conflictAction == 1) {
                    proceed = true;
                }
                else if (conflictAction == 2) {
                    proceed = false;
                }

                if (proceed) {
                    toWrite.add(new Pair(docItem, outFile));
                }
            }
            else {
                // Files whose target does not exist yet are always queued.
                toWrite.add(new Pair(docItem, outFile));
            }
        }

        WriteWorker writer = new WriteWorker(this, toWrite, conn, databaseName, bucketName, view,
                                             dp, path);
        Thread th = new NamedThread(writer, "GridFSViewController::writeWorker");
        trackOperation(view, th);
        th.start();
    }

    /**
     * Hands the selected files to RemoveFilesTask on a tracked background thread, together with a
     * fresh empty list.
     */
    public void removeFiles(MongoConnection conn, String databaseName, String bucketName,
        FileListView view, List files) {
        Display dp = view.getDisplay();
        ArrayList docsFiles = new ArrayList();

        RemoveFilesTask removeTask = new RemoveFilesTask(this, files, conn, databaseName, bucketName,
                                                    docsFiles, view, dp);
        Thread th = new NamedThread(removeTask, "GridFSViewController::writeWorker");
        trackOperation(view, th);
        th.start();
    }

    /**
     * Passes the selected files and both flags unchanged to AddFilesTask on a tracked background
     * thread, together with a fresh empty list.
     */
    public void addFilesToBucket(MongoConnection conn, String databaseName, String bucketName,
        FileListView view, List files, boolean useAbsolutePath, boolean replaceExisting) {
        Display dp = view.getDisplay();
        ArrayList docsFiles = new ArrayList();

        AddFilesTask addTask = new AddFilesTask(this, files, conn, databaseName, bucketName,
                                              useAbsolutePath, replaceExisting, docsFiles, view, dp);
        Thread th = new NamedThread(addTask, "GridFSViewController::writeWorker");
        trackOperation(view, th);
        th.start();
    }

    /**
     * Splits at the last dot and keeps the dot in the extension: "report.tar.gz" gives
     * ("report.tar", ".gz"), ".bashrc" gives ("", ".bashrc"), and a name without a dot gives an
     * empty extension.
     */
    private static Pair splitExtension(String fname) {
        int pos = fname.lastIndexOf('.');
        String base, ext;

        if (pos == -1) {
            base = fname;
            ext = "";
        }
        else {
            base = fname.substring(0, pos);
            ext = fname.substring(pos);
        }

        return new Pair(base, ext);
    }

    public void openFile(MongoConnection conn, String databaseName, String bucketName,
        FileListView view, DocumentItem info) {
        Display dp = view.getDisplay();
        // getName never returns null, so splitExtension always receives a string.
        Pair p = splitExtension(info.getName());
        String base = (String) p.getFirst();
        String ext = (String) p.getSecond();

        OpenFileTask openTask = new OpenFileTask(this, conn, databaseName, bucketName, info, base,
                                                 ext, dp, view);
        Thread th = new NamedThread(openTask, "GridFSViewController::writeWorker");
        trackOperation(view, th);
        th.start();
    }

    /**
     * Changes the stored filename of one GridFS file, found by id, on a background thread, and
     * always posts RenameFileDone to the display thread with an empty message on success or the
     * error text otherwise.
     */
    public void renameFile(MongoConnection conn, String databaseName, String bucketName,
        FileListView view, DocumentItem info, String newName) {
        Display dp = view.getDisplay();

        Runnable renamer = () -> {
            String message = "";

            try {
                DB db = ((MongoClient) conn.getClient()).getDB(databaseName);
                GridFS gfs = new GridFS(db, bucketName);
                // A null result means no file with that id exists any more, which the message
                // reports instead of failing.
                GridFSDBFile f = gfs.findOne(new BasicDBObject("_id", info.getId()));

                if (f == null) {
                    message = "Could not find " + info.getName() + " in GridFS.\nPlease refresh your view.";
                }
                else {
                    f.put("filename", newName);
                    f.save();
                }
            }
            catch (Exception ex) {
                message = describeError(ex);
            }

            RenameFileDone lTask = new RenameFileDone(this, view, message, info, newName);
            dp.asyncExec(lTask);
        };

        Thread th = new NamedThread(renamer, "GridFSViewController::writeWorker");
        trackOperation(view, th);
        th.start();
    }

    /**
     * Parses mData synchronously and returns false on a parse error without starting a thread; on
     * success it builds the document tree here and passes both the parsed object and the tree to
     * UpdateMetaDataTask.
     */
    public boolean updateMetadata(MongoConnection conn, String databaseName, String bucketName,
        FileListView view, DocumentItem info, String mData) {
        Display dp = view.getDisplay();
        BasicDBObject dbo;

        try {
            dbo = parser.parse(mData);
        }
        catch (JsonParseException ex) {
            return false;
        }

        RootDocument pTree = DocumentConverter.toDocumentTree(dbo, "");
        UpdateMetaDataTask mdTask = new UpdateMetaDataTask(this, conn, databaseName, bucketName,
                                                           info, dbo, dp, view, pTree);
        Thread th = new NamedThread(mdTask, "GridFSViewController::writeWorker");
        trackOperation(view, th);
        th.start();

        return true;
    }

    public void setFileType(MongoConnection conn, String databaseName, String bucketName,
        FileListView view, DocumentItem info, String ctype) {
        Display dp = view.getDisplay();

        ChangeContentTypeTask ctTask = new ChangeContentTypeTask(this, conn, databaseName,
                                                                 bucketName, info, ctype, dp, view);
        Thread th = new NamedThread(ctTask, "GridFSViewController::writeWorker");
        trackOperation(view, th);
        th.start();
    }

    /**
     * Maps an exception to dialog text and logs it. The order of the checks matters:
     * MongoSocketException and MongoInterruptedException are subclasses of MongoException, so they
     * must be tested first or they would get the generic database message.
     */
    final String describeError(Exception ex) {
        String message;

        if (ex instanceof com.mongodb.MongoSocketException) {
            message = "Connection error!";

            Logger.error(message);
            Logger.error(ex.getMessage());
        }
        else if (ex instanceof com.mongodb.MongoInterruptedException) {
            message = "Operation interrupted!";

            Logger.info(message);
            Logger.info(ex.getMessage());
        }
        else if (ex instanceof com.mongodb.MongoException) {
            message = "Database error:\n" + ex.getMessage();

            Logger.error(message);
        }
        else if (ex instanceof IllegalStateException) {
            message = "An unexpected error occurred:\n" + ex.getMessage();

            Logger.error(message);
            Logger.error(ex);
        }
        else {
            message = "An error occurred while accessing the database:\n" + ex.getMessage();

            Logger.error(message);
            Logger.error(ex);
        }

        return message;
    }
}
