/*
 * Translates edits, queries and bulk jobs from a document tree view into MongoDB driver calls and
 * runs them off the calling thread. Most methods follow one path: resolve the affected document's
 * _id from the node tree, build a filter q and an update u as BasicDBObjects, wrap them in a task,
 * then hand that task to Tasks.startAsync or submit it to immediatePool or backgroundPool. Queries
 * and long jobs return an OperationHandle, registered through trackTask and TaskMonitor.monitor,
 * so the view can follow or cancel the work. Results and errors come back through callback objects
 * that report to the ProgressCallback, often after the local node has already been changed.
 */
package t3.utils.docsview.mongo;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.ExplainVerbosity;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;
import com.mongodb.client.MongoDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.math3.util.Pair;
import org.bson.BSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.Binary;
import org.bson.types.ObjectId;
import org.pmw.tinylog.Logger;

import app.task.BsonImportTask;
import app.mongo.tools.CommandBuilder;
import app.mongo.tools.MongoDump;
import app.mongo.tools.MongoRestore;
import app.mongo.tools.ToolOption;
import app.utils.ComputingMap;
import app.utils.CurrentOpQuery;
import app.utils.DumpOption;
import app.utils.NamedThread;
import app.utils.MutableTriple;
import app.utils.QueryState;
import app.utils.TextUtils;
import app.utils.TextValue;
import app.utils.TriConsumer;
import app.utils.connman.MongoConnection;
import app.utils.connman.MongoConnectionInfo;
import app.utils.connman.ViewDefinition;
import t3.utils.docloc.CopyDirection;
import t3.utils.r.DocumentConverter;
import t3.utils.async.AsyncTask;
import t3.utils.async.Job;
import t3.utils.async.Tasks;
import t3.utils.r.cursor.BatchListener;
import t3.utils.r.cursor.ResumableBatchTask;
import t3.utils.r.cursor.SingleDocumentTask;
import t3.utils.r.cursor.SizedBatchTask;
import t3.utils.jobs.CopyViewWorker;
import t3.utils.jobs.MongoDumpProcess;
import t3.utils.jobs.JobType;
import t3.utils.jobs.JsonValidationTask;
import t3.utils.jobs.MongoRestoreProcess;
import t3.utils.jobs.ToolProcess;
import t3.utils.export.transfer.CollectionCopier;
import t3.utils.export.transfer.ExportRunner;
import t3.utils.export.transfer.TaskListener;
import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.merge.DocumentMergeJob;
import app.utils.docsview.BackgroundTaskChain;
import app.utils.docsview.CancellableTask;
import app.utils.docsview.CopyMode;
import app.utils.docsview.DocsViewController;
import app.utils.docsview.DocumentScope;
import app.utils.docsview.SelectionCounts;
import app.utils.docsview.ProgressCallback;
import app.utils.docsview.OperationHandle;
import app.utils.docsview.TaskMonitor;
import app.utils.docsview.UiThreadExecutor;
import t3.utils.docsview.editing.EditorFactory;
import app.utils.document.ArrayNode;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.document.ObjectNode;
import t3.utils.queryplan.ExplainResult;
import app.utils.export.DocumentInsertionMode;
import app.utils.export.ExportJob;
import app.utils.export.PathExportDestination;
import app.utils.export.formatoptions.BsonExportOptions;
import app.utils.export.formatoptions.Namespace;
import t3.utils.export.sqlimport.ExportConfig;
import app.utils.export.FileExportTarget;
import t3.utils.operations.BackgroundOperation;
import t3.utils.operations.OperationTracker;
import t3.utils.aj.query.BaseQuery;
import t3.utils.aj.query.FindQuery;
import t3.utils.shelljson.EscapeTable;
import t3.utils.shelljson.JsonParseException;
import t3.utils.shelljson.JsonUtils;

/**
 * Concrete controller that works mostly through the legacy DBObject and DBCollection API; the
 * pools, trackTask, releaseTask, collectGroups and createNode it calls are inherited.
 */
public class DocsViewControllerMongo extends DocsViewController {

    /**
     * Fixed switch read only by addField: because it is set, the many-document branch there builds
     * its update task with multi true and mandatory false.
     */
    protected static final boolean ASYNC_ENABLED = true;

    /**
     * Editor factory given to the constructor and handed back unchanged by getEditorFactory; no
     * other method in this class reads it.
     */
    protected EditorFactory view;


    public DocsViewControllerMongo(EditorFactory view) {
        this.view = view;
    }

    /**
     * Sets one field of one document, identified by the _id of the node's root, to a new value. It
     * returns false without touching the server when the value is null or equal to the current
     * one, and reports an error through progressCallback when the root or its _id is missing. The
     * local node is changed before the write, and SetValueCallback receives the old value together
     * with the node when the update task finishes.
     */
    @Override
    public boolean updateFieldValue(MongoConnection conn, String db, String col, ProgressCallback progressCallback, DocumentNode node, FieldType type, Object value) {

        DocumentConverter converter = new DocumentConverter();
        Object old_value = node.getValue();

        if (value == null) {
            return false;
        }

        // Equality is Object.equals, so a change of boxed type alone still counts as a change: an
        // old Integer 1 and a new Long 1 are not equal, so they produce an update.
        if (value.equals(old_value)) {
            return false; // nothing has changed
        }

        RootDocument doc = node.getRoot();
        if (doc == null) {
            Logger.debug("updateFieldValue: Empty document root!" + " (" + node.getPath() + ")");
            progressCallback.onValueUpdateError(node, old_value, new Exception("Internal error"));
            return false;
        }

        // getIdValueAs gives null when the _id is not part of the loaded document, as the error
        // text says for an excluded _id, and without it the update has no target.
        Object _id = doc.getIdValueAs(converter);
        if (_id == null) {
            Logger.debug("updateFieldValue: No document id was found" + " (" + node.getPath() + ")");
            progressCallback.onValueUpdateError(node, old_value, new Exception("_id field is currently excluded."));
            return false;
        }

        // Dot notation keeps nested fields addressable: a node at path "address.city" with value
        // "Rome" yields {$set: {"address.city": "Rome"}} against {_id: <id>}.
        BasicDBObject q = new BasicDBObject("_id", _id);
        BasicDBObject k = new BasicDBObject(node.getPath(), value);
        BasicDBObject u = new BasicDBObject("$set", k);

        // The tree is updated and the view notified before the server has confirmed the write.
        node.setValue(value);
        node.setType(type);

        progressCallback.onFieldAdded(node);

        SetValueCallback updateCallback = new SetValueCallback(this,
                progressCallback, node, old_value);

        // Single-document update: multi is false and mandatory is true.
        ReadOnlyCheckedTask task = newUpdateTask(conn, db, col, q, u, false, true);
        startTask(task, progressCallback, updateCallback);

        return true;
    }

    /**
     * Renames one field in the current document only. Plain fields use $rename through a
     * find-and-update task. Fields below an array go through RenameInArrayTask, because $rename
     * cannot address fields inside array elements. In both cases the node is renamed locally
     * first, and the view is refreshed through onFieldAdded before the server write runs.
     */
    @Override
    public boolean renameField(MongoConnection conn, String db, String col, ProgressCallback progressCallback, DocumentNode node, String syncFieldName) {

        String error_text = "Rename failed";
        String value = node.getName();
        String keyname = node.getPath();

        if (value.equals(syncFieldName)) {
            return false; // nothing has changed
        }

        // A dot in the new name would be read as a path separator in the update key, so such names
        // are refused before anything changes.
        if (syncFieldName.indexOf('.') >= 0) {
            progressCallback.showError(error_text, new Exception("Field names cannot contain a '.'"));
            return false;
        }

        RootDocument doc = node.getRoot();
        if (doc == null) {
            Logger.error("rename field: Empty document root!");
            progressCallback.onRenameError(node, value, new Exception("Internal error"));
            return false;
        }
        Object _id = doc.getIdValueAs(new DocumentConverter());
        if (_id == null) {
            Logger.error("rename field: No document _id was found");
            progressCallback.onRenameError(node, value, new Exception("_id field is currently excluded."));
            return false;
        }

        BasicDBObject q = new BasicDBObject("_id", _id);
        AsyncTask updateCallback = null;
        ReadOnlyCheckedTask task = null;

        // A null container is taken to mean no array sits above the field, so its whole path is
        // valid for $rename.
        if (node.getContainer() == null) { // no array parent
            node.setName(syncFieldName);
            progressCallback.onFieldAdded(node);

            updateCallback = new RenameInDocumentCallback(this,
                    progressCallback, error_text, node, value);
            // The new path is read only after setName, since getPath builds it from the current
            // name: renaming "a.b" to "c" gives {$rename: {"a.b": "a.c"}}.
            String new_path = node.getPath();
            BasicDBObject k = new BasicDBObject(keyname, new_path);
            BasicDBObject u = new BasicDBObject("$rename", k);

            // The final true is passed through as throwIfNotUpdated, along with the new path of
            // the field.
            task = newFindAndUpdateTask(conn, db, col, q, u, new_path, true);
        } else {
            DocumentNode parent = node.getParent();
            if (parent == null) {
                progressCallback.showError(error_text, new Exception("Could not find parent of field"));
                return false;
            }
            // Parent path segments are captured before the rename. They locate the array-holding
            // parent in the stored document, and renaming a child does not change the parent's own
            // path.
            List path = parent.getPathSegments();

            node.setName(syncFieldName); // in order to get the complete path
            String new_path = node.getPath();

            progressCallback.onFieldAdded(node);
            updateCallback = new RenameInArrayCallback(this, progressCallback, error_text, node);
            // RenameInArrayTask gets the _id, the parent's segments, both the old and the new
            // name, and both the old and the new path, so it can work on the stored document.
            task = new RenameInArrayTask(this, conn, db, col, q, _id, path, syncFieldName, value, keyname, new_path);

        }
        startTask(task, progressCallback, updateCallback);

        return true;
    }

    /**
     * Reloads one document by _id with the projection k and reports it through
     * RetrieveDocumentCallback. When the loaded document has no _id, the error is shown and null
     * is returned instead of a handle.
     */
    @Override
    public OperationHandle refreshDocument(MongoConnection conn, String db_name, String col_name, RootDocument doc, BasicDBObject k, ProgressCallback progressCallback) {
        DocumentConverter converter = new DocumentConverter();

        Object _id = doc.getIdValueAs(converter);
        if (_id == null) {
            String error_text = "_id field is currently excluded.";
            progressCallback.showError("Failed to retrieve document", new Exception(error_text));
            Logger.debug("refreshDocument: " + error_text + " (" + doc.toString());
            return null;
        }

        BasicDBObject q = new BasicDBObject("_id", _id);
        Logger.debug("q={0}, k={1}", q, k);

        // limit(1) because an _id filter matches at most one document.
        FindQuery baseQuery = FindQuery.forConnection(conn,
                db_name, col_name)
                .findWith(q, k).limit(1);

        OperationHandle selection = new OperationHandle(baseQuery);

        RetrieveDocumentCallback singleDocRunnable =
                new RetrieveDocumentCallback(this, progressCallback, selection, doc, _id);
        SingleDocumentTask queryTask =
                new SingleDocumentTask(conn, baseQuery, singleDocRunnable);
        // Submission pattern used across this class: run the task on immediatePool, register the
        // handle with its future and task through trackTask, then let TaskMonitor.monitor link
        // progress and cancellation to progressCallback.
        Future<?> future = immediatePool.submit(queryTask);
        trackTask(selection, future, queryTask);
        TaskMonitor.monitor(progressCallback, queryTask, future, selection);

        return selection;
    }

    /**
     * Parses extended JSON into a document and inserts it asynchronously. The parse is
     * synchronous, so malformed JSON throws JsonParseException to the caller before any task
     * starts; otherwise the method returns true.
     */
    @Override
    public boolean insertFromJson(MongoConnection connection, String db_name, String col_name, String jsonString, BiConsumer insertCallback) throws JsonParseException {
        BasicDBObject dbDoc = new ExtendedJsonParser().parse(jsonString);

        // The ObjectId is generated here rather than by the server, so the local RootDocument
        // handed to insertCallback already carries the _id that will be stored.
        if (!dbDoc.containsField("_id")) {
            dbDoc.put("_id", new ObjectId());
        }

        RootDocument inserted_doc = DocumentConverter.toDocument(dbDoc, "");

        InsertTask task = new InsertTask(this,
                connection, db_name, col_name, dbDoc);
        // insertCallback gets whatever Throwable startAndNotify passes to the consumer, together
        // with the converted document. The conversion happens before the insert, so the document
        // exists even if the insert later fails.
        Tasks.startAndNotify(task, (Consumer<Throwable>) err -> insertCallback.accept(err, inserted_doc));

        return true;
    }

    /**
     * Factory for the batch listener shared by the paged queries and findOneWithProjection; each
     * call creates a new QueryCallback bound to one handle.
     */
    public BatchListener newQueryCallback(final ProgressCallback progressCallback, final OperationHandle selection, boolean async) {
        return new QueryCallback(this, progressCallback, selection, async);
    }

