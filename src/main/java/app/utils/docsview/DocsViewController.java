/*
 * Base for the operations the document views run against MongoDB: editing fields and arrays,
 * queries, cursors, dumps, copies, exports and imports, with concrete subclasses supplying each
 * abstract operation. Work runs on two shared static pools. Each started job is recorded in a
 * static map from OperationHandle to its Future and an optional Cancelable, so any controller
 * instance, or any copy made by withCancelCheck, can later cancel, release or combine it. Copies
 * share that map and the pools but each carries its own ReadOnlyCheck, which isReadOnly consults.
 * collectGroups and splitIndependentDocuments turn a mixed tree selection into whole documents
 * plus per-document field lists and array indices.
 */
package app.utils.docsview;

import com.google.common.util.concurrent.ListenableFuture;
import com.mongodb.BasicDBObject;
import com.mongodb.ExplainVerbosity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import app.task.BsonImportTask;
import app.mongo.tools.MongoDump;
import app.utils.ComputingMap;
import app.utils.CurrentOpQuery;
import app.utils.DumpOption;
import app.utils.FutureCombiner;
import app.utils.NamedThread;
import app.utils.TriConsumer;
import app.utils.connman.MongoConnection;
import app.utils.connman.MongoConnectionInfo;
import app.utils.connman.ViewDefinition;
import app.utils.document.ArrayNode;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.document.ObjectNode;
import app.utils.export.DocumentInsertionMode;
import app.utils.export.ExportJob;
import t3.utils.aj.query.BaseQuery;
import t3.utils.docloc.CopyDirection;
import t3.utils.docsview.editing.EditorFactory;
import t3.utils.operations.BackgroundOperation;
import t3.utils.operations.OperationTracker;
import t3.utils.settings.AppSettings;
import t3.utils.shelljson.JsonParseException;
import t3.utils.async.AsyncTask;
import t3.utils.async.Job;
import t3.utils.async.Tasks;
import t3.utils.jobs.JobType;
import t3.utils.export.transfer.ExportRunner;

public abstract class DocsViewController implements Cloneable {

    /**
     * Default check, used by every controller until withCancelCheck replaces it; it always answers
     * false, so isReadOnly reports false.
     */
    public static final ReadOnlyCheck NEVER_CANCELLED = () -> false;

    /**
     * Static, so tasks started by one controller can be cancelled or released through any other
     * controller or copy. Several OperationHandle keys may point to the same Pair when they are
     * registered through trackTasks.
     */
    private static Map<OperationHandle, Pair<Future, Cancelable>> taskMap = new ConcurrentHashMap<>();
    /**
     * Read once when the class loads; Executors.newFixedThreadPool rejects a size below one, so
     * the setting must be positive at that moment.
     */
    private static final int poolSize = AppSettings.getInstance().getMaxNumBackOps();

    /**
     * Cached pool with no upper bound: a new thread starts whenever none is idle, so startTask
     * never waits behind other jobs.
     */
    protected static final ExecutorService immediatePool = Executors.newCachedThreadPool(NamedThread.newThreadFactory("immediate background worker thread"));
    /**
     * Fixed-size pool; jobs beyond poolSize wait in its queue until a worker frees up.
     */
    protected static final ExecutorService backgroundPool = Executors.newFixedThreadPool(poolSize, NamedThread.newThreadFactory("pooled background worker thread"));

    /**
     * Per instance, unlike the task map and the pools; withCancelCheck sets it on a copy and
     * leaves the original's check as it was.
     */
    protected ReadOnlyCheck cancelCheck = NEVER_CANCELLED;

    /**
     * Logs each construction; copies made by withCancelCheck do not log here, since Object.clone
     * runs no constructor.
     */
    public DocsViewController(){
        Logger.info("new DocsViewController()");
    }

