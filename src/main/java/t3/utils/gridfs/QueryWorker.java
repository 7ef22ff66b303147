/*
 * Runs one GridFS file listing off the display thread: it opens the bucket, counts the files
 * matching the filter, applies sort and paging, converts each file document into a DocumentItem
 * and reports progress per item. The outcome, a possibly partial list plus paging numbers and an
 * error or cancel message, is always packed into a FileQueryResult and posted as a QueryDoneTask.
 */
package t3.utils.gridfs;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

import app.utils.connman.MongoConnection;
import t3.utils.gridfs.model.DocumentItem;
import t3.utils.gridfs.model.FileListView;
import t3.utils.gridfs.model.FileQueryResult;
import t3.utils.gridfs.model.SortField;
import t3.utils.r.DocumentConverter;

class QueryWorker implements Runnable {
    /**
     * Start offset of the page; -1 asks for the last page.
     */
    final int skip;
    final MongoConnection conn;
    final String databaseName;
    final String bucketName;
    final SortField sortField;
    final int order;
    final BasicDBObject filter;
    final int limit;
    final FileListView view;
    final Display dp;
    final GridFsActions controller;

    QueryWorker(GridFsActions controller, int from, MongoConnection conn, String databaseName,
               String bucketName, SortField sortField, int order, BasicDBObject filter, int limit,
               FileListView view, Display dp) {
        this.controller = controller;
        this.skip = from;
        this.conn = conn;
        this.databaseName = databaseName;
        this.bucketName = bucketName;
        this.sortField = sortField;
        this.order = order;
        this.filter = filter;
        this.limit = limit;
        this.view = view;
        this.dp = dp;
    }

    @Override
    public void run() {
        String message = "";
        boolean interrupted = false;
        DBCursor cur = null;
        List gFileList = new ArrayList();

        int writtenDocCount = 0;
        int totalDocCount = 0;
        int from = skip;
        int fileCount = 0;

        try {
            DB db = ((MongoClient) conn.getClient()).getDB(databaseName);
            GridFS gfs = new GridFS(db, bucketName);

            // A null sortField leaves the listing unsorted; otherwise order is used as the sort
            // direction for that field.
            BasicDBObject sort = (sortField == null) ? null
                    : new BasicDBObject(sortField.toString(), order);
            cur = gfs.getFileList(filter, sort);
            // Counts all matches before skip and limit are applied, so fileCount is the total that
            // hasMore compares against.
            fileCount = cur.count();
            // For -1, with 95 matches and limit 20, from becomes 75; with fewer matches than the
            // limit it becomes 0.
            if (from == -1) {
                from = Math.max(fileCount - limit, 0);
            }

            // A limit of zero or less reads without skip or limit, and the count expected for
            // progress is fileCount minus from.
            if (limit <= 0) {
                totalDocCount = fileCount - from;
            }
            else {
                cur = cur.skip(from).limit(limit);
                // totalDocCount is the limit itself, not the files actually left: from 90 with
                // limit 20 and 95 matches gives 20 while only 5 arrive.
                totalDocCount = limit;
            }

            while (cur.hasNext()) {
                // Checked before each item so cancelOperation stops the loop at the next file;
                // items already read are kept.
                if (Thread.currentThread().isInterrupted()) {
                    interrupted = true;
                    break;
                }

                DBObject element = cur.next();

                // Only GridFS file objects are listed; anything else the cursor yields is skipped
                // without counting toward progress.
                if (!(element instanceof GridFSDBFile)) {
                    continue;
                }

                GridFSDBFile gFile = (GridFSDBFile) element;
                DocumentItem info = new DocumentItem(gFile.getId(), gFile.getFilename());
                info.setSize(gFile.getLength());
                info.setUploadDate(gFile.getUploadDate());
                info.setMD5(gFile.getMD5());
                info.setType(gFile.getContentType());

                try {
                    // Metadata that cannot be converted marks only this item as invalid with the
                    // error text instead of failing the whole query.
                    info.setMetadata(DocumentConverter.toDocumentTree(gFile.getMetaData(), ""));
                }
                catch (Exception ex) {
                    info.setInvalidMeta(true);
                    info.setMetaError("Invalid meta data value/type: " + ex.getMessage());
                }

                // Keys not named by SortField are kept as extra fields, so custom top-level fields
                // of the files document stay visible.
                for (String key : gFile.keySet()) {
                    if (!DocumentItem.isReservedName(key)) {
                        info.putExtra(key, gFile.get(key));
                    }
                }

                gFileList.add(info);
                controller.reportProgress(view, ++writtenDocCount, totalDocCount);
            }
        }
        catch (Exception ex) {
            message = controller.describeError(ex);
        }
        finally {
            // Errors while closing are ignored so they cannot replace the real outcome in message.
            if (cur != null) {
                try {
                    cur.close();
                }
                catch (Exception ex) {

                }
            }
        }

        // Cancellation overrides any earlier message.
        if (interrupted) {
            message = "Operation was canceled.";
        }

        final String msg = message;
        final FileQueryResult result = new FileQueryResult();
        result.files = gFileList;
        result.from = from;
        result.limit = limit;
        result.fetched = totalDocCount;
        result.count = fileCount;

        // Posted even after an error, since QueryDoneTask is what ends the busy state and clears
        // the tracked thread.
        dp.asyncExec(new QueryDoneTask(this, msg, result));
    }
}