    /**
     * Adds to a skip value while staying within int range. Negative increments are refused. The
     * check compares against Integer.MAX_VALUE - increase_by, so the sum itself never overflows: a
     * skip of 2147483640 plus 10 gives diff 2147483637, which is below the skip, so the method
     * throws instead of wrapping to a negative number.
     */
    private static int addSkip(int skip, int increase_by) throws IllegalArgumentException {
        if (increase_by < 0) {
            throw new IllegalArgumentException("Cant increase skip by a negative value");
        }
        int diff = Integer.MAX_VALUE - increase_by;
        if (diff < skip) {
            throw new IllegalArgumentException("Exceeded maximum skip value");
        }
        return skip + increase_by;
    }

    /**
     * Plans a jump to the last page of a result. From the total count, the user's skip and limit,
     * and the page size, it returns the query's skip, the query's limit, and the index where the
     * page starts inside the window. Example: count 1000, skip_in 100, limit 200 and page 50 give
     * 900 remaining, a window of 200 and actual_skip 150. The query then runs with skip 250 and
     * limit 50, and the page is placed at index 150.
     */
    private static MutableTriple computeSkipAndLimit(long count, int skip_in, int limit, int page_size) {
        // Here skip first holds the number of documents left after skip_in, clamped to zero when
        // skip_in exceeds the count.
        long skip = Math.max(count - skip_in, 0);
        if (skip > (long) Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Current query returns too many documents (more than "
                    + Integer.MAX_VALUE
                    + "). Cannot skip to the end.\n\nPlease refine your query.");
        }
        // Window size: the user's limit capped by what is left, or everything left when the limit
        // is zero or negative.
        int _limit = limit > 0 ? (int) Math.min(limit, skip) : (int) skip;
        // Offset of the last page within the window; it is zero when the window fits in one page,
        // for example a window of 30 with a page of 50.
        int actual_skip = (int) Math.max(0, _limit - page_size);
        skip = addSkip(skip_in, actual_skip);

        // The returned limit is the page size itself, so only the final page is fetched.
        return new MutableTriple((int) skip, page_size, actual_skip);
    }

    /**
     * Starts a paged find. With appendIndex set, it continues a result the view already shows;
     * with appendIndex -1, it counts the matches and jumps to the last page through
     * computeSkipAndLimit. Either way the query runs as a ResumableBatchTask on immediatePool, and
     * the returned handle is tracked and monitored.
     */
    @Override
    public OperationHandle runQuery(MongoConnection connectionValue, String databaseName, String collectionName, String jsonQuery, String jsonProjection, String sort,
                              int skip_in, int limit_in, int batchSize, int appendIndex, ProgressCallback progressCallback) throws Exception {
        int skip, limit;

        // Continuing from appendIndex moves the skip forward and shrinks a positive limit by the
        // same amount. A limit of 100 with appendIndex 60 leaves 40, while appendIndex 100 leaves
        // 0 and throws. A limit of zero means unlimited and is left as is.
        if (appendIndex != -1) {
            skip = addSkip(skip_in, appendIndex);
            limit = limit_in;
            if (limit > 0) {
                limit -= appendIndex;
                if (limit <= 0) {
                    throw new IllegalArgumentException("Exceeded limit");
                }
            }
        } else {
            // get the real count
            DBCollection collection = ((MongoClient) connectionValue.getClient()).getDB(databaseName).getCollection(collectionName);
            // This count runs on the calling thread with the legacy DBCollection API before any
            // task is submitted, so a slow count delays the call itself, and a bad filter surfaces
            // here as an exception.
            long count = collection.count(JsonUtils.parseQuery(jsonQuery));

            // The page size is passed as the page length, so skip, limit and the start index all
            // come from the returned triple.
            MutableTriple stats = computeSkipAndLimit(count, skip_in, limit_in, batchSize);
            skip = (Integer) stats.first;
            limit = (Integer) stats.second;
            appendIndex = (Integer) stats.third;
        }

        Logger.debug(String.format("starting new query (%d , %d): query=%s projection=%s sort=%s skip=%d limit=%d",
                appendIndex, appendIndex + batchSize - 1, jsonQuery, jsonProjection, sort, skip, limit));

        FindQuery baseQuery = FindQuery
                .forConnection(connectionValue, databaseName, collectionName)
                .findJson(jsonQuery, jsonProjection)
                .sortJson(sort)
                .skip(skip)
                .limit(limit);
        OperationHandle selection = new OperationHandle(baseQuery);

        BatchListener callback = newQueryCallback(progressCallback, selection, true);
        // The adjusted query, the batch size and the start index go to the task, and the callback
        // is bound to the same handle so results are matched to this request.
        ResumableBatchTask task = new ResumableBatchTask(connectionValue,
                baseQuery,
                0,
                batchSize,
                appendIndex,
                callback);
        Future<?> future = immediatePool.submit(task);
        trackTask(selection, future, task);
        TaskMonitor.monitor(progressCallback, task, future, selection);
        return selection;
    }

    /**
     * Reruns an existing query with the same two modes as runQuery, but takes skip, limit and
     * count from baseQuery instead of counting again. setSkipAndLimit writes the new values back
     * into baseQuery, so the caller's query object keeps them after this returns.
     */
    @Override
    public OperationHandle reloadQuery(MongoConnection connectionValue, BaseQuery baseQuery, int batchSize, int startIndex, ProgressCallback progressCallback) {
        int appendIndex, skip = baseQuery.getSkip(), limit = baseQuery.getLimit();

        if (startIndex != -1) {
            appendIndex = startIndex;
            skip = addSkip(skip, startIndex);
            if (limit > 0) {
                limit -= startIndex;
                if (limit <= 0) {
                    throw new IllegalArgumentException("Exceeded limit");
                }
            }
        } else {
            // The count stored in baseQuery is used here, so the jump to the end reflects that
            // recorded count, not a fresh one.
            MutableTriple stats = computeSkipAndLimit(baseQuery.getCount(), skip, limit, batchSize);
            skip = (Integer) stats.first;
            limit = (Integer) stats.second;
            appendIndex = (Integer) stats.third;
        }

        baseQuery.setSkipAndLimit(skip, limit);

        Logger.debug(String.format("starting new query (%d , %d): query=%s projection=%s skip=%d limit=%d",
                appendIndex, appendIndex + batchSize - 1, baseQuery.getQueryJson(), baseQuery.getProjectionJson(), skip, limit));

        OperationHandle selection = new OperationHandle(baseQuery);

        BatchListener callback = newQueryCallback(progressCallback, selection, true);
        ResumableBatchTask task = new ResumableBatchTask(connectionValue,
                baseQuery,
                0,
                batchSize,
                appendIndex,
                callback);
        Future<?> future = immediatePool.submit(task);
        trackTask(selection, future, task);
        TaskMonitor.monitor(progressCallback, task, future, selection);
        return selection;
    }

    /**
     * Fetches a further page of an existing query without changing its skip or limit;
     * SizedBatchTask receives the append and start indices directly. A null query yields null and
     * starts nothing.
     */
    @Override
    public OperationHandle loadNextPage(MongoConnection connectionValue, BaseQuery baseQuery, int appendIndex, int startIndex, int batchSize, ProgressCallback progressCallback) {
        if (baseQuery == null) {
            return null;
        }

        Logger.debug(String.format("retrieving next page (%d , %d): q= %s p=%s",
                startIndex, startIndex + batchSize - 1, baseQuery.getQueryJson(), baseQuery.getProjectionJson()));

        OperationHandle selection = new OperationHandle(baseQuery);

        BatchListener callback = newQueryCallback(progressCallback, selection, true);
        SizedBatchTask task = new SizedBatchTask(connectionValue,
                baseQuery,
                appendIndex,
                startIndex,
                batchSize,
                callback);
        Future<?> future = immediatePool.submit(task);
        trackTask(selection, future, task);
        TaskMonitor.monitor(progressCallback, task, future, selection);

        return selection;
    }

    /**
     * Reads a single document matching a JSON filter and projection. Both strings are parsed while
     * the query is built, so bad JSON throws JsonParseException before a task starts. The result
     * goes through the same QueryCallback used for paged queries.
     */
    @Override
    public OperationHandle findOneWithProjection(MongoConnection connectionValue, String db_name, String col_name, String q, String projectionString, ProgressCallback progressCallback) throws JsonParseException {
        FindQuery baseQuery = FindQuery.forConnection(connectionValue, db_name, col_name)
                .findJson(q, projectionString)
                .limit(1);

        OperationHandle selection = new OperationHandle(baseQuery);

        BatchListener callback = newQueryCallback(progressCallback, selection, true);
        SingleDocumentTask task = new SingleDocumentTask(connectionValue,
                baseQuery,
                callback);
        Future<?> future = immediatePool.submit(task);
        trackTask(selection, future, task);
        TaskMonitor.monitor(progressCallback, task, future, selection);

        return selection;
    }

    /**
     * Looks up one document by _id with no projection and hands it to nodeTreeCallback through
     * FindDocumentCallback. Unlike refreshDocument, it takes the _id directly and never returns
     * null.
     */
    @Override
    public OperationHandle getDocumentById(MongoConnection connectionValue, String db_name, String col_name, Object _id, ProgressCallback progressCallback, BiConsumer nodeTreeCallback) {
        BasicDBObject q = new BasicDBObject("_id", _id);
        Logger.debug("getDoc: q={0}", q);

        FindQuery baseQuery = FindQuery.forConnection(connectionValue, db_name, col_name).filterBy(q).limit(1);
        OperationHandle selection = new OperationHandle(baseQuery);

        FindDocumentCallback singleDocRunnable =
                new FindDocumentCallback(this, progressCallback, selection, nodeTreeCallback);
        SingleDocumentTask queryTask =
                new SingleDocumentTask(connectionValue, baseQuery, singleDocRunnable);
        Future<?> future = immediatePool.submit(queryTask);
        trackTask(selection, future, queryTask);
        TaskMonitor.monitor(progressCallback, queryTask, future, selection);

        return selection;
    }

    /**
     * Parses the JSON filter synchronously, applies skip and limit, then delegates to
     * runCursorWithCallback.
     */
    @Override
    public OperationHandle runCursorQuery(MongoConnection connectionValue, String databaseName,
                                                String collectionName, String jsonQuery, int skip,
                                                int limit, UiThreadExecutor uiThreadExecutor, TriConsumer batchCallback)
            throws JsonParseException {

        BasicDBObject q = JsonUtils.parseQuery(jsonQuery);
        FindQuery baseQuery = FindQuery
                .forConnection(connectionValue, databaseName, collectionName).filterBy(q).skip(skip)
                .limit(limit);

        return runCursorWithCallback(baseQuery, uiThreadExecutor, batchCallback);
    }

    /**
     * Runs in two stages: FetchSizeTask runs on immediatePool and stores its result in count[0],
     * then SingleResultCallbackTask runs through uiThreadExecutor and reads the same slot before
     * calling batchCallback. The one-element array is the only channel between them, and they are
     * passed to Tasks.submitAsync in that order.
     */
    @Override
    public OperationHandle runCursorWithCallback(BaseQuery baseQuery, UiThreadExecutor uiThreadExecutor, TriConsumer batchCallback) {
        OperationHandle selection = new OperationHandle(baseQuery);

        long[] count = {0L};
        FetchSizeTask op1 = new FetchSizeTask(this, count, baseQuery);
        SingleResultCallbackTask op2 = new SingleResultCallbackTask(this, batchCallback, selection, count);

        Future<?> task = Tasks.submitAsync(immediatePool, op1, uiThreadExecutor, op2);
        trackTask(selection, task, null);

        return selection;
    }

    /**
     * Same two-stage pattern as runCursorWithCallback: ExplainTask fills results[0] on
     * immediatePool with verbosity v, and ExplainResultTask passes the slot on to onSuccess
     * through the UI executor.
     */
    @Override
    public OperationHandle explainQuery(BaseQuery baseQuery, ExplainVerbosity v, UiThreadExecutor uiThreadExecutor, BiConsumer onSuccess) {
        OperationHandle resultSelection = new OperationHandle(baseQuery);
        ExplainResult[] results = {null};
        ExplainTask query = new ExplainTask(this, v, baseQuery, results);
        ExplainResultTask processor = new ExplainResultTask(this, resultSelection, onSuccess, results);

        Future<?> task = Tasks.submitAsync(immediatePool, query, uiThreadExecutor, processor);
        trackTask(resultSelection, task, null);

        return resultSelection;
    }

    /**
     * Wraps a server error text into the message shown when listing current operations fails, and
     * points the user at the privileges needed.
     */
    final String currentOpsErrorMessage(String errorMessage) {
        return "Could not read current system operations.\n\n"
                + "Database error:  "
                + errorMessage
                + "\n\nPlease make sure your user's roles include sufficient privileges to view current operations.";
    }