    /**
     * Object.clone gives a shallow field-by-field copy, which works because the class implements
     * Cloneable; fields declared in subclasses are copied by reference too.
     */
    protected DocsViewController copyController() throws CloneNotSupportedException {
        return (DocsViewController) super.clone();
    }

    /**
     * Returns a new controller rather than changing this one, so callers holding the original keep
     * its old check. A CloneNotSupportedException is logged and rethrown as an unchecked
     * exception.
     */
    public DocsViewController withCancelCheck(ReadOnlyCheck cancelCheck){
        try {
            DocsViewController newController = copyController();
            newController.cancelCheck = cancelCheck;
            return newController;
        } catch (CloneNotSupportedException e) {
            Logger.error(e, "unexpected error");
            throw new UnsupportedOperationException("Could not obtain controller", e);
        }
    }

    /**
     * The OperationHandle is created before submission so that asyncTaskFactory can receive it. It is
     * tracked with no restart handle.
     */
    public OperationHandle startTask(Job task, UiThreadExecutor progressCallback, Function<OperationHandle, AsyncTask> asyncTaskFactory){
        OperationHandle newTask = new OperationHandle();
        // The job goes to immediatePool; the returned handle is the key callers later pass to
        // cancelTask, releaseTask or combineFutures.
        trackTask(newTask, Tasks.submitAsync(immediatePool, task, progressCallback, asyncTaskFactory.apply(newTask)), null);
        return  newTask;
    }

    /**
     * put replaces any earlier entry for the same handle, so tracking a handle again drops the
     * link to its previous job without cancelling that job.
     */
    protected void trackTask(OperationHandle id, Future task, Cancelable restartTask) {
        taskMap.put(id, new Pair<>(task, restartTask));
    }

    /**
     * Each handle gets its own Pair, but all of them hold the same Future and Cancelable;
     * cancelTask finds these sibling entries by comparing those two references.
     */
    protected void trackTasks(List<OperationHandle> ids, Future task, Cancelable restartTask) {
        ids.forEach(id->trackTask(id, task, restartTask));
    }

    /**
     * Forgets the handle without cancelling anything; a null handle is ignored and an unknown one
     * only logs. Other handles tracked with the same job stay in the map.
     */
    public void releaseTask(OperationHandle id) {
        if (id == null) return;
        Pair p = taskMap.remove(id);
        if (p==null){
            Logger.debug("No associated task for " + id);
        } else {
            Logger.debug("Task removed for " + id);
        }
    }

    public boolean cancelTask(OperationHandle id) {
        if (id == null) return false;
        // Removing first means a second cancel of the same handle finds nothing and returns false
        // instead of cancelling twice.
        Pair<Future, Cancelable> e = taskMap.remove(id);
        if (e == null) return false;
        // Also drops every other handle whose Future and Cancelable are the same objects, so
        // handles added together by trackTasks leave the map together. Example: handles A and B
        // tracked with future F and cancelable R; cancelTask(A) removes both A and B, then cancels
        // F and R once.
        taskMap.entrySet().removeIf((e1) -> e1.getValue().getFirst()==e.getFirst() && e1.getValue().getSecond()==e.getSecond());
        // cancel(true) may interrupt the running thread; any exception it throws is ignored so
        // that the Cancelable below still runs.
        if (e.getFirst()!=null) try { e.getFirst().cancel(true); } catch (Exception e1) {}
        // Present only when a restart Cancelable was tracked; startTask passes null here.
        if (e.getSecond()!=null) e.getSecond().cancel();
        Logger.debug("task cancelled: "+id);
        return true;
    }

    public void cancelAllTasks() {
        // Each pass removes at least the key it finds, so the loop ends once no other thread keeps
        // adding tasks. If another thread empties the map between the isEmpty check and findFirst,
        // cancelTask gets null, returns false, and the loop checks again.
        while(!taskMap.isEmpty()) {
            cancelTask(taskMap.keySet().stream().findFirst().orElse(null));
        }
    }

    /**
     * Handles that were already released or cancelled have no entry and are skipped, so the
     * combined future covers only jobs still tracked. Restart Cancelables are not part of it.
     */
    public ListenableFuture combineFutures(Collection<OperationHandle> ids ){
        return FutureCombiner.combineFutures(
                (List) ids.stream().map(taskMap::get)
                    .filter(Objects::nonNull)
                    .map(Pair::getFirst)
                    .collect(Collectors.toList()));
    }

    /**
     * The pools are static, so this stops the workers for every controller; shutdownNow interrupts
     * running jobs, and later submissions to either pool are rejected.
     */
    public static void shutdownPools() {
        immediatePool.shutdownNow();
        backgroundPool.shutdownNow();
    }

    /**
     * Delegates to this instance's check, which is false when the check is NEVER_CANCELLED.
     */
    public boolean isReadOnly(){
        return cancelCheck.isReadOnly();
    }

    public abstract boolean updateFieldValue(
            MongoConnection c , String db, String coll,
            ProgressCallback cb, DocumentNode trgNode, FieldType type, Object value);

    public abstract boolean renameField(
            MongoConnection c, String db, String coll,
            ProgressCallback cb, DocumentNode trgNode, String val);

    public abstract boolean renameField(
            MongoConnection c,String db, String coll,
            ProgressCallback cb, DocumentNode trgNode, String oldName, String newName, DocumentScope scope);

    public abstract OperationHandle refreshDocument(
            MongoConnection c, String db, String coll,
            RootDocument doc,
            BasicDBObject query,
            ProgressCallback cb);

    public abstract OperationHandle showCurrentOperations(
            MongoConnection conn, String activeDbName, ProgressCallback activeCallback, boolean activeOperations, boolean showSystemThreads,
            CurrentOpQuery currentOpQuery,
            Runnable onDone);

    public abstract boolean loadIndexInfo(
            MongoConnection c, String db,
            String oldName, String newName,
            ProgressCallback cb);

    public abstract boolean insertFromJson(MongoConnection c, String db, String coll, String docId, BiConsumer<Throwable, RootDocument> entryCallback) throws JsonParseException;

    public abstract boolean loadFullDocument(MongoConnection c, String db, String coll, RootDocument doc, Consumer<Throwable> fieldConsumer);

    public abstract boolean loadBinaryFromFile(MongoConnection c, String db, String coll, ProgressCallback cb, DocumentNode node, File file, Consumer<Exception> errHandler);

    public abstract boolean editValue(
            MongoConnection c,String db, String coll,
            ProgressCallback cb, DocumentNode trgNode, String oldKey, Object value, DocumentScope validator, boolean isDynamic);

    public abstract String addField(
            MongoConnection c,String db, String coll,
            ProgressCallback cb, ObjectNode trgNode, String key, FieldType type, String keyRaw, Object value, DocumentScope validator);

    public abstract boolean addNewValue(
            MongoConnection c,String db, String coll,
            ProgressCallback cb, DocumentNode trgNode, List elements, int index, DocumentNode root, DocumentScope validator, String newLabel, Function resolver);

    public abstract void writeBinaryFieldToFile(DocumentNode node, File file, Consumer<Exception> errorReporter, Runnable onSuccess);

    /**
     * OBJECT and ARRAY produce empty container nodes and ignore value; every other type produces a
     * plain node holding value.
     */
    protected static DocumentNode createNode(String fieldName, FieldType defaultType, Object value) {
            switch (defaultType) {
                case OBJECT:
                    return new ObjectNode(fieldName);
                case ARRAY:
                    return new ArrayNode(fieldName);
                default:
                    DocumentNode dn = new DocumentNode(fieldName, defaultType);
                    dn.setValue(value);
                    return dn;
            }
    }

    public abstract boolean removeField(MongoConnection c, String db, String coll, ProgressCallback cb, DocumentNode trgNode, String fieldName);