    /**
     * Lists the server's current operations. The FindQuery is built only to create the handle and
     * the QueryState; it uses the collection name "Current Operations" and an empty database name
     * when targetDatabase is null. CurrentOpsTask fills the shared error slot and state on
     * immediatePool. TaskCompletionTask then runs through progressCallback, acting as the UI
     * executor, with the same slot, state, blockUi flag and doAfterRunQuery.
     */
    @Override
    public OperationHandle showCurrentOperations(MongoConnection connectionValue,
                                                String targetDatabase, ProgressCallback progressCallback, boolean blockUi, boolean showMongos,
                                                CurrentOpQuery customQuery, Runnable doAfterRunQuery) {
        String[] error = {null};

        FindQuery baseQuery = FindQuery.forConnection(connectionValue,
                targetDatabase == null ? "" : targetDatabase, "Current Operations");

        OperationHandle selection = new OperationHandle(baseQuery);

        QueryState state = new QueryState(baseQuery);

        CurrentOpsTask _task = new CurrentOpsTask(this,
                connectionValue,
                customQuery,
                showMongos,
                targetDatabase,
                error,
                state,
                selection);

        TaskCompletionTask task = new TaskCompletionTask(this, progressCallback, selection, error, blockUi, state, doAfterRunQuery);
        Future<?> future = Tasks.submitAsync(immediatePool, _task, progressCallback, task);
        trackTask(selection, future, null);

        return selection;
    }

    /**
     * Starts IndexInfoTask and returns true at once. Failures are reported by
     * IndexPropertiesErrorTask, so the return value says nothing about success.
     */
    @Override
    public boolean loadIndexInfo(MongoConnection connectionValue, String _db, String _col,
                                      String jsonQuery, ProgressCallback progressCallback) {
        IndexInfoTask task = new IndexInfoTask(this,
                connectionValue,
                _db,
                _col,
                jsonQuery,
                progressCallback);
        startTask(task, progressCallback, new IndexPropertiesErrorTask(this, progressCallback));
        return true;
    }

    /**
     * Starts one mongorestore process per unit of the import task, each on backgroundPool with its
     * own handle, and returns the handles in unit order as an unmodifiable list. Progress is shown
     * on a tree of BackgroundOperations: database operations under errorTarget, collection
     * operations under those, and further operations created on demand for namespaces a process
     * reports that the unit did not declare.
     */
    @Override
    public List runMongoRestore(MongoConnectionInfo mci,
                                                    Supplier mongoRestoreSupplier,
                                                    OperationTracker bgOpTracker,
                                                    BackgroundOperation errorTarget,
                                                    BsonImportTask task) {

        List<OperationHandle> selections = new ArrayList<>();
        List<ToolProcess> processes = new ArrayList<>();
        // on error with --stopOnError: report it and cancel all running processes
        final Consumer<Throwable> cancel = error -> {
            if (task.isStopOnError()) {
                Logger.debug("--stopOnError: {0}", error);
                errorTarget.reportError("--stopOnError", error);

                //cancel running processes
                processes.forEach(p -> p.cancel());
            }
        };
        // Database operations are produced by this function from the database name, with
        // errorTarget as their parent; collection operations below look up their parent through
        // this map.
        final Map<String, BackgroundOperation> dbOpsMap = new ComputingMap(dbName -> {
            BackgroundOperation dbOp = bgOpTracker
                    .createOperation(errorTarget, null, null, cancel, (String) dbName, 4521984);
            return dbOp.asTarget();
        });

        for (ExportConfig unit : (List<ExportConfig>) task.getUnits()) {
            // A fresh MongoRestore comes from the supplier for each unit, so units do not share
            // command builders.
            MongoRestore mongoRestore = (MongoRestore) mongoRestoreSupplier.get();
            CommandBuilder command = mongoRestore.createBuilder(mci);

            command.addOptions(unit.getOptions().getOptions());

            // Outside archive mode, the source path is appended as a bare argument; archive input
            // is left to the unit's options.
            if (!unit.getOptions().isArchive()) {
                command.addRawFlag(((FileExportTarget) unit.getSource()).getPath().toString());
            }

            // Within a unit, namespaces are keyed as target database joined with target
            // collection. A repeated namespace is logged and skipped, so the first descriptor for
            // it keeps its operation.
            Map<String, BackgroundOperation> collectionOpsMap = new HashMap<>();

            for (Namespace ns : unit.getDescriptors()) {
                String fullnamespace = MongoRestoreProcess.joinNamespace(ns.getTargetDatabase(), ns.getTargetCollection());
                if (collectionOpsMap.containsKey(fullnamespace)) {
                    Logger.warn("Background operations map already contains key {0}", fullnamespace);
                    continue;
                }

                // Each collection operation is parented on its target database operation and
                // titled with both namespaces, for example Importing a.b  as  c.d.
                BackgroundOperation colOp = bgOpTracker
                        .createOperation(dbOpsMap.get(ns.getTargetDatabase()), null, null, cancel,
                                ns.getTargetCollection(), 4259840,
                                "Importing " + ns.getSourceDatabase() + "." + ns.getSourceCollection() + "  as  "
                                        + ns.getTargetDatabase() + "." + ns.getTargetCollection());

                collectionOpsMap.put(fullnamespace, colOp.asTarget());
            }

            //setup the target of results
            BackgroundOperation target;
            // The result target is narrowed only for a directory-based restore of a single
            // database or collection; whole-server and archive restores report on errorTarget.
            if (!unit.getOptions().isServer() && !unit.getOptions().isArchive()) {
                //the import process contains only one database
                // we should set the output results on it
                if (unit.getOptions().isDatabase()) {
                    target = dbOpsMap.get(unit.getOptions().getDatabase());
                } else {
                    // the import process contains a single collection only
                    // we should set the output results on it
                    String fullnamespace = MongoRestoreProcess.joinNamespace(unit.getOptions().getDatabase(), unit.getOptions().getCollection());

                    //the target is the collection already imported on server
                    if (collectionOpsMap.containsKey(fullnamespace)) {
                        // For a single-collection restore, the collection operation built above is
                        // reused, so results and progress land on the same entry.
                        target = collectionOpsMap.get(fullnamespace);
                    } else {
                        //this should never happen
                        Logger.warn("Unexpected: database.collection not found in backgroundOperationsMap. Compensating");
                        target = errorTarget;
                    }
                }
            } else {
                target = errorTarget;
            }

            // A second map, seeded with the declared collection operations. For a namespace not
            // among them, it creates a new operation under target; that creation runs on the UI
            // thread while the worker thread waits on a one-slot queue for the result.
            Map<String, BackgroundOperation> collectionTargets = new ComputingMap(collectionOpsMap, namespace -> {
                BlockingQueue<BackgroundOperation> asyncResult = new ArrayBlockingQueue<>(1);
                Runnable r = () -> {
                    try {
                        BackgroundOperation colOp = bgOpTracker
                                .createOperation(target, null, null, cancel,
                                        MongoRestoreProcess.displayCollection(namespace),
                                        5242880,
                                        "");
                        asyncResult.add(colOp);
                    } catch (Throwable unhandledException) {
                        asyncResult.add(null);
                    }
                };
                // the operation is created on the UI thread; wait for it here
                target.asyncExecOnUiThread(r);
                // Interruption does not end the wait: the exception is logged and take() is tried
                // again until a value arrives.
                do {
                    try {
                        return asyncResult.take();
                    } catch (InterruptedException e) {
                        Logger.warn(e);
                    }
                } while (true);
            });
            // Each process is recorded before submission, so the shared cancel consumer can reach
            // it.
            MongoRestoreProcess exporter = new MongoRestoreProcess(command, target, collectionTargets);
            processes.add(exporter);
            OperationHandle selection = new OperationHandle();
            // The handle is attached to the result target, then tracked and monitored against
            // errorTarget.
            target.attachSelection(selection);
            selections.add(selection);
            Future<?> future = backgroundPool.submit(exporter);
            trackTask(selection, future, exporter);
            TaskMonitor.monitor(errorTarget, exporter, future, selection);
        }
        return Collections.unmodifiableList(selections);
    }