    /**
     * Removes one document by its _id; false when its _id is not loaded.
     */
    public abstract boolean deleteDocument(MongoConnection c, String db, String coll, RootDocument doc, Consumer<Throwable> onDone);

    public abstract boolean removeSelection(MongoConnection c,String db, String coll, TriConsumer resultCallback, Function batchBuilder, List docIds);

    public abstract void removeDocuments(MongoConnection c, String db, String coll, String filterQuery, UiThreadExecutor workPolice, Function<String, Void> task, BiConsumer<String, Throwable> onQueryDone) throws JsonParseException;

    public abstract void updateDocuments(
            MongoConnection c,String db, String coll, String query, String projection,
            boolean grid, boolean override, UiThreadExecutor progressCallback,
            Function<String, Void> asyncTaskFactory, BiConsumer<String,Throwable> queryResultCallback) throws JsonParseException;

    public abstract String copyNode(ProgressCallback cb, DocumentNode node, CopyMode valueOnly);

    public abstract String copySelection(ProgressCallback cb, List elements);

    public abstract boolean addArrayElement(
            MongoConnection c, String db, String coll,
            ProgressCallback cb, ArrayNode trgNode, FieldType type, Object value);

    public abstract boolean popArrayElement(MongoConnection c,
                                         String db, String coll,
                                         ProgressCallback cb, ArrayNode trgNode, boolean value);

    public abstract boolean removeArrayElement(
            MongoConnection c,String db, String coll,
            ProgressCallback cb, ArrayNode trgNode, String rawValue);

    public abstract boolean updateFromJson(MongoConnection c, String db, String coll, ProgressCallback cb, RootDocument doc, String fieldToIncrement) throws JsonParseException;

    public abstract OperationHandle runQuery(
            MongoConnection connection, String db, String coll,
            String query, String projection, String sort,
            int batchSize, int limit, int skip,
            int docOption,
            ProgressCallback callback) throws Exception ;

    public abstract OperationHandle reloadQuery(
            MongoConnection connection,
            BaseQuery query,
            final int batchSize,
            final int limit,
            ProgressCallback documentCallback) throws Exception;

    public abstract OperationHandle loadNextPage(MongoConnection connection,
                                                      BaseQuery query,
                                                      final int batchSize,
                                                      final int limit,
                                                      final int option,
                                                      ProgressCallback documentCallback
                                                      );

    public abstract OperationHandle findOneWithProjection(MongoConnection connection,
                                                String appQuery, String db, String coll, String docId,
                                                ProgressCallback callback) throws JsonParseException;

    public abstract OperationHandle getDocumentById(MongoConnection connection,
                                              String appQuery, String db, Object coll,
                                              ProgressCallback callback,
                                              BiConsumer onSuccessConsumer);

    public abstract OperationHandle runCursorQuery(MongoConnection connection,
                                              String query, String db, String collection,
                                              int flag, int skip, UiThreadExecutor callback,
                                              TriConsumer onDone) throws JsonParseException;

    public abstract OperationHandle runCursorWithCallback(BaseQuery query, UiThreadExecutor callback, TriConsumer onDone);

    public abstract OperationHandle explainQuery(BaseQuery query, ExplainVerbosity verbosity, UiThreadExecutor callback, BiConsumer onDone);

    public abstract List runMongoRestore(MongoConnectionInfo target,
                                          Supplier fileStreams,
                                          OperationTracker opTracker,
                                          BackgroundOperation readLength,
                                          BsonImportTask parsingComplete);

    public abstract OperationHandle runMongoDump(MongoConnection connection,
                                                     ExportJob exportJob,
                                                     MongoDump mongoDumpTool,
                                                     BackgroundOperation target,
                                                     Map<String, BackgroundOperation> readLengths,
                                                     Map<Pair<String, String>, BackgroundOperation> readLengthsByPair)
            throws Exception ;

    public OperationHandle startExportJob(MongoConnection connection,
                                    ExportJob exportJob,
                                    MongoDump mongoDumpTool,
                                    BackgroundOperation target)
            throws Exception {
        // Both maps are built from a function that returns target for any key, so progress for
        // each database and for each (database, collection) pair all reports to the single
        // BackgroundOperation given here.
        return runMongoDump(connection, exportJob, mongoDumpTool, target,
                new ComputingMap(s->target), new ComputingMap(s->target));
    }

    public abstract OperationHandle copyCollection(MongoConnection connection,
                                            String db,
                                            String coll,
                                            ProgressCallback cb,
                                            MongoConnection targetConnection,
                                            String targetDb,
                                            String targetCollection,
                                            DocumentInsertionMode insertMode,
                                            boolean upsertIfMissing,
                                            boolean ordered
                                            );

    public abstract OperationHandle copyView(ViewDefinition view, ProgressCallback cb, MongoConnection c, String db, String viewName);

    public abstract OperationHandle validateJsonAsync(String taskName, ProgressCallback cb);

    public abstract OperationHandle runExport(ExportRunner runner, ProgressCallback callback);

    public abstract OperationHandle runExport(ExportRunner runner, ProgressCallback callback, JobType jobType);

    public abstract OperationHandle runQueryExport(ExportRunner runner, ProgressCallback callback, boolean ascending);

    public abstract OperationHandle runImport(ExportRunner runner, ProgressCallback callback);

    public abstract OperationHandle runQueryExport(ExportRunner runner, ProgressCallback callback);

    public abstract OperationHandle runBackgroundTask(CancellableTask cancellable, BackgroundOperation errorHandler);

    public abstract OperationHandle runTask(ProgressCallback callback, CancellableTask cancellable);

    public abstract EditorFactory getEditorFactory();

    public abstract boolean validateJson(String doc) throws JsonParseException;

    public abstract String serializeNode(DocumentNode node, DumpOption option);

    // Separates whole documents from fields inside other documents and fills in the counts.
    protected void collectGroups(List nodes, LinkedHashSet roots, LinkedHashMap aggregations, SelectionCounts counts){
        // Collects non-root nodes under their RootDocument, keyed in the order those roots are
        // first seen.
        LinkedHashMap nonRoots = new LinkedHashMap();
        for (DocumentNode node : (List<DocumentNode>) nodes) {
            if(node instanceof RootDocument){
                roots.add(node);
            } else {
                RootDocument key = node.getRoot();
                // A node with no root is left out of every output and out of the counts.
                if(key != null){
                    List values = (List)nonRoots.get(key);
                    if(values == null){
                        values = new ArrayList();
                        nonRoots.put(key, values);
                    }
                    values.add(node);
                }
            }
        }

        // A whole document selected together with some of its own fields takes precedence: those
        // fields are removed, since the document already covers them. The copy into keyList walks
        // every entry of roots, including any the caller put there before.
        final ArrayList keyList = new ArrayList();
        roots.forEach(k->keyList.add(k));
        keyList.forEach(k->nonRoots.remove(k));

        int totalFields = 0;
        for (Object key : nonRoots.keySet()) {
            RootDocument group = (RootDocument) key;
            // Example: fields a and b of document D plus element 1 of D's array tags give the list
            // [a, b] and the map {tags: [1]}, which adds 3 to totalFields.
            Pair docs = splitIndependentDocuments((List)nonRoots.get(group));
            if(docs != null) {
                aggregations.put(group, docs);
                totalFields += ((List)docs.getFirst()).size();
                for (Object arr : ((Map)docs.getSecond()).keySet()) {
                    totalFields += ((List)((Map)docs.getSecond()).get(arr)).size();
                }
            }
        }

        int totalDocs = roots.size();
        // partialDocuments is the size of aggregations after this call, so it also counts any
        // entries the caller passed in.
        int totalArrays = aggregations.size();

        // counts may be null when the caller only needs roots and aggregations filled.
        if (counts != null) {
            counts.wholeDocuments = totalDocs;
            counts.fieldCount = totalFields;
            counts.partialDocuments = totalArrays;
        }
    }