    /**
     * Builds an {_id: {$in: [...]}} filter as JSON for the selected documents. Documents whose _id
     * is not loaded are dropped; for example, three documents where one lacks an _id give an $in
     * list of two. An empty $in would match no documents, so an empty list throws here instead.
     */
    protected String buildIdsFilterJson(List<RootDocument> selectedDocs) {
        DocumentConverter converter = new DocumentConverter();
        BasicBSONList _ids = selectedDocs.stream()
                .map(doc -> doc.getIdValueAs(converter))
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(BasicBSONList::new));
        if (_ids.isEmpty()) {
            throw new IllegalArgumentException("no '_id's found in selected documents");
        }
        return new BasicDBObject("_id", new BasicDBObject("$in", _ids)).toJson();
    }

    /**
     * Builds and starts one mongodump process for a BSON export job. Options, read preference,
     * scope, output path and an optional query file are added to the command. Each expected
     * namespace is then mapped to the BackgroundOperation that shows its progress. The process
     * runs on backgroundPool, and the returned handle is attached to the default target.
     */
    @Override
    public OperationHandle runMongoDump(MongoConnection connectionValue, ExportJob job,
                                                MongoDump mongoDump, BackgroundOperation defaultOp, Map dbOpsMap, Map collectionOpsMap)
            throws Exception {
        if (!job.getExportFormat().isBson) {
            Logger.error("Unexpectedly Invalid export format: {0}", job.getExportFormat());
            throw new IllegalArgumentException("Invalid export format: " + job.getExportFormat());
        }

        BsonExportOptions settings;
        // A ClassCastException from options of another kind is turned into an
        // IllegalArgumentException for the caller.
        try {
            settings = (BsonExportOptions) job.getOptions();
        } catch (ClassCastException e) {
            Logger.error(e);
            throw new IllegalArgumentException("Invalid mongodump options", e);
        }

        CommandBuilder command = mongoDump.createBuilder(connectionValue.getConnectionInfo());
        command.addOptions(settings.getOptions());

        // Read preference is forwarded only when the connection lists more than one host and the
        // tool's command builder supports the option.
        if (connectionValue.getHosts().size() > 1) {
            if (command.supports(ToolOption.READPREFERENCE)) {
                command.addOptionWithValue(ToolOption.READPREFERENCE, connectionValue.getConnectionInfo().getReadPreference().toUriString());
            }
        }
        String db = job.getDatabase();
        String col = job.getCollection();
        if (!Strings.isNullOrEmpty(db)) {
            command.addOptionWithValue(ToolOption.DATABASE, db);
        }
        if (!Strings.isNullOrEmpty(col)) {
            command.addOptionWithValue(ToolOption.COLLECTION, col);
        }

        // Set export output based on whether or not we are exporting into an archive
        String targetPath = ((PathExportDestination) job.getTarget()).getPath().toString();
        // Archive mode writes a single file at the target path; otherwise the path is used as the
        // output directory.
        if (job.isBsonArchive()) {
            command.addOptionWithValue(ToolOption.ARCHIVE, targetPath);
        } else {
            command.addOptionWithValue(ToolOption.OUT, targetPath);
        }

        Map<String, BackgroundOperation> backgroundOperationsMap = new HashMap<>();
        List<Pair<String, String>> mainCollections = null;
        List<String> dbs = Collections.emptyList();
        BackgroundOperation defaultTarget;

        // Scope decides the default target and the list of databases and collections. Server scope
        // lists the collections of every database except local, which mongodump leaves out.
        // Database scope lists one database. Otherwise exactly one collection is exported, and its
        // operation becomes the default target.
        if (job.isServer()) {
            defaultTarget = defaultOp;
            dbs = connectionValue.getDatabaseNames();
            // Collection names come from one blocking call per database, spread over a parallel
            // stream, so lookups for several databases can overlap.
            mainCollections = ((List<String>) connectionValue.getDatabaseNames()).parallelStream()
                    // mongodump leaves out the local database
                    .filter(d -> !"local".equals(d))
                    .flatMap(d -> {
                        List<String> colNames = connectionValue.getCollectionNamesBlocking(d, true, true);
                        return colNames.stream().map(c -> new Pair<>(d, c));
                    })
                    .collect(Collectors.toList());
        } else if (job.isDatabase()) {
            // dbOpsMap and collectionOpsMap are raw maps: database operations are keyed by name,
            // and collection operations by a (database, collection) Pair.
            defaultTarget = (BackgroundOperation) dbOpsMap.get(job.getDatabase());
            dbs = Collections.singletonList(job.getDatabase());
            List<String> colNames = connectionValue.getCollectionNamesBlocking(job.getDatabase(), true, true);
            mainCollections = colNames.stream().map(c -> new Pair<>(job.getDatabase(), c)).collect(Collectors.toList());
        } else {
            mainCollections = Collections.singletonList(new Pair<>(job.getDatabase(), job.getCollection()));
            // The single-collection key has the same Pair shape used for every collectionOpsMap
            // lookup in this method.
            defaultTarget = (BackgroundOperation) collectionOpsMap.get(mainCollections.get(0));
        }
        //store operations within backgroundOperationsMap
        mainCollections
                .forEach(db_col -> backgroundOperationsMap.put(MongoDumpProcess.joinNamespace(db_col.getFirst(), db_col.getSecond()), (BackgroundOperation) collectionOpsMap.get(db_col)));

        //if --dumpDbUsersAndRoles is specified we also set the 'In Progress' status for the users and roles of each database
        if (command.isSet(ToolOption.DUMPDBUSERSANDROLES)) {
            // For each database in scope, the users and roles entry is looked up in
            // collectionOpsMap under (database, userRolesNamespace) and marked as in progress.
            // With collection scope, dbs is empty, so no entry is marked.
            dbs.forEach(db1 -> {
                String userRolesNamespace = MongoDumpProcess.userRolesNamespace(db1);
                BackgroundOperation target = (BackgroundOperation) collectionOpsMap.get(new Pair<>(db1, userRolesNamespace));
                target.setTitle("User & Roles");
                target.setStatus("In progress...");
                backgroundOperationsMap.put(userRolesNamespace, target);
            });
        }

        //add oplog info, taken from the database operations map
        if (command.isSet(ToolOption.OPLOG)) {
            // The oplog entry comes from dbOpsMap, not collectionOpsMap, under the oplog namespace
            // key.
            BackgroundOperation oplogOperation = (BackgroundOperation) dbOpsMap.get(MongoDumpProcess.oplogNamespace());
            oplogOperation.setTitle("Oplog");
            oplogOperation.setStatus("In progress...");
            backgroundOperationsMap.put(MongoDumpProcess.oplogNamespace(), oplogOperation);
        }

        // Only the current-query and selected-documents split modes restrict the dump; any other
        // mode leaves the query empty, and no query file is written.
        String restrictQuery = "";
        switch (job.getSplitMode()) {
            case CURRENT_QUERY_RESULT:
                restrictQuery = Strings.nullToEmpty(job.getQueryString()).trim();
                break;
            case SELECTED_DOCUMENTS:
                restrictQuery = buildIdsFilterJson(job.getFields());
                break;
        }

        // Cleanup hook run when the process completes; it stays a no-op unless a query file is
        // created below.
        Runnable onProcessCompleted = () -> {
        };

        if (!restrictQuery.isEmpty()) {
            //write a temporary .json file containing the query restriction
            //this will be used as param: -- queryFile <filename>   for mongodump
            try {
                // The filter reaches mongodump through a temporary JSON file passed as
                // --queryFile. The cleanup runnable is swapped in before the option is added, so
                // it deletes the file once the process ends, and deleteOnExit adds a further
                // attempt at JVM exit. If creating or registering the file fails, the current
                // cleanup runs before the error is rethrown.
                File f = TextUtils.writeTempFile(restrictQuery, "mongodump_query_", ".json");
                onProcessCompleted = () -> {
                    try {
                        Files.delete(f.toPath());
                        Logger.debug("Deleted temporary --queryFile {0}", f);
                    } catch (Throwable e) {
                        Logger.warn(e, "Failed to delete temporary --queryFile: {0}", f);
                    }
                };
                f.deleteOnExit();
                command.addOptionWithValue(ToolOption.QUERYFILE, f.getAbsolutePath());
            } catch (Exception e) {
                onProcessCompleted.run();
                throw new Exception("Failed to create temporary file for the --queryFile option: " + e.getMessage(), e);
            }
        }

        //add the process to the executor
        try {
            // If anything from here on throws, the cleanup runs before the exception is rethrown,
            // so a query file does not wait for JVM exit.
            OperationHandle selection = new OperationHandle();
            MongoDumpProcess task = new MongoDumpProcess(command, backgroundOperationsMap, defaultTarget);
            task.addProcessListener(onProcessCompleted);
            Future<?> future = backgroundPool.submit(task);
            this.trackTask(selection, future, task);
            TaskMonitor.monitor(defaultTarget, task, future, selection);
            defaultTarget.attachSelection(selection);
            return selection;
        } catch (Exception e) {
            onProcessCompleted.run();
            throw e;
        }
    }

    /**
     * Shorthand that refreshes the selection and uses no title prefix.
     */
    private TaskListener newTaskListener(final ProgressCallback progressCallback, OperationHandle selection,
                                                   JobType jobType) {
        return this.newTaskListener(progressCallback, selection, true, jobType, "");
    }

    /**
     * Same as above, but with a title prefix such as the pass labels of the two-pass copy.
     */
    private TaskListener newTaskListener(final ProgressCallback progressCallback, OperationHandle selection,
                                                   JobType jobType, String titlePrefix) {
        return this.newTaskListener(progressCallback, selection, true, jobType, titlePrefix);
    }

    /**
     * Every TaskListener for the import, export and copy runners in this class is a
     * TaskProgressListener built here.
     */
    private TaskListener newTaskListener(final ProgressCallback progressCallback, OperationHandle selection,
                                                   boolean refreshSelection, JobType jobType, String titlePrefix) {
        return new TaskProgressListener(this,
                progressCallback, selection,
                jobType, refreshSelection, titlePrefix);
    }

    /**
     * Copies a collection, possibly across servers. When source and target are the same collection
     * and the mode does not drop it first, a direct copy would read and write one collection at
     * once. In that case the data goes through a temporary collection in two chained passes;
     * otherwise one CollectionCopier runs on backgroundPool. The first handle is returned in both
     * cases.
     */
    @Override
    public OperationHandle copyCollection(MongoConnection sourceConnection, String sourceDatabase,
                                                String sourceCollection, ProgressCallback progressCallback,
                                                MongoConnection targetConnection, String targetDatabase,
                                                String targetCollection,
                                                DocumentInsertionMode insertionMode, boolean fields, boolean codeImport) {
        OperationHandle selection = new OperationHandle();

        // With fields set, the two-pass path is skipped even for the same collection.
        if (needsTwoPassCopy(sourceConnection, sourceDatabase, sourceCollection,
                targetConnection, targetDatabase, targetCollection, insertionMode) && !fields) {
            // streaming data from mongo to mongo (the same db and collection)
            // happens in two passes.
            String tempCollectionName = buildTempCollectionName(targetCollection);

            // first, the sourceConnection collection is made available on the targetConnection
            // *as temp collection*
            TaskListener pass1Listener = newTempCollectionListener(targetConnection,
                    targetDatabase, tempCollectionName, true,
                    newTaskListener(progressCallback, selection, JobType.COPY, "Pass 1/2 (source → temp): "));
            // Pass one always writes the temp collection with DROP_EXISTING_COLLECTION, whatever
            // mode was requested, and its listener is built with keepDuplicates true.
            ExportRunner pass1Op = new CollectionCopier(sourceConnection,
                    sourceDatabase, sourceCollection,
                    targetConnection,
                    targetDatabase, tempCollectionName,
                    fields, DocumentInsertionMode.DROP_EXISTING_COLLECTION, codeImport);
            pass1Op.setTaskListener(pass1Listener);
            // second, the temp collection is merged into the final destination collection
            final OperationHandle pass1 = new OperationHandle();
            TaskListener pass2Listener = newTempCollectionListener(targetConnection,
                    targetDatabase,
                    tempCollectionName, false,
                    newTaskListener(progressCallback, pass1, JobType.COPY, "Pass 2/2 (temp → target): "));
            // Pass two reads the temp collection on the target server and applies the requested
            // insertion mode to the final collection.
            ExportRunner pass2Op = new CollectionCopier(targetConnection, targetDatabase,
                    tempCollectionName, targetConnection, targetDatabase, targetCollection, fields, insertionMode, codeImport);
            pass2Op.setTaskListener(pass2Listener);
            // The chain holds each pass with its handle in order, and both handles are tracked
            // against the chain's single future.
            BackgroundTaskChain backgroundOperationsChain = new BackgroundTaskChain(Lists.newArrayList(
                    new Pair<>(selection, pass1Op),
                    new Pair<>(pass1, pass2Op)));
            Future<?> submit = backgroundPool.submit(backgroundOperationsChain);
            trackTasks(Lists.newArrayList(selection, pass1), submit, backgroundOperationsChain);
            backgroundOperationsChain.start(progressCallback, submit);
        } else {
            // single pass copy operation
            TaskListener listener = newTaskListener(progressCallback, selection, JobType.COPY);
            ExportRunner task = new CollectionCopier(sourceConnection, sourceDatabase, sourceCollection, targetConnection, targetDatabase, targetCollection, fields, insertionMode, codeImport);
            task.setTaskListener(listener);
            Future<?> future = backgroundPool.submit(task);
            trackTask(selection, future, task);
            TaskMonitor.monitor(progressCallback, task, future, selection);
        }

        return selection;
    }

    /**
     * Recreates a view definition on the target through CopyViewWorker. Its completion callback is
     * posted to the UI thread. The handle is released in every case, but the error or message is
     * shown only while this handle is still the current operation.
     */
    @Override
    public OperationHandle copyView(ViewDefinition selectedView,
                                                ProgressCallback progressCallback,
                                                MongoConnection targetConnection,
                                                String targetDatabase,
                                                String targetCollection) {
        OperationHandle selection = new OperationHandle();

        CopyViewWorker copyViewWorker = new CopyViewWorker(targetConnection, selectedView, targetDatabase, targetCollection);
        copyViewWorker.setCallback((BiConsumer<Throwable, String>) (e, txt) -> {
            progressCallback.asyncExecOnUiThread(() -> {
                this.releaseTask(selection);
                if (progressCallback.isCurrentOperation(selection)) {
                    if (e != null) {
                        progressCallback.showError("Copy Views", e);
                    } else {
                        progressCallback.showMessage("Copy View", txt);
                    }
                }
            });
        });

        Future<?> future = backgroundPool.submit(copyViewWorker);
        trackTask(selection, future, copyViewWorker);
        TaskMonitor.monitor(progressCallback, copyViewWorker, future, selection);

        return selection;
    }

    /**
     * Validates JSON text on backgroundPool; ValidateJsonListener reports the outcome for this
     * handle.
     */
    @Override
    public OperationHandle validateJsonAsync(String jsonText, ProgressCallback progressCallback) {
        OperationHandle selection = new OperationHandle();

        JsonValidationTask jsonValidationTask = new JsonValidationTask(jsonText);
        jsonValidationTask.setListener(new ValidateJsonListener(this, progressCallback, selection));
        Future<?> future = backgroundPool.submit(jsonValidationTask);
        trackTask(selection, future, jsonValidationTask);
        TaskMonitor.monitor(progressCallback, jsonValidationTask, future, selection);

        return selection;
    }

    /**
     * Runs any cancellable task with its progress shown on op; the handle is attached to op before
     * submission.
     */
    @Override
    public OperationHandle runBackgroundTask(CancellableTask task, BackgroundOperation op) {
        OperationHandle selection = new OperationHandle();
        op.attachSelection(selection);

        Future<?> future = backgroundPool.submit(task);
        trackTask(selection, future, task);
        TaskMonitor.monitor(op, task, future, selection);

        return selection;
    }

    /**
     * Imports make the new handle the current operation before the task is submitted, whereas
     * runExport does so only after submission and monitoring.
     */
    @Override
    public OperationHandle runImport(ExportRunner task, ProgressCallback progressCallback) {
        OperationHandle selection = new OperationHandle();

        progressCallback.setCurrentOperation(selection);
        task.setTaskListener(newTaskListener(progressCallback, selection, JobType.IMPORT));
        Future<?> future = backgroundPool.submit(task);
        trackTask(selection, future, task);
        TaskMonitor.monitor(progressCallback, task, future, selection);

        return selection;
    }

    @Override
    public OperationHandle runExport(ExportRunner task, ProgressCallback progressCallback) {
        // A plain export uses JobType.EXPORT.
        return this.runExport(task, progressCallback, JobType.EXPORT);
    }


    @Override
    public OperationHandle runExport(ExportRunner task, ProgressCallback progressCallback, JobType jobType) {
        OperationHandle selection = new OperationHandle();

        task.setTaskListener(newTaskListener(progressCallback, selection, jobType));
        Future<?> future = backgroundPool.submit(task);
        trackTask(selection, future, task);
        TaskMonitor.monitor(progressCallback, task, future, selection);

        progressCallback.setCurrentOperation(selection);

        return selection;
    }

    /**
     * Unlike the other runners, query exports go to immediatePool and do not set the current
     * operation; refreshSelection is passed on to the listener.
     */
    @Override
    public OperationHandle runQueryExport(ExportRunner task, ProgressCallback progressCallback, boolean refreshSelection) {
        OperationHandle selection = new OperationHandle();

        task.setTaskListener(newTaskListener(progressCallback, selection, refreshSelection, JobType.EXPORT, ""));
        Future<?> future = immediatePool.submit(task);
        trackTask(selection, future, task);
        TaskMonitor.monitor(progressCallback, task, future, selection);

        return selection;
    }

    @Override
    public OperationHandle runQueryExport(ExportRunner task, ProgressCallback progressCallback) {
        return this.runQueryExport(task, progressCallback, true);
    }

    /**
     * Runs a task on backgroundPool against progressCallback without setting a listener or the
     * current operation.
     */
    @Override
    public OperationHandle runTask(ProgressCallback progressCallback, CancellableTask task) {
        OperationHandle selection = new OperationHandle();

        Future<?> future = backgroundPool.submit(task);
        trackTask(selection, future, task);
        TaskMonitor.monitor(progressCallback, task, future, selection);

        return selection;
    }

    /**
     * Never returns false: parseDocument throws JsonParseException for invalid text, and success
     * returns true.
     */
    @Override
    public boolean validateJson(String jsonText) throws JsonParseException {
        new ExtendedJsonParser().parseDocument(jsonText, true);
        return true; // throws exception on error
    }

    /**
     * Encodes one node as text with the given dump option, using a new converter on each call.
     */
    @Override
    public String serializeNode(DocumentNode node, DumpOption mode) {
        DocumentConverter converter = new DocumentConverter();
        TextValue value = converter.getCodec().encode(node, mode);
        return value.text;
    }

    /**
     * Merges selected documents or nodes between two collections as one DocumentMergeJob on
     * immediatePool. The job is wrapped in DelegatingTask and Tasks.wrapTask, so
     * CopyDocumentsCallback runs when it ends; the job itself, not the wrapper, is tracked and
     * monitored. deleteOrigin and discardIfNotExist go only to the callback, not to the job.
     */
    @Override
    public OperationHandle mergeDocuments(List selectedDocuments,
                                                List selectedNodes,
                                                CopyDirection copyDirection,
                                                boolean mergeArrays,
                                                MongoConnection connection,
                                                String db,
                                                String col,
                                                MongoConnection other_connection,
                                                String other_db,
                                                String other_col,
                                                ProgressCallback progressCallback,
                                                boolean discardIfNotExist,
                                                boolean deleteOrigin) {
        OperationHandle selection = new OperationHandle();

        DocumentMergeJob job = new DocumentMergeJob(selectedDocuments,
                selectedNodes,
                copyDirection,
                mergeArrays,
                connection, db, col,
                other_connection, other_db, other_col);

        AsyncTask onFinished = new CopyDocumentsCallback(this, selection, progressCallback, job, selectedDocuments,
                copyDirection, selectedNodes, deleteOrigin, discardIfNotExist);
        Runnable runnable = Tasks.wrapTask(new DelegatingTask(this, job), progressCallback, onFinished);
        Future<?> future = immediatePool.submit(runnable);
        trackTask(selection, future, job);
        TaskMonitor.monitor(progressCallback, job, future, selection);

        return selection;
    }

    /**
     * Copies one field into another location, keyed by the _id of the field's root. It returns
     * false with no message when the root or its _id is missing; otherwise CopyFieldTask runs and
     * CopyFieldCallback handles the result.
     */
    @Override
    public boolean copyField(DocumentNode fieldNode, CopyDirection copyDirection,
                                      Object destination, MongoConnection sourceConnection,
                                      String sourceDatabase,
                                      String sourceCollections, MongoConnection targetConnection, String targetDatabase, String targetCollection,
                                      ProgressCallback progressCallback, boolean copyValue) {
        RootDocument selectedDoc = fieldNode.getRoot();
        if (selectedDoc == null)
            return false; // nothing to move

        Object _id = selectedDoc.getIdValueAs(new DocumentConverter());
        if (_id == null) {
            return false;
        }

        CopyFieldTask task = new CopyFieldTask(this,
                sourceConnection, sourceDatabase, sourceCollections, _id,
                fieldNode, targetConnection, targetDatabase, targetCollection, destination);
        AsyncTask onFinished = new CopyFieldCallback(this, progressCallback, copyValue, fieldNode);
        startTask(task, progressCallback, onFinished);

        return true;
    }

    /**
     * Copies array elements in one task. Only the first node's root supplies the _id, so every
     * node is taken to belong to that document. An empty list, or a missing root or _id, returns
     * false without a message.
     */
    @Override
    public boolean copyArrayElements(List nodes,
                                      CopyDirection copyDirection, Object destinationPath,
                                      MongoConnection sourceConnection, String sourceDatabase,
                                      String sourceCollections, MongoConnection targetConnection,
                                      String targetDatabase, String targetCollection,
                                      ProgressCallback progressCallback, boolean mergeArrays) {
        if (nodes.isEmpty())
            return false;

        RootDocument selectedDoc = ((DocumentNode) nodes.get(0)).getRoot();
        if (selectedDoc == null)
            return false; // nothing to move

        Object _id = selectedDoc.getIdValueAs(new DocumentConverter());
        if (_id == null) {
            return false;
        }

        CopyArrayElementsTask task = new CopyArrayElementsTask(this,
                sourceConnection, sourceDatabase, sourceCollections, _id,
                nodes, targetConnection, targetDatabase, targetCollection, destinationPath);
        AsyncTask onFinished = new CopyArrayElementsCallback(this, progressCallback, mergeArrays, nodes);
        startTask(task, progressCallback, onFinished);
        return true;
    }

    /**
     * Loads the full stored version of a possibly projected document by _id and passes the result
     * to openDocumentWindowCallback through startAndNotify; false means there was no _id to look
     * it up by.
     */
    @Override
    public boolean loadFullDocument(MongoConnection connectionValue,
                                          String db_name,
                                          String col_name,
                                          RootDocument doc,
                                          Consumer openDocumentWindowCallback) {
        Object _id = doc.getIdValueAs(new DocumentConverter());
        if (_id == null) {
            return false;
        }
        BasicDBObject q = new BasicDBObject("_id", _id);
        Logger.debug(q);

        Tasks.startAndNotify(new FindDocumentTask(this,
                connectionValue, db_name, col_name, q, doc), openDocumentWindowCallback);

        return true;
    }

    /**
     * Writes the bytes of a binary field to a file on a new thread. Null nodes, non-binary types,
     * and values that are neither byte[] nor Binary return without any callback. onError and
     * onCompleted run on the writer thread, not the UI thread, and onCompleted runs only when the
     * write succeeded.
     */
    @Override
    public void writeBinaryFieldToFile(DocumentNode node, File f, Consumer onError, Runnable onCompleted) {

        if (node == null)
            return;
        if (node.getType() != FieldType.BINARY)
            return;

        byte[] bytes;
        Object value = node.getValue();
        if (value instanceof byte[]) {
            bytes = (byte[]) value;
        } else if (value instanceof Binary) {
            bytes = ((Binary) value).getData();
        } else {
            return;
        }

        NamedThread t = new NamedThread(() -> {
            // try-with-resources closes the stream on both paths, and an error returns early, so
            // onCompleted is skipped.
            try (FileOutputStream fos = new FileOutputStream(f)) {
                fos.write(bytes);
            } catch (Exception e) {
                onError.accept(e);
                return;
            }

            onCompleted.run();
        }, "DocsViewControllerMongo::writeBinaryFieldToFile");
        t.start();
    }

    /**
     * Replaces a binary field from a file. The _id is resolved through the field's parent, and the
     * filter is built here. LoadBinaryTask receives the file, fileCallback, the key path and the
     * filter, and LoadBinaryCallback reports on the field node.
     */
    @Override
    public boolean loadBinaryFromFile(MongoConnection connectionValue, String db_name, String col_name, ProgressCallback progressCallback, DocumentNode fieldNode, File fileToUseForSync, Consumer fileCallback) {
        String error_text = "Load binary value from file";

        if (fieldNode == null) {
            progressCallback.showError(error_text, new Exception("No field found to edit"));
            Logger.error("No field found to edit.");
            return false;
        }

        String keypath = fieldNode.getPath();
        DocumentNode parent = fieldNode.getParent();
        if (parent == null) {
            progressCallback.showError(error_text, new Exception("Field has no parent"));
            Logger.error("The field to edit has no parent.");
            return false;
        }
        Object _id_value = parent.resolveWith(new DocumentConverter());
        if (_id_value == null) {
            progressCallback.showError(error_text, new Exception("_id field is currently excluded."));
            Logger.error("The current document has no _id.");
            return false;
        }

        BasicDBObject q = new BasicDBObject("_id", _id_value);
        Logger.debug("q=" + q.toString());

        LoadBinaryTask task = new LoadBinaryTask(this, fileToUseForSync,
                fileCallback, keypath, connectionValue, db_name, col_name, q);
        startTask(task, progressCallback, new LoadBinaryCallback(this, progressCallback, fieldNode, error_text));

        return true;
    }

    /**
     * Sets a value at a path that may not exist yet. The path is topCurrentNode's path, then the
     * names in currentChildren from currentChildIndex on, then newField's name. For the current
     * document the existing tree is walked first; when the path runs into a non-object, a $set of
     * an empty object at that point is prepared so the nested $set can succeed. The scope then
     * picks the filter and whether many documents are updated.
     */
    @Override
    public boolean addNewValue(
            MongoConnection connectionValue,
            String db_name,
            String col_name,
            ProgressCallback progressCallback,
            DocumentNode topCurrentNode,
            List currentChildren,
            int currentChildIndex,
            final DocumentNode newField,
            DocumentScope scope,
            String syncQueryField,
            Function patternFilter) {
        String err = "Set Value";

        Object _id_value = topCurrentNode.resolveWith(new DocumentConverter());
        if (_id_value == null) {
            String error_text = "_id field is currently excluded.";
            progressCallback.showError(err, new Exception(error_text));
            Logger.debug("addNewValue: " + error_text + ": " + topCurrentNode.getPath());
            return false;
        }

        BasicDBObject parentUpdate = null;
        BasicDBObject q;

        int count = currentChildren.size();
        boolean needs_set = false;
        // The walk and the replacement update apply only to the current-document scope; the other
        // scopes set the path as it is.
        if (scope == DocumentScope.CURRENT_DOCUMENT) {
            // walk down the path as far as it exists in the current document
            DocumentNode parent = topCurrentNode;

            // Walks along currentChildren as far as the document holds them. Object parents are
            // followed by name and array parents by index; any other node type stops the walk and
            // forces a replacement.
            for (int i = currentChildIndex; i < count; i++) {
                DocumentNode child = (DocumentNode) currentChildren.get(i);
                DocumentNode next = null;
                if (parent instanceof ObjectNode) {
                    next = parent.getChild(child.getName());
                } else if (parent instanceof ArrayNode) {
                    next = ((ArrayNode) parent).getElementByIndex(child.getName());
                    if (next == null) {
                        // A numeric name past the array's end cannot be added: with two elements
                        // and the name "5", index is 6, and the user is told to extend the array
                        // to 6 elements. A non-numeric name makes parseInt throw, and that case
                        // falls back to replacing the array.
                        try {
                            int index = Integer.parseInt(child.getName()) + 1;
                            progressCallback.showMessage("Unsupported Operation", "The parent of the selected cell points to an array at '" + parent.getPath() + "' with " +
                                    ((ArrayNode) parent).getElements().size() + " element(s)." +
                                    "\nTo add a value here would require us to extend the array for you, which we currently do not support.\n" +
                                    "You can manually extend the array to have at least " + index + " element(s) and then try again.");
                            return false;
                        } catch (Exception e) {
                            needs_set = true;
                            break;
                        }
                    }
                } else {
                    needs_set = true;
                    break;
                }
                // A missing child under an object ends the walk normally; $set creates the rest of
                // the path.
                if (next == null) {
                    break;
                }
                parent = next;
            }

            // If the walk ends on an array or a scalar, that node must become an object. Example:
            // in {a: 5}, setting a.b.d stops at the scalar a, so {$set: {a: {}}} is prepared in
            // addition to {$set: {"a.b.d": v}}.
            if (parent != null && !(parent instanceof ObjectNode)) {
                // the deepest existing node is not an object node, it has to be replaced by one
                needs_set = true;
            }
            if (needs_set) {
                // patternFilter may veto replacing the node; a false result aborts with false and
                // no message.
                if (patternFilter != null && !((Boolean) patternFilter.apply(parent)))
                    return false;

                parentUpdate = new BasicDBObject("$set", new BasicDBObject(parent.getPath(), new BasicDBObject()));
            }
        }

        // Example: top path "a", children b and c from index 0, and new field d give "a.b.c.d". An
        // empty top path leaves out the leading dot.
        StringBuilder field_name = new StringBuilder();

        String parent_name = topCurrentNode.getPath();
        if (!parent_name.isEmpty()) {
            field_name.append(parent_name);
            field_name.append('.');
        }
        for (int i = currentChildIndex; i < count; i++) {
            DocumentNode child = (DocumentNode) currentChildren.get(i);
            field_name.append(child.getName());
            field_name.append('.');
        }
        field_name.append(newField.getName());

        String syncFieldPath = field_name.toString();
        Object value = newField.getValue();

        BasicDBObject k = new BasicDBObject(syncFieldPath, value);
        BasicDBObject u = new BasicDBObject("$set", k);
        // idQuery always targets the current document and is passed alongside q, which may cover
        // many documents depending on the scope.
        BasicDBObject idQuery = new BasicDBObject("_id", _id_value);
        boolean multi = false;

        switch (scope) {
            case CURRENT_DOCUMENT:
                q = new BasicDBObject("_id", _id_value);
                break;
            // In this scope the user's query is combined under $and with an $exists test on the
            // new path, so only results already holding the field are touched.
            case RESULT_SET_WITH_FIELD_PRESENT: {
                multi = true;

                BasicDBObject queryObject;
                try {
                    queryObject = new ExtendedJsonParser().parse(syncQueryField);
                } catch (JsonParseException e) {
                    progressCallback.showErrorDialog(err, "Current query is invalid:\n" + syncQueryField, e);
                    return false;
                }

                BasicDBObject fieldCondition = new BasicDBObject(syncFieldPath, new BasicDBObject("$exists", 1));
                BasicDBList l = new BasicDBList();
                l.add(queryObject);
                l.add(fieldCondition);
                q = new BasicDBObject("$and", l);
                break;
            }
            // The user's query is used as it is; a parse error is shown in a dialog, and the
            // method returns false.
            case RESULT_SET:
                multi = true;
                try {
                    q = new ExtendedJsonParser().parse(syncQueryField);
                } catch (JsonParseException e) {
                    progressCallback.showErrorDialog(err, "Current query is invalid:\n" + syncQueryField, e);
                    return false;
                }
                break;
            // An empty filter matches every document in the collection.
            case ALL_DOCUMENTS:
                q = new BasicDBObject();
                multi = true;
                break;
            case ALL_DOCUMENTS_WITH_FIELD_PRESENT:
                q = new BasicDBObject(syncFieldPath, new BasicDBObject("$exists", 1));
                multi = true;
                break;
            default:
                q = null;
                break;
        }

        // SetValueTask receives the optional parent replacement, the _id filter, the scoped
        // filter, the update and the multi flag together.
        SetValueTask task = new SetValueTask(this, connectionValue, db_name, col_name, parentUpdate, idQuery, q, u, multi);
        EditValueCallback updateCallback = new EditValueCallback(this, progressCallback, multi, err, syncFieldPath, topCurrentNode);
        startTask(task, progressCallback, updateCallback);

        return true;
    }

    /**
     * Changes one field's value in a chosen scope. Edits of the document's own _id, and fields
     * without a parent or a resolvable _id, are refused with an error. The synchronous path runs
     * one $set update with the scope's filter. The async path scans the matching documents on a
     * worker thread, queues one update per distinct old value of a convertible type and one per
     * other type, and then runs them together with a conversion callback.
     */
    @Override
    public boolean editValue(MongoConnection connectionValue, String db_name, String col_name, ProgressCallback progressCallback, DocumentNode fieldNode, String queryString, Object value, DocumentScope scope, boolean async) {
        String error_text = "Edit Value";

        if (fieldNode == null) {
            progressCallback.showError(error_text, new Exception("No field found to edit"));
            Logger.error("No field found to edit");
            return false;
        }

        String keypath = fieldNode.getPath();
        DocumentNode parent = fieldNode.getParent();
        if (parent == null) {
            progressCallback.showError(error_text, new Exception("Field has no parent"));
            Logger.error("edit value: field has no parent");
            return false;
        }

        // isDocumentChild limits this to the root's own _id, so a nested field named _id can still
        // be edited.
        if (fieldNode.isDocumentChild() && fieldNode.getName().equals("_id")) {
            progressCallback.showError(error_text, new Exception("_id field cannot be changed"));
            return false;
        }

        Object _id_value = parent.resolveWith(new DocumentConverter());
        if (_id_value == null) {
            progressCallback.showError(error_text, new Exception("_id field is currently excluded."));
            Logger.error("edit value: document has no ID");
            return false;
        }

        BasicDBObject q, u;
        boolean multi = false;

        // Scopes build filters as in addNewValue, but use the edited field's own path for the
        // $exists condition.
        switch (scope) {
            case CURRENT_DOCUMENT:
                q = new BasicDBObject("_id", _id_value);
                break;
            case RESULT_SET_WITH_FIELD_PRESENT: {
                multi = true;

                BasicDBObject q2;
                try {
                    q2 = new ExtendedJsonParser().parse(queryString);
                } catch (JsonParseException e) {
                    progressCallback.showErrorDialog(error_text, "Current query is invalid:\n" + queryString, e);
                    return false;
                }

                BasicDBObject cond = new BasicDBObject(keypath, new BasicDBObject("$exists", 1));
                BasicDBList l = new BasicDBList();
                l.add(q2);
                l.add(cond);
                q = new BasicDBObject("$and", l);
                break;
            }
            case RESULT_SET:
                multi = true;
                try {
                    q = new ExtendedJsonParser().parse(queryString);
                } catch (JsonParseException e) {
                    progressCallback.showErrorDialog(error_text, "Current query is invalid:\n" + queryString, e);
                    return false;
                }
                break;
            case ALL_DOCUMENTS:
                q = new BasicDBObject();
                multi = true;
                break;
            case ALL_DOCUMENTS_WITH_FIELD_PRESENT:
                q = new BasicDBObject(keypath, new BasicDBObject("$exists", 1));
                multi = true;
                break;
            default:
                q = null;
                break;
        }

        AsyncTask callback = newEditValueCallback(progressCallback, fieldNode, error_text, keypath, multi);
        if (async) {
            BasicDBObject finalQ = q;
            // The scan runs on its own thread, so the caller returns at once, and the tasks it
            // builds are started from that thread.
            new NamedThread(() -> {
                // seenObjects holds old values already handled, in encounter order, so each
                // distinct convertible value gets one update; seenTypes does the same per type for
                // the other values.
                Set<Object> seenObjects = new LinkedHashSet<>();

                DBCursor cursor = findDocuments(connectionValue, db_name, col_name, finalQ);
                // The number of matching documents is taken before iterating and passed to the
                // conversion callback.
                int count = cursor.count();
                // Documents are pulled from the server 1000 at a time.
                cursor.batchSize(1000);
                Iterator ir = cursor.iterator();
                DocumentConverter converter = new DocumentConverter();
                List<ReadOnlyCheckedTask> futures = new ArrayList<>();
                Set<FieldType> seenTypes = new HashSet<>();

                while (ir.hasNext()) {
                    Object ov = nextFieldValue(keypath, ir);
                    FieldType btype = converter.getFieldTypeOf(ov);

                    // Values already of the new value's type are skipped. Other values are
                    // converted from their own type to the new value's type, and the update sets
                    // the converted value when conversion gives one, or the new value otherwise.
                    // The filter {keypath: oldValue} lets one update reach every document holding
                    // that same old value.
                    if (DocumentConverter.isConvertibleType(btype)) {
                        // convert each distinct value once
                        if (converter.getFieldTypeOf(value).equals(btype))
                            continue;
                        if (seenObjects.contains(ov))
                            continue;

                        Object newValue = converter.convertValue(converter.getFieldTypeOf(ov), ov, converter.getFieldTypeOf(value));
                        seenObjects.add(ov);

                        BasicDBObject fixed = new BasicDBObject("$set", newValue != null
                                ? new BasicDBObject(keypath, newValue)
                                : new BasicDBObject(keypath, value));
                        // Each of these updates may touch many documents, with multi true and
                        // mandatory false.
                        ReadOnlyCheckedTask result = newUpdateTask(
                                connectionValue,
                                db_name,
                                col_name,
                                new BasicDBObject(keypath, ov),
                                fixed,
                                true,
                                false
                        );
                        futures.add(result);
                    } else {
                        // values of other types are updated once per type
                        if (!seenTypes.contains(btype)) {
                            // Values of other types are matched by their BSON type number through
                            // $type, so one update per type sets the new value on every document
                            // whose field has that type.
                            seenTypes.add(btype);
                            ReadOnlyCheckedTask result = newUpdateTask(
                                    connectionValue,
                                    db_name,
                                    col_name,
                                    new BasicDBObject(keypath, new BasicDBObject("$type", btype.getMongoTypeId())),
                                    new BasicDBObject("$set", new BasicDBObject(keypath, value)),
                                    true,
                                    false
                            );
                            futures.add(result);
                        }
                    }
                }
                AsyncTask conversionCallback = newConversionCallback(progressCallback, error_text, keypath, count, futures);
                startTasks(futures, progressCallback, conversionCallback);
            }, "DataLens::field_conversion_worker").start();

            return true;
        }
        // Synchronous path: mandatory is the inverse of multi, so only a single-document edit
        // requires a match.
        u = new BasicDBObject("$set", new BasicDBObject(keypath, value));

        ReadOnlyCheckedTask task = newUpdateTask(connectionValue, db_name, col_name, q, u, multi, !multi);
        startTask(task, progressCallback, callback);

        return true;
    }

    /**
     * Builds the callback that the synchronous editValue path hands to startTask along with the
     * update task.
     */
    private AsyncTask newEditValueCallback(ProgressCallback progressCallback, DocumentNode fieldNode, String error_text, String keypath, boolean multi) {
        return new EditValueCallback(this, progressCallback, multi, error_text, keypath, fieldNode);
    }

    /**
     * The conversion callback gets every queued task and the document count taken before the scan.
     */
    private AsyncTask newConversionCallback(ProgressCallback progressCallback, String error_text, String keypath, int count, List futures) {
        return new FieldConversionCallback(this, progressCallback, futures, count, error_text, keypath);
    }

    /**
     * Reads the value at a dotted path from the cursor's next document, stopping at the first
     * missing level. With "a.b", {a: {b: 3}} yields 3 and {a: {}} yields null. Each level reached
     * before the last must be a DBObject, or the cast throws ClassCastException.
     */
    private Object nextFieldValue(String keypath, Iterator ir) {
        Object ov = ir.next();
        for (String s : keypath.split("\\.")) {
            ov = ((DBObject) ov).get(s);
            if (ov == null) {
                break;
            }
        }
        return ov;
    }

    /**
     * Plain find through the legacy DB API, with the connection's client cast to MongoClient; the
     * caller holds the returned cursor.
     */
    private DBCursor findDocuments(MongoConnection connectionValue, String db_name, String col_name, BasicDBObject q) {
        return ((MongoClient) connectionValue.getClient())
                .getDB(db_name)
                .getCollection(col_name)
                .find(q);
    }

    /**
     * Renames a field in a chosen scope. The field must sit directly in an object; fields inside
     * arrays fall back to the single-document rename, whatever the scope. Otherwise one $rename
     * update runs, either by _id or, for wider scopes, on documents where the field exists and its
     * parent is not an array.
     */
    @Override
    public boolean renameField(MongoConnection connectionValue, String db_name, String col_name, ProgressCallback progressCallback, DocumentNode fieldNode, String queryString, String newname, DocumentScope scope) {
        String error_text = "Rename Field";

        DocumentNode parent = fieldNode.getParent();
        if (parent == null || !(parent instanceof ObjectNode)) {
            progressCallback.showError(error_text, new Exception("Field has no Object parent"));
            return false;
        }

        Object _id_value = parent.resolveWith(new DocumentConverter());
        if (_id_value == null) {
            progressCallback.showError(error_text, new Exception("_id field is currently excluded."));
            return false;
        }

        boolean is_array = fieldNode.getContainer() != null;
        String parent_name = parent.getPath();
        // Renaming b under parent "a" to c gives the new path "a.c"; at the top level it is just
        // the new name.
        String new_path = parent_name.isEmpty() ? newname : parent_name + "." + newname;

        if (fieldNode.getName().equals(newname))
            return false; // noop

        BasicDBObject q;
        boolean multi;

        if (is_array) {
            return renameField(connectionValue, db_name, col_name, progressCallback, fieldNode, newname);
        } else {
            if (scope == DocumentScope.CURRENT_DOCUMENT) {
                multi = false;
                q = new BasicDBObject("_id", _id_value);
            } else {
                multi = true;

                // Wider scopes require the field to exist and exclude documents where the parent
                // path holds a non-empty array.
                BasicDBObject exists = new BasicDBObject(fieldNode.getPath(), new BasicDBObject("$exists", 1));
                BasicDBObject q2 = notArrayFilter(parent_name); // skip documents where the parent is an array
                BasicDBList l = new BasicDBList();
                l.add(exists);
                l.add(q2);

                // For RESULT_SET, the parsed user query joins the list under the same $and; other
                // wide scopes use only the two conditions.
                if (scope == DocumentScope.RESULT_SET) {
                    try {
                        q = new ExtendedJsonParser().parse(queryString);
                    } catch (JsonParseException e) {
                        progressCallback.showErrorDialog(error_text, "Current query is invalid:\n" + queryString, e);
                        return false;
                    }
                    // The user's query is combined with this condition list under $and.
                    l.add(q);
                    q = new BasicDBObject("$and", l);
                } else {
                    q = new BasicDBObject("$and", l);
                }
            }

            BasicDBObject k = new BasicDBObject(fieldNode.getPath(), new_path);
            BasicDBObject u = new BasicDBObject("$rename", k);

            // RenameFieldCallback gets the new path and name along with the node and the multi
            // flag.
            RenameFieldTask task = new RenameFieldTask(this, connectionValue, db_name, col_name, q, u, multi);
            RenameFieldCallback updateCallback = new RenameFieldCallback(this, progressCallback, multi, error_text, new_path, fieldNode, newname);
            startTask(task, progressCallback, updateCallback);
            return true;
        }
    }

    /**
     * Adds a field to an object node and returns its full path, or null when the _id is missing or
     * the query is invalid. The current document gets a find-and-update and a node built locally;
     * wider scopes run one update over the documents that lack the field and whose parent is an
     * object.
     */
    @Override
    public String addField(MongoConnection connectionValue, String db_name, String col_name, ProgressCallback progressCallback, ObjectNode fieldNode, String queryString, FieldType type, String newFieldName, Object value, DocumentScope scope) {
        String error_text = "Add Field";

        ReadOnlyCheckedTask task;
        AsyncTask callback;
        String newpath;
        boolean multi;

        Object _id_value = fieldNode.resolveWith(new DocumentConverter());
        if (_id_value == null) {
            progressCallback.showError(error_text, new Exception("_id field is currently excluded."));
            return null;
        }

        BasicDBObject q;
        String parent_name = fieldNode.getPath();
        // Example: an object at "a" and the new name x give the path "a.x"; on the root it is just
        // "x".
        newpath = parent_name.isEmpty() ? newFieldName : parent_name + "." + newFieldName;

        if (scope == DocumentScope.CURRENT_DOCUMENT) {
            multi = false;
            q = new BasicDBObject("_id", _id_value);
        } else {
            multi = true;
            // For a nested parent, the filter also requires the parent to be an object and not an
            // array.
            q = missingFieldFilter(parent_name, newFieldName); // check if not present in filter
            if (q == null)
                q = new BasicDBObject();

            if (scope == DocumentScope.RESULT_SET) {
                BasicDBObject qy;
                try {
                    qy = new ExtendedJsonParser().parse(queryString);
                } catch (JsonParseException e) {
                    progressCallback.showErrorDialog(error_text, "Current query is invalid:\n" + queryString, e);
                    return null;
                }
                // The user's query is combined with the missing-field filter under $and.
                BasicDBList l = new BasicDBList();
                l.add(q);
                l.add(qy);
                q = new BasicDBObject("$and", l);
            }
        }

        BasicDBObject u = new BasicDBObject("$set", new BasicDBObject(newpath, value));
        if (!multi) {
            // The node for the tree is built before the write and given, with the parent object,
            // to AddFieldCallback.
            DocumentNode node = createNode(newFieldName, type, value);

            task = newFindAndUpdateTask(connectionValue, db_name, col_name, q, u, newpath, true);
            callback = new AddFieldCallback(this,
                    progressCallback, fieldNode, node, error_text);
        } else {
            // With ASYNC_ENABLED true, this evaluates to multi true and mandatory false.
            task = newUpdateTask(connectionValue, db_name, col_name, q, u, ASYNC_ENABLED, ASYNC_ENABLED ? false : !ASYNC_ENABLED);

            callback = new AddFieldsCallback(this, progressCallback, error_text, newpath);
        }

        startTask(task, progressCallback, callback);
        return newpath;
    }


    /**
     * Removes a field with $unset. A null queryString means the current document only, found by
     * _id. Any non-null string, even an empty one, makes this a multi-document update, and an
     * empty string means every document.
     */
    @Override
    public boolean removeField(MongoConnection connectionValue, String db_name, String col_name, ProgressCallback progressCallback, DocumentNode fieldNode, String queryString) {
        String error_text = "Remove Field";

        // Only fields directly inside an object can be removed this way.
        DocumentNode parent = fieldNode.getParent();
        if (parent == null || !(parent instanceof ObjectNode)) {
            progressCallback.showError(error_text, new Exception("Removed field has no object parent"));
            return false;
        }

        DocumentConverter converter = new DocumentConverter();
        ExtendedJsonParser parser = new ExtendedJsonParser();

        boolean multi = queryString != null;
        BasicDBObject q;
        if (queryString == null) {
            Object _id_value = fieldNode.resolveWith(converter);
            if (_id_value == null) {
                progressCallback.showError(error_text, new Exception("_id field is currently excluded."));
                return false;
            }

            q = new BasicDBObject("_id", _id_value);
        } else {
            String qry = queryString.isEmpty() ? "{}" : queryString;
            try {
                q = parser.parse(qry);
            } catch (Exception e) {
                progressCallback.showErrorDialog(error_text, "error parsing query", e);
                return false;
            }
        }

        // $unset ignores the value given for each key, so an empty string serves.
        BasicDBObject k = new BasicDBObject(fieldNode.getPath(), "");
        BasicDBObject u = new BasicDBObject("$unset", k);

        AsyncTask updateCallback = new RemoveFieldCallback(this, progressCallback, multi, fieldNode, error_text);
        // mandatory is true in both modes here.
        ReadOnlyCheckedTask t = newUpdateTask(connectionValue, db_name, col_name, q, u, multi, true);
        startTask(t, progressCallback, updateCallback);
        return true;
    }

    /**
     * Deletes one document by _id asynchronously; false means no _id was available and nothing
     * ran. callback gets whatever startAndNotify passes to it.
     */
    @Override
    public boolean deleteDocument(MongoConnection connectionValue, String db_name, String col_name, RootDocument document,
                                  Consumer<Throwable> callback) {
        Object _id = document.resolveWith(new DocumentConverter());
        if (_id == null) {
            return false;
        }
        RemoveDocumentsTask task = new RemoveDocumentsTask(this, connectionValue, db_name, col_name, new BasicDBObject("_id", _id));
        Tasks.startAndNotify(task, callback);
        return true;
    }

    /**
     * Deletes the selected documents and the selected fields and array elements. collectGroups
     * sorts the selected nodes into whole documents and per-document groups of fields and array
     * indices, and fills the counts. Whole documents become one $in filter. RemoveSelectionTask
     * gets that filter, the groups and the converter, and errorCallback receives its outcome with
     * both collections.
     */
    @Override
    public boolean removeSelection(MongoConnection connectionValue,
                                          String db_name,
                                          String col_name,
                                          TriConsumer errorCallback,
                                          Function fileCallback,
                                          List jfieldNodes) {
        // Ordered set, so documents keep the order of the selection.
        LinkedHashSet<RootDocument> documents = new LinkedHashSet<>();
        // we use a linked hash map to preserve order
        LinkedHashMap<RootDocument, Pair<List<DocumentNode>, Map<ArrayNode, List<Integer>>>> ids = new LinkedHashMap<>();
        SelectionCounts selection = new SelectionCounts();

        collectGroups(jfieldNodes, documents, ids, selection);

        BasicDBList _ids = new BasicDBList();
        DocumentConverter converter = new DocumentConverter();
        for (RootDocument document : documents) {
            Object _id = document.resolveWith(converter);
            if (_id != null) {
                _ids.add(_id);
            }
        }
        BasicDBObject q;
        if (_ids.size() > 0) {
            q = new BasicDBObject("_id", new BasicDBObject("$in", _ids));
        } else {
            // q stays null when no whole document has a usable _id, for example when only fields
            // were selected.
            q = null;
        }

        Logger.debug(q);
        // fileCallback sees the counts and can cancel the whole removal by returning false, before
        // any task starts.
        if (fileCallback != null && !((Boolean) fileCallback.apply(selection)))
            return false;

        RemoveSelectionTask task = new RemoveSelectionTask(this,
                connectionValue, db_name, col_name, q, ids, converter);
        Tasks.startAndNotify(task, (Consumer<Throwable>) err -> errorCallback.accept(err, documents, ids));

        return true;
    }

    /**
     * Deletes documents matching a JSON filter. A blank filter leaves q null. Parsing happens
     * here, so invalid JSON throws to the caller, and the task and RemoveDocumentsCallback then
     * run through uiThreadExecutor.
     */
    @Override
    public void removeDocuments(MongoConnection connectionValue,
                                        String db_name,
                                        String col_name,
                                        String filter,
                                        UiThreadExecutor uiThreadExecutor,
                                        Function progressCallback,
                                        BiConsumer callback) throws JsonParseException {
        BasicDBObject q;

        if (!filter.trim().isEmpty()) {
            ExtendedJsonParser parser = new ExtendedJsonParser();
            q = parser.parse(filter);
        } else
            q = null;

        RemoveDocumentsTask task = new RemoveDocumentsTask(this, connectionValue, db_name, col_name, q);
        RemoveDocumentsCallback updateCallback = new RemoveDocumentsCallback(this, progressCallback, callback);
        startTask(task, uiThreadExecutor, updateCallback);
    }

    /**
     * Runs a general update built from JSON filter and update text, with the given upsert and
     * multi flags. Both strings are parsed on the calling thread, so parse errors are thrown
     * before the task is created.
     */
    @Override
    public void updateDocuments(MongoConnection connectionValue, String db_name, String col_name, String queryString, String updateString, boolean upsert, boolean multi, UiThreadExecutor uiThreadExecutor, Function progressCallback, BiConsumer callback)
            throws JsonParseException {

        BasicDBObject q = JsonUtils.parseQuery(queryString);
        // The second argument to parseWithKind is passed through unexplained.
        BasicDBObject u = JsonUtils.parseWithKind(updateString, 1);
        Logger.debug("update: q=" + q + " u=" + u + " upsert=" + upsert + " multi=" + multi);

        UpdateDocumentsTask task = new UpdateDocumentsTask(this, connectionValue, db_name, col_name, q, u, upsert, multi);
        UpdateDocumentsCallback updateCallback = new UpdateDocumentsCallback(this, progressCallback, callback);
        startTask(task, uiThreadExecutor, updateCallback);
    }

    /**
     * Turns a node into clipboard text in the requested form: the unquoted value, the encoded
     * value, the field with its full path, or the escaped path alone. Unknown modes fall back to
     * the full-path form, and any serialization error is logged and returns null.
     */
    @Override
    public String copyNode(ProgressCallback progressCallback, DocumentNode node, CopyMode mode) {
        if (node == null) return null;

        String value;

        DocumentConverter converter = new DocumentConverter();
        try {
            switch (mode) {
                case VALUE_AS_TEXT:
                    value = converter.getNodeUnquoted(node);
                    break;

                case VALUE:
                    value = converter.getCodec().encode(node, DumpOption.FIELD_VALUE_ONLY).text;
                    break;

                case FIELD:
                    value = converter.getCodec().encode(node, DumpOption.FIELD_WITH_FULL_PATHNAME).text;
                    break;

                case FIELD_NAME:
                    value = EscapeTable.escaper.escape(node.getPath());
                    break;

                default:
                    Logger.warn("Unhandled copy format {0}, default to JSON with full path", mode);
                    value = converter.getCodec().encode(node, DumpOption.FIELD_WITH_FULL_PATHNAME).text;
                    break;
            }
        } catch (Exception e) {
            Logger.error("Failed to serialize to clipboard from tree: " + e.getMessage());
            return null;
        }

        return value;
    }

    /**
     * Joins the selected items into one clipboard string. Whole documents come first, separated by
     * newlines; then, per document, the selected fields and array elements, separated by a comma
     * and a newline. The first flag is shared by both phases, so one document D followed by one
     * field F gives D, then a comma and newline, then F.
     */
    @Override
    public String copySelection(ProgressCallback progressCallback,
                                       List selectedValues) {
        LinkedHashSet<RootDocument> accepted_doc = new LinkedHashSet<>();
        LinkedHashMap<RootDocument, Pair<List<DocumentNode>, Map<ArrayNode, List<Integer>>>> root_lookup = new LinkedHashMap<>();
        DocumentConverter converter = new DocumentConverter();
        // No counts are needed here, so null is passed for them.
        collectGroups(selectedValues, accepted_doc, root_lookup, null);
        try {
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            for (RootDocument doc : accepted_doc) {
                TextValue text_value = converter.getCodec().format(doc);

                if (!first) builder.append('\n');
                builder.append(text_value.text);
                first = false;
            }

            for (RootDocument doc : root_lookup.keySet()) {
                Pair<List<DocumentNode>, Map<ArrayNode, List<Integer>>> structures = root_lookup.get(doc);

                // serialize copied fields one by one
                for (DocumentNode node : structures.getFirst()) {
                    TextValue text_value = converter.getCodec().format(node);

                    if (!first) builder.append(",\n");
                    builder.append(text_value.text);
                    first = false;
                }

                // Array elements are formatted by index from the selection map, each as an entry
                // of its own.
                for (ArrayNode array_node : structures.getSecond().keySet()) {
                    List<Integer> values = structures.getSecond().get(array_node);
                    for (int element_index : values) {
                        // serialize copied array elements individually
                        DocumentNode element_child = array_node.getElement(element_index);
                        TextValue text_value = converter.getCodec().format(element_child);

                        if (!first) builder.append(",\n");
                        builder.append(text_value.text);
                        first = false;
                    }
                }
            }

            return builder.toString();
        } catch (Exception e) {
            Logger.error("Failed to serialize selected items to clipboard: " + e.getMessage());
            return null;
        }
    }

    /**
     * Removes selected array elements and fields from one document: the arrays first, then all
     * fields in a single $unset. Any step that changes nothing throws IllegalStateException, and
     * when both steps pass the method returns 1.
     */
    private int removeFieldsAndElements(DBCollection col, Object _id, Map<ArrayNode, List<Integer>> array_value_map, List<DocumentNode> fieldNodes) {
        for (ArrayNode array_node : array_value_map.keySet()) {
            List<Integer> array_indices = array_value_map.get(array_node);
            // A null index list for an array is skipped; otherwise fewer than one modified
            // document counts as failure.
            if (array_indices != null && removeArrayElements(col, _id, array_node, array_indices) < 1)
                throw new IllegalStateException("Could not remove array elements");
        }


        if (fieldNodes.size() > 0) {
            BasicDBObject k = new BasicDBObject();
            for (DocumentNode kvp : fieldNodes) {
                k.put(kvp.getPath(), "");
            }
            BasicDBObject u = new BasicDBObject("$unset", k);


            BasicDBObject q = new BasicDBObject("_id", _id);
            Logger.debug(q);
            Logger.debug(u);

            // Acknowledged write, so getN reflects how many documents were matched.
            WriteResult result = col.update(q, u, false, false, WriteConcern.ACKNOWLEDGED);
            Logger.debug(result.toString());
            if (result.getN() < 1) {
                throw new IllegalStateException("Could not remove fields");
            }
        }
        return 1;
    }

    /**
     * Deletes elements of one array by index. The indices are sorted in place, which changes the
     * caller's list. The document is read, the elements are removed from the nested array in the
     * local copy from back to front, and the whole array is written back with $set; the method
     * returns the count the update reports.
     */
    private int removeArrayElements(DBCollection col, Object _id, ArrayNode arrayNode, List<Integer> array_indices) {
        Collections.sort(array_indices);

        List<String> path = arrayNode.getPathSegments();

        BasicDBObject q;

        q = new BasicDBObject("_id", _id);

        // The array content that is written back comes from this read.
        DBObject doc = col.findOne(q);
        if (doc == null) {
            throw new IllegalArgumentException("Could not find document with id '" + _id + "'");
        }

        BSONObject value_to_modify = DocumentConverter.getNestedObject(doc, path);
        if (value_to_modify == null || !(value_to_modify instanceof BasicBSONList)) {
            throw new IllegalArgumentException("Could not find array in document with id '" + _id + "'");
        } else {
            // Removing an element shifts the later ones down, so starting from the highest index
            // keeps the others valid: removing 3 and then 1 from [a, b, c, d, e] leaves [a, c, e].
            for (int i = array_indices.size() - 1; i >= 0; i--) {
                // removing back to front, so that we dont destroy the indices
                BasicBSONList list = (BasicBSONList) value_to_modify;
                list.removeField(array_indices.get(i).toString());
            }

            BasicDBObject k = new BasicDBObject(arrayNode.getPath(), value_to_modify);
            BasicDBObject u = new BasicDBObject("$set", k);

            Logger.debug(q);
            Logger.debug(u);
            WriteResult result = col.update(q, u, false, false, WriteConcern.ACKNOWLEDGED);

            return result.getN();
        }
    }

    /**
     * Appends a value to an array with $push on the document found by _id; AddElementCallback gets
     * a new node with an empty name for the tree.
     */
    @Override
    public boolean addArrayElement(MongoConnection connectionValue, String db_name, String col_name,
                                          ProgressCallback progressCallback, ArrayNode arrayNode, FieldType type, Object insertedValue) {
        DocumentConverter converter = new DocumentConverter();
        String error_text = "Failed to add element";
        Object _id = arrayNode.resolveWith(converter);
        if (_id == null) {
            progressCallback.showError(error_text, new Exception("_id field is currently excluded."));
            return false;
        }

        BasicDBObject q = new BasicDBObject("_id", _id);
        BasicDBObject k = new BasicDBObject(
                arrayNode.getPath(),
                insertedValue);
        BasicDBObject u = new BasicDBObject("$push", k);

        DocumentNode newNode = createNode("", type, insertedValue);
        ReadOnlyCheckedTask task = newUpdateTask(connectionValue, db_name, col_name, q, u, false, true);
        AsyncTask updateCallback = new AddElementCallback(this, progressCallback, arrayNode, newNode, error_text);
        startTask(task, progressCallback, updateCallback);

        return true;
    }

    /**
     * Removes the last element of an array with $pop 1, or the first with $pop -1, as MongoDB
     * defines it.
     */
    @Override
    public boolean popArrayElement(MongoConnection connectionValue, String db_name, String col_name, ProgressCallback progressCallback, ArrayNode arrayNode, boolean removeLastElement) {
        DocumentConverter converter = new DocumentConverter();
        String error_text = "Failed to remove element";
        Object _id = arrayNode.resolveWith(converter);
        if (_id == null) {
            progressCallback.showError(error_text, new Exception("_id field is currently excluded."));
            return false;
        }

        BasicDBObject q = new BasicDBObject("_id", _id);
        BasicDBObject k = new BasicDBObject(
                arrayNode.getPath(),
                removeLastElement ? 1 : -1);
        BasicDBObject u = new BasicDBObject("$pop", k);

        ReadOnlyCheckedTask task = newUpdateTask(connectionValue, db_name, col_name, q, u, false, true);
        AsyncTask updateCallback = new PopElementCallback(this, progressCallback, removeLastElement, arrayNode, error_text);
        startTask(task, progressCallback, updateCallback);

        return true;
    }

    /**
     * Removes one array element by its index string through RemoveElementTask, which gets the _id,
     * the array's path segments and the node.
     */
    @Override
    public boolean removeArrayElement(MongoConnection connectionValue,
                                          String db_name,
                                          String col_name,
                                          ProgressCallback progressCallback,
                                          ArrayNode arrayNode,
                                          String index) {
        DocumentConverter converter = new DocumentConverter();
        String error_text = "Failed to remove element";
        Object _id = arrayNode.resolveWith(converter);
        if (_id == null) {
            String id_error_text = "_id field is currently excluded.";
            progressCallback.showError(error_text, new Exception(id_error_text));
            Logger.debug("removeElement: " + id_error_text + ": " + arrayNode.getPath());
            return false;
        }

        AsyncTask updateCallback;
        updateCallback = new RemoveElementCallback(this, progressCallback, index, arrayNode, error_text);

        List<String> path = arrayNode.getPathSegments();

        RemoveElementTask task = new RemoveElementTask(this, connectionValue, db_name, col_name, _id,
                path, index, arrayNode);
        startTask(task, progressCallback, updateCallback);

        return true;
    }

    /**
     * Stores edited JSON for a whole document. The parsed object is sent unchanged as the update
     * for the document's _id, so it may be a replacement or contain operators. JSON errors throw
     * before the _id is checked. JsonUpdateTask fills updated_doc, which UpdateDocumentCallback
     * shares.
     */
    @Override
    public boolean updateFromJson(MongoConnection connectionValue, String db_name, String col_name, ProgressCallback progressCallback, RootDocument doc, String bsonString) throws JsonParseException {
        ExtendedJsonParser parser = new ExtendedJsonParser();

        DocumentConverter converter = new DocumentConverter();

        BasicDBObject _v = parser.parse(bsonString);
        Object _id = doc.getIdValueAs(converter);
        if (_id == null) {
            Logger.debug("updateFromJson: No document id");
            progressCallback.showError("Couldn't store document", new Exception("_id field is currently excluded."));
            return false;
        }

        BasicDBObject q = new BasicDBObject("_id", _id);
        BasicDBObject u = _v;

        RootDocument[] updated_doc = new RootDocument[1];
        UpdateDocumentCallback updateCallback = new UpdateDocumentCallback(this, progressCallback, doc, updated_doc);

        JsonUpdateTask task = new JsonUpdateTask(this, connectionValue, db_name, col_name, q, u, updated_doc, doc);
        startTask(task, progressCallback, updateCallback);

        return true;
    }

    /**
     * Shared factory for UpdateTask. q and u must be non-null, since both are logged through
     * toString first.
     */
    protected ReadOnlyCheckedTask newUpdateTask(MongoConnection connectionValue,
                                                    String db_name, String col_name, BasicDBObject q, BasicDBObject u, boolean multi, boolean mandatory)
    {
        Logger.debug("q=" + q.toString());
        Logger.debug("u=" + u.toString());

        UpdateTask task = new UpdateTask(this, connectionValue, db_name, col_name, q, u, multi, mandatory);

        return task;
    }

    /**
     * Factory for InsertFieldTask, used for single-document $rename and $set updates, with the
     * changed path passed along.
     */
    protected ReadOnlyCheckedTask newFindAndUpdateTask(MongoConnection connectionValue,
                                                    String db_name, String col_name, BasicDBObject q, BasicDBObject u, String path, boolean throwIfNotUpdated)
    {
        Logger.debug("q=" + q.toString());
        Logger.debug("u=" + u.toString());

        InsertFieldTask task = new InsertFieldTask(this, connectionValue, db_name, col_name, q, path, u, throwIfNotUpdated);

        return task;
    }

    /**
     * Every edit above runs through here, and many callers pass their ProgressCallback as the
     * UiThreadExecutor.
     */
    protected void startTask(Job task, UiThreadExecutor uiThreadExecutor, AsyncTask updateCallback)
    {
        Tasks.startAsync(task, uiThreadExecutor, updateCallback);
    }

    /**
     * Batch variant used by the async value conversion: all the tasks share one callback.
     */
    protected void startTasks(List tasks, UiThreadExecutor uiThreadExecutor, AsyncTask updateCallback)
    {
        Tasks.startAsync(tasks, uiThreadExecutor, updateCallback);
    }

    /**
     * Builds a filter for documents lacking a field. At the root it is {x: {$exists: 0}}. For
     * parent "a" and field "b" it is {$and: [{"a.b": {$exists: 0}}, objectFieldFilter("a")]}, so
     * documents where a is missing, a scalar or an array are not picked.
     */
    protected static BasicDBObject missingFieldFilter(String parent_name, String syncFieldName) {

        String value = parent_name.isEmpty() ? syncFieldName : parent_name + "." + syncFieldName;
        BasicDBObject cond = new BasicDBObject(value, new BasicDBObject("$exists", 0));
        if (parent_name.isEmpty())
            return cond;

        BasicDBObject q2 = objectFieldFilter(parent_name);

        BasicDBList l = new BasicDBList();
        l.add(cond);
        l.add(q2);

        return new BasicDBObject("$and", l);
    }

    /**
     * Requires the path to hold an embedded document. $type 3 also matches arrays whose elements
     * are documents, so the not-array clause is added to rule those out. An empty path gives an
     * empty filter.
     */
    protected static BasicDBObject objectFieldFilter(String parent_name)
    {
        if (parent_name.isEmpty())
            return new BasicDBObject();

        BasicDBObject q = new BasicDBObject(parent_name, new BasicDBObject("$type", 3)); // must be object
        BasicDBObject q2 = notArrayFilter(parent_name); // must not be array

        BasicDBList l = new BasicDBList();
        l.add(q);
        l.add(q2);

        return new BasicDBObject("$and", l);
    }

    /**
     * $elemMatch with $exists matches arrays with at least one element; negated, it keeps
     * documents where the path is not an array, is an empty array, or is missing.
     */
    protected static BasicDBObject notArrayFilter(String parent_name)
    {
        return new BasicDBObject(parent_name, new BasicDBObject("$not", new BasicDBObject("$elemMatch",  new BasicDBObject("$exists", 1))));
    }

    @Override
    public EditorFactory getEditorFactory() {
        return this.view;
    }

    /**
     * Two passes are chosen only for the same collection with a mode other than
     * DROP_EXISTING_COLLECTION.
     */
    private static boolean needsTwoPassCopy(MongoConnection sourceConnection, String sourceDatabase, String sourceCollection, MongoConnection targetConnection, String targetDatabase, String targetCollection, DocumentInsertionMode insertionType) {
        return isSameCollection(sourceConnection, sourceDatabase, sourceCollection,
                targetConnection, targetDatabase, targetCollection)
                && insertionType != DocumentInsertionMode.DROP_EXISTING_COLLECTION;
    }

    /**
     * Same server, plus exact, case-sensitive equality of the database and collection names.
     */
    private static boolean isSameCollection(MongoConnection sourceConnection, String sourceDatabase, String sourceCol, MongoConnection conn, String dbName, String colName) {
        return sourceConnection.isSameServer(conn)
                && sourceDatabase.equals(dbName)
                && sourceCol.equals(colName);
    }

    /**
     * Uses the newer MongoDatabase API to give DropCollectionListener the temp collection's
     * database, wrapping the progress listener.
     */
    private static TaskListener newTempCollectionListener(MongoConnection targetConnection, String dbName, String tempCollectionName, boolean keepDuplicates, TaskListener progressViewListener) {
        MongoClient client = (MongoClient) targetConnection.getClient();
        MongoDatabase db = client.getDatabase(dbName);
        return new DropCollectionListener(keepDuplicates, progressViewListener, db, tempCollectionName);
    }

    /**
     * Name of the temporary collection: the target name followed by a timestamp to the second and
     * six random digits, so two copies started in the same second usually still get different
     * names.
     */
    private static String buildTempCollectionName(String targetCollection) {
        return String.format("%s.temp (DataLens export @ %s.%s)", targetCollection,
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.now()),
                RandomStringUtils.randomNumeric(6));
    }
}