    /**
     * Returns the distinct root documents of the given nodes in first-seen order; null nodes and
     * nodes with no root are skipped. Example: fields x and y of D1 and field z of D2 give {D1,
     * D2}.
     */
    public static LinkedHashSet collectParentGroups(List nodes) {
        LinkedHashSet parents = new LinkedHashSet();
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            DocumentNode node = (DocumentNode) it.next();
            if (node == null) continue;
            RootDocument parent = node.getRoot();
            if(parent !=null && !parents.contains(parent)){
                parents.add(parent);
            }
        }
        return parents;
    }

    // Drops nodes nested in other selected nodes; array elements become indices grouped by their array.
    private Pair splitIndependentDocuments(List nodes) {
        List newlist = new ArrayList();
        Iterator iterator = nodes.iterator();
        while (iterator.hasNext()) {
            DocumentNode doc = (DocumentNode) iterator.next();
            boolean fl = false;
            // Keeps only nodes that have no ancestor in the same list. Each node is tested against
            // every node, so the cost grows with the square of the list size. Example: [tags,
            // tags.0, name] becomes [tags, name].
            for (Iterator it = nodes.iterator(); it.hasNext();) {
                DocumentNode par = (DocumentNode) it.next();
                if (doc.isDescendantOf(par)) {
                    fl = true;
                    break;
                }
            }
            if (!fl) newlist.add(doc);
        }
        // The second pass moves array elements out of the list, turning each into an integer index
        // under its parent ArrayNode; other nodes stay in place.
        final Map arraysAndIndices = new HashMap();
        int i = 0;
        while (i < newlist.size()) {
            DocumentNode doc = (DocumentNode) newlist.get(i);
            if (!doc.isArrayChild()) {
                ++i;
                continue;
            }
            // Removing at i shifts the next node into position i, so i is not advanced on this
            // path.
            newlist.remove(i);
            // An array child whose parent is not an ArrayNode is dropped from both outputs.
            if (!(doc.getParent() instanceof ArrayNode)) continue;
            ArrayNode ar = (ArrayNode) doc.getParent();
            List indices = (List) arraysAndIndices.get(ar);
            if (indices == null) {
                indices = new ArrayList();
                arraysAndIndices.put(ar, indices);
            }
            // The index is the element's name parsed as an integer. A non-numeric name is left out
            // of the array's list, though the list itself has already been created.
            try {
                indices.add(Integer.parseInt(doc.getName()));
            } catch (NumberFormatException e) {
            }
        }
        return new Pair(newlist, arraysAndIndices);
    }

    public abstract OperationHandle mergeDocuments(List<DocumentNode> selection, List<DocumentNode> clipboard,
                                               CopyDirection operation, boolean overwrite,
                                               MongoConnection conn1, String db1, String coll1,
                                               MongoConnection conn2, String db2, String colle2,
                                               ProgressCallback callback, boolean parsedMode, boolean silent);

    public abstract boolean copyField(DocumentNode node,
                                     CopyDirection direction, Object basePath,
                                     MongoConnection sourceConn, String srcDb, String srcColl,
                                     MongoConnection targetConn, String destDb, String destColl,
                                     ProgressCallback bgCallback, boolean parsedMode
                                     );

    public abstract boolean copyArrayElements(List nodeList, CopyDirection saveAs, Object replaceId,
                                      MongoConnection connection, String dumpTarget, String srcDatabase,
                                      MongoConnection sourceConnection, String dumpMonitor, String targetDatabase,
                                      ProgressCallback targetCollection, boolean callback);

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Routes Object.clone through copyController so that both ways of copying behave the same.
        return copyController();
    }
}
