/*
 * Writes documents into one target MongoDB collection through the legacy driver, batching the
 * inserts and applying a DocumentInsertionMode when _id values clash. open obtains the connection,
 * either the one given or one acquired from the provider, and first drops the collection in
 * DROP_EXISTING_COLLECTION mode. writeDocument assigns ids and buffers documents, submitDocument
 * sends each full batch as an unordered bulk insert on a three-thread pool, onSkip waits for those
 * batches and writes the remainder, and close shuts down the pool and releases the connection;
 * callers therefore go open, writeDocument repeatedly, onSkip, close. Duplicate-key failures in a
 * batch are resent through insertDocuments, and the other public methods copy collation and
 * indexes from a source collection.
 */
package t3.utils.writer;

import com.mongodb.BasicDBObject;
import com.mongodb.BulkWriteError;
import com.mongodb.BulkWriteException;
import com.mongodb.BulkWriteOperation;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.DefaultDBEncoder;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;
import com.mongodb.MongoSocketException;
import com.mongodb.WriteConcern;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Collation;
import com.mongodb.client.model.CreateCollectionOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.lang3.Validate;
import org.bson.types.ObjectId;
import org.pmw.tinylog.Logger;

import app.utils.MongoHelper;
import app.utils.NamedThread;
import app.utils.connman.CachedConnectionProvider;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionException;
import t3.utils.r.DocumentConverter;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.bson.text.StringCodecFactory;
import t3.utils.jobs.JobException;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.document.ObjectNode;
import app.utils.export.DocumentInsertionMode;
import t3.utils.index.CollectionIndexes;
import t3.utils.settings.AppSettings;

public final class CollectionExporter implements DocumentSink {
    /** Supplies the target connection when none was given directly */
    private final CachedConnectionProvider connectionProvider;

    /**
     * Set only when connect acquired the connection from the provider; close then detaches from
     * the provider, and open resets it first.
     */
    private boolean ownsConnection = false;
    /**
     * Either the connection passed in or one acquired in connect; once set it is kept, so a later
     * open reuses it without asking the provider again.
     */
    private MongoConnection connection;
    private final String databaseName;
    private final String collectionName;
    private final DocumentInsertionMode documentInsertionMode;
    private final boolean closeConnectionOnClose;
    /**
     * Assigned by connect and used by every bulk write and by clearCollection, so open must run
     * before any write.
     */
    private DBCollection collection = null;
    /**
     * Used only to measure each document's encoded BSON size for the batch byte limit; it is
     * replaced if resetting it after an encoding error fails.
     */
    private DefaultDBEncoder encoder = new DefaultDBEncoder();

    /**
     * The batch being filled; submitDocument swaps in a new list rather than clearing this one,
     * because the async write still reads the old one.
     */
    private ArrayList pendingDocuments = new ArrayList();
    /**
     * Sum of the encoded sizes of the documents in pendingDocuments.
     */
    private int pendingBytes = 0;
    private ThreadPoolExecutor executor;
    /**
     * Futures of submitted batches; writeDocument joins and drops the finished ones so an earlier
     * batch's failure surfaces on a later call, and onSkip joins all of them.
     */
    private final List pendingFutures = new ArrayList();

    public CollectionExporter(final CachedConnectionProvider connectionProvider, final String databaseName, final String collectionName, final DocumentInsertionMode documentInsertionMode) {
        this(connectionProvider, null, databaseName, collectionName, documentInsertionMode, false);
    }

    public CollectionExporter(final MongoConnection targetConnection, final String databaseName, final String collectionName, final DocumentInsertionMode documentInsertionMode) {
        this(null, targetConnection, databaseName, collectionName, documentInsertionMode, false);
    }

    public CollectionExporter(final MongoConnection targetConnection, final String databaseName, final String collectionName, final DocumentInsertionMode documentInsertionMode, final boolean closeConnectionOnClose) {
        this(null, targetConnection, databaseName, collectionName, documentInsertionMode, closeConnectionOnClose);
    }

    private CollectionExporter(final CachedConnectionProvider connectionProvider, final MongoConnection targetConnection,
                               final String databaseName, final String collectionName,
                               final DocumentInsertionMode documentInsertionMode, final boolean closeConnectionOnClose) {
        Validate.isTrue((connectionProvider != null) ^ (targetConnection != null), "Exactly one of the arguments 'connectionProvider' and 'targetConnection' must be non-null");
        Validate.notNull(databaseName);
        Validate.notNull(collectionName);
        Validate.notNull(documentInsertionMode);

        this.connectionProvider = connectionProvider;
        this.connection = targetConnection;
        this.databaseName = databaseName;
        this.collectionName = collectionName;
        this.documentInsertionMode = documentInsertionMode;
        // Created eagerly; open replaces it when close has shut it down.
        this.executor = createExecutor();
        this.closeConnectionOnClose = closeConnectionOnClose;
    }

    private ThreadPoolExecutor createExecutor() {
        // A SynchronousQueue holds no tasks, so while all three threads are busy CallerRunsPolicy
        // runs the next batch on the calling thread. That blocks writeDocument until the batch
        // finishes and caps in-flight batches at four.
        return new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>(), r -> new NamedThread(r, "Examplesoft bulk insertion thread"), new ThreadPoolExecutor.CallerRunsPolicy());
    }

    @Override
    public void open()  {
        ownsConnection = false;
        // A shut-down ThreadPoolExecutor rejects new tasks, so reopening after close needs a fresh
        // pool.
        if (executor.isShutdown()) {
            executor = createExecutor();
        }
        try {
            connect();
        } catch (Exception e) {
            throw new JobException(e);
        }
    }

    private void connect() {
        try {
            if (connection == null) {
                // A null from the provider becomes a ConnectionException, which the handler below
                // turns into a JobException.
                connection = connectionProvider.acquireConnection();
                if (connection == null) {
                    throw new ConnectionException("Connection not available.");
                }
                ownsConnection = true;
            }
            final MongoClient client = (MongoClient) connection.getClient();
            final DB database = client.getDB(databaseName);
            // This runs on every open in this mode, so reopening the same exporter drops whatever
            // earlier opens wrote.
            if (documentInsertionMode == DocumentInsertionMode.DROP_EXISTING_COLLECTION) {
                if (database.collectionExists(collectionName)) {
                    final DBCollection existingCollection = database.getCollection(collectionName);
                    existingCollection.drop();
                }
            }

            collection = database.getCollection(collectionName);
        } catch (final MongoSocketException e) {
            throw new JobException("Connection error to target database!", e);
        } catch (final MongoException e) {
            throw new JobException("Target database error!", e);
        } catch (final IllegalStateException e) {
            throw new JobException("Connection to target database was closed!", e);
        } catch (final ConnectionException e) {
            throw new JobException("Couldn't connect to target!", e);
        } catch (final Exception e) {
            Logger.error(e, "An error occurred while connecting to target database");
            throw new JobException("An error occurred while connecting to target database", e);
        }
    }

    /**
     * Fails with the first write error that is not a duplicate key. Otherwise it looks up each
     * clashing document by its error index in retryDocuments, which must be the exact list that
     * was inserted, in the same order, and hands those documents to insertDocuments. For example,
     * errors at indexes 3 and 17 of a 1000-document batch resend just those two documents. Any
     * failure here, a JobException included, is wrapped in a new JobException.
     */
    private void handleBulkWriteException(final BulkWriteException ex, final List retryDocuments, final SkipListener skipListener) throws JobException {
        try {
            // duplicate key errors (code 11000) are handled according to the insertion mode
            final Optional firstError = ex.getWriteErrors().stream().filter((e) -> e.getCode() != 11000).findFirst();
            if(firstError.isPresent()) {
                throw new JobException(((BulkWriteError) firstError.get()).getMessage());
            }
            insertDocuments(
                    (List<DBObject>) ex.getWriteErrors().stream().map(e -> (DBObject) retryDocuments.get(e.getIndex())).collect(Collectors.toList()),
                    skipListener
            );
        } catch (final Throwable e2) {
            throw new JobException(e2);
        }
    }

    /**
     * Clear the target collection.
     */
    public void clearCollection() {
        // An empty query matches every document, so all documents are removed while the collection
        // itself stays.
        collection.remove(new BasicDBObject());
    }

    public void createCollectionIfMissing(final MongoClient sourceClient, final String sourceDatabase, final String sourceCollection) {
        // Names are compared ignoring case, so a target collection whose name differs only in case
        // counts as present and nothing is created.
        if (collectionExists()) {
            return;
        }

        final Collation collation = MongoHelper.getCollectionCollation(sourceClient, sourceDatabase, sourceCollection);
        final MongoDatabase database = ((MongoClient) connection.getClient())
            .getDatabase(databaseName);

        final CreateCollectionOptions options = new CreateCollectionOptions();
        // An empty collation document means the source has no collation, so the default options
        // are kept.
        if (!collation.asDocument().isEmpty()) {
            options.collation(collation);
        }
        database.createCollection(collectionName, options);
    }

    private boolean collectionExists() {
        for (final String collection : ((MongoClient) connection.getClient())
            .getDatabase(databaseName).listCollectionNames()) {
            if (collection.equalsIgnoreCase(collectionName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Source and target indexes are matched by name only, so a same-named target index with a
     * different definition is left as it is.
     */
    public void createMissingIndexes(final MongoClient sourceClient, final String sourceDatabaseName, final String sourceCollectionName) {
        final DBCollection sourceCollection = sourceClient.getDB(sourceDatabaseName).getCollection(sourceCollectionName);
        final DBCollection targetCollection = ((MongoClient) connection.getClient())
            .getDB(databaseName).getCollection(collectionName);

        final Set<Object> existingIndexes = targetCollection.getIndexInfo().stream()
            .map(index -> index.get("name"))
            .collect(Collectors.toSet());
        Logger.debug("Already existing indexes: {0}", existingIndexes);

        final List<DBObject> indexesToCreate = sourceCollection.getIndexInfo().stream()
            .filter(index -> !existingIndexes.contains(index.get("name")))
            .collect(Collectors.toList());
        // Version 2 index specs are used on servers from 3.4 on, and version 1 below that.
        int indexVersion = connection.isServerVersionAtLeast(3, 4) ? 2 : 1;
        for (final DBObject index : indexesToCreate) {
            try {
                createIndex(targetCollection, index, indexVersion);
            } catch (final Exception e) {
                // A featureCompatibilityVersion failure lowers the version to 1 for this index and
                // every later one, because indexVersion is never raised again; a second failure
                // propagates.
                if (e.getMessage().contains("featureCompatibilityVersion") && indexVersion > 1) {
                    Logger.debug(e, "failed to create an index with version {0}, downgrading to version 1 and retrying", indexVersion);
                    indexVersion = 1;
                    createIndex(targetCollection, index, indexVersion);
                } else {
                    throw e;
                }
            }
        }
    }

    private void createIndex(final DBCollection collection, final DBObject index, final int indexVersion) {
        final CollectionIndexes spec = buildIndexSpec(index, indexVersion);
        // buildIndexSpec returns null for a key that ends up with no fields, and such an index is
        // skipped.
        if (spec != null) {
            collection.createIndex(
              DocumentConverter.toDBObject(spec.getKeys()),
              DocumentConverter.toDBObject(spec.getOptions())
            );
        }
    }

    /**
     * Splits an index info document into the key document and the remaining fields as options,
     * adjusting the version fields for the target server.
     */
    private CollectionIndexes buildIndexSpec(final DBObject dbindex, final int indexVersion) {
        boolean unique = true;
        final RootDocument documentModel = DocumentConverter.toDocument(dbindex, "");

        final DocumentNode key = documentModel.getChild("key");
        final DocumentNode version = documentModel.getChild("v");

        if (null != version) {
            // Overwrites the source's index version with the one chosen for the target server.
            version.setValue(new Integer(indexVersion));
        }
        final DocumentNode dsphereIndexVersion = documentModel.getChild("2dsphereIndexVersion");
        if (null != dsphereIndexVersion) {
            final Object value = documentModel.getFieldValue("2dsphereIndexVersion");
            if (value instanceof Number) {
                // A value of 3 is removed from the options entirely; any other numeric value
                // becomes 1 on servers older than 2.6.
                if (((Number) value).intValue() == 3) {
                    documentModel.removeFieldByName("2dsphereIndexVersion");
                } else if (!connection.hasMinimumVersion(2, 6)) {
                    dsphereIndexVersion.setValue(new Integer(1));
                }
            }
        }

        boolean isTextIndex = false;
        final CollectionIndexes collectionIndex = new CollectionIndexes();
        if (key instanceof ObjectNode) {
            final ArrayList keys = (ArrayList) ((ObjectNode) key).getFields();
            if (1 == keys.size() && "_id".equals(((DocumentNode) keys.get(0)).getName())) {
                unique = !connection.hasMinimumVersion(3, 3);
            }

            // Rewrites a stored text key into weighted field keys. For key {_fts: "text", _ftsx:
            // 1} and weights {title: 1, body: 2}, _fts sets the flag at ii 0; at ii 1 the weights
            // are inserted at positions 2 and 3 as "text" entries, and removing ii 1 then ii 0
            // leaves {title: "text", body: "text"}. This relies on _ftsx directly following _fts.
            for (int ii = 0; ii < keys.size(); ++ii) {
                final DocumentNode field = (DocumentNode) keys.get(ii);
                if (field.getName().equals("_fts") && field.getValue().equals("text")) {
                    isTextIndex = true;
                } else if (isTextIndex && field.getName().equals("_ftsx")) {
                    int weightsIndex = 0;
                    final DocumentNode weights = documentModel.getChild("weights");
                    if (weights instanceof ObjectNode) {
                        for (final DocumentNode weight : (List<DocumentNode>) ((ObjectNode) weights).getFields()) {
                            ++weightsIndex;
                            keys.add(weightsIndex + ii, new DocumentNode(key, weight.getName(),
                                FieldType.STRING, "text"));
                        }
                    }
                    keys.remove(ii);
                    keys.remove(ii - 1); //it hits _fts as well
                    break;
                }
            }

            // A key left with no fields yields no spec.
            if (!key.hasChildren()) {
                return null;
            }
            collectionIndex.setKeys(new RootDocument((ObjectNode) key));
        }
        // The key must not reappear among the options; ns is dropped too because it names the
        // source namespace.
        if (key != null) {
            documentModel.removeField(key);
        }
        documentModel.removeFieldByName("ns");
        collectionIndex.setOptions(documentModel);
        collectionIndex.setUnique(Boolean.valueOf(unique));

        @SuppressWarnings("resource") final EncoderRegistry codecRegistry = StringCodecFactory.createLegacyCompactRegistry();
        // The legacy registry only renders the remaining options for the debug log.
        Logger.debug("creating index: {0}", codecRegistry.serialize(documentModel));
        return collectionIndex;
    }

    /**
     * Retries documents that hit a duplicate key, according to the insertion mode. ABORT fails and
     * names the first document's _id, SKIP only reports the count, OVERWRITE_EXISTING replaces
     * each document matched by _id, and INSERT_WITH_NEW_ID_ON_CLASH inserts the documents again
     * with freshly generated ids.
     */
    private void insertDocuments(final List documents, final SkipListener skipListener) throws JobException {
        if (documents.isEmpty()) {
            return;
        }

        if (documentInsertionMode == DocumentInsertionMode.ABORT) {
            final String s = "The target collection already contains object with _id:\n" + ((DBObject) documents.get(0)).get("_id").toString();
            throw new JobException(s, null);
        } else if (documentInsertionMode == DocumentInsertionMode.OVERWRITE_EXISTING) {
            // do nothing now, when we should overwrite we need to add separate updates to a bulk write operation
        }else if (documentInsertionMode == DocumentInsertionMode.SKIP) {
            skipListener.documentsSkipped(documents.size());
            return;
        } else if (documentInsertionMode == DocumentInsertionMode.INSERT_WITH_NEW_ID_ON_CLASH) {
            documents.forEach((Consumer<DBObject>) d -> d.put("_id", newDocumentId()));
        }

        final BulkWriteOperation operation = collection.initializeUnorderedBulkOperation();
        if (this.documentInsertionMode == DocumentInsertionMode.OVERWRITE_EXISTING) {
            documents.forEach((Consumer<DBObject>) d -> operation.find(new BasicDBObject("_id", d.get("_id"))).replaceOne(d));
        } else if (documentInsertionMode == DocumentInsertionMode.INSERT_WITH_NEW_ID_ON_CLASH) {
            documents.forEach((Consumer<DBObject>) operation::insert);
        }

        try {
            final WriteConcern writeConcern = WriteConcern.ACKNOWLEDGED;
            // Errors from this second write are not retried; they are wrapped in a JobException.
            operation.execute(writeConcern);
        } catch (Throwable e) {
            throw new JobException(e);
        }
    }

    @Override
    public void writeDocument(final RootDocument metaData, final DBObject pojo, final SkipListener skipListener) {
        // Joining the finished batches here makes an earlier batch's failure throw on the next
        // document instead of only at the end.
        for (final Iterator it = pendingFutures.iterator(); it.hasNext(); ) {
            final CompletableFuture future = (CompletableFuture) it.next();
            if (future.isDone()) {
                it.remove();
                awaitFuture(future);
            }
        }

        // ALWAYS_INSERT_WITH_NEW_ID replaces any existing _id, and in every mode a document
        // without an _id gets one of the configured type.
        if (documentInsertionMode == DocumentInsertionMode.ALWAYS_INSERT_WITH_NEW_ID || !pojo.containsField("_id")) {
            pojo.put("_id", newDocumentId());
        }

        // Reached only when _id is present but null and the mode keeps existing ids; such a
        // document is counted as skipped and is not written.
        if (pojo.containsField("_id") && pojo.get("_id") == null) {
            skipListener.documentSkipped();
            return;
        }

        // A partial BasicDBObject is copied into a new BasicDBObject; other documents are written
        // as given.
        final DBObject document = (!pojo.isPartialObject() || !(pojo instanceof BasicDBObject))
            ? pojo
            : new BasicDBObject((BasicDBObject) pojo);

        // The returned future is already complete unless this document caused the previous batch
        // to be submitted.
        pendingFutures.add(submitDocument(document, skipListener));
    }

    private Object newDocumentId() {
        // The id type comes from the application settings; any type not listed gets a plain
        // ObjectId.
        switch (AppSettings.getInstance().getDefaultIdType()) {
            case STRING_OBJECT_ID:
                return new ObjectId().toString();
            case STRING_UUID:
                return UUID.randomUUID().toString();
            case UUID:
                return UUID.randomUUID();
            default:
                return new ObjectId();
        }
    }

    // Collects documents and writes a full batch asynchronously once it reaches the count or size limit
    private CompletableFuture submitDocument(final DBObject d, final SkipListener skipListener) {
        final int MAX_BULK_OPERATION_COUNT = 1000;
        final int MAX_BULK_OPERATION_SIZE_BYTES = 8 * 1024 * 1024;

        CompletableFuture future = CompletableFuture.completedFuture(null);
        int dSize;
        try {
            // Encoding is done only to measure the size that counts toward the 8 MiB batch limit.
            dSize = encoder.encode(d).length;
        } catch (IllegalArgumentException error) {
            // An unencodable document is charged 16 MiB, which exceeds the limit by itself. Any
            // pending batch is therefore sent first, and the next document then sends this one in
            // a batch of its own.
            dSize = 16 * 1024 * 1024;
            try {
                // done resets the encoder after the failed encode; if that throws, a new encoder
                // replaces it.
                encoder.done();
            } catch (Throwable e) {
                encoder = new DefaultDBEncoder();
            }
        }

        // The check runs before the current document is added, so a batch never exceeds 1000
        // documents: the 1001st document submits the first 1000 and starts the next batch.
        // Likewise, 8,000,000 pending bytes plus a 400,000-byte document exceed 8,388,608 and
        // trigger a send. The non-empty test keeps an oversized first document from submitting an
        // empty batch.
        if((pendingDocuments.size() >= MAX_BULK_OPERATION_COUNT || pendingBytes + dSize > MAX_BULK_OPERATION_SIZE_BYTES) && !pendingDocuments.isEmpty()) {
            // handleBulkWriteException indexes into this same list, so the list must not change
            // after the swap.
            final ArrayList documents = pendingDocuments;
            pendingDocuments = new ArrayList();
            pendingBytes = 0;
            // Runs on the pool, or on the calling thread when all three pool threads are busy.
            future = CompletableFuture.runAsync(() -> {
                final BulkWriteOperation operation = collection.initializeUnorderedBulkOperation();
                documents.forEach((Consumer<DBObject>) operation::insert);
                Logger.debug("Submitting bulkWrite operation");

                try {
                    final WriteConcern writeConcern = WriteConcern.ACKNOWLEDGED;
                    operation.execute(writeConcern);
                } catch (final JobException e) {
                    throw e;
                } catch (final BulkWriteException e) {
                    handleBulkWriteException(e, documents, skipListener);
                } catch (final MongoSocketException e) {
                    throw new JobException("Connection error to target database!", e);
                } catch (final MongoException e) {
                    throw new JobException("Target database error!", e);
                } catch (final IllegalStateException e) {
                    throw new JobException("Connection to target database was closed!", e);
                } catch (final Exception e) {
                    throw new JobException("An error occurred while writing to target database", e);
                }
            }, executor);
        }

        // The current document waits in the new batch until a later document or onSkip sends it.
        pendingDocuments.add(d);
        pendingBytes += dSize;
        return future;
    }

    @Override
    public void onSkip(final SkipListener skipListener) throws JobException {
        // Waits for every submitted batch first, then writes the remaining batch synchronously on
        // the calling thread.
        pendingFutures.forEach((Consumer<CompletableFuture>) CollectionExporter::awaitFuture);
        if(!pendingDocuments.isEmpty()) {
            final BulkWriteOperation operation = collection.initializeUnorderedBulkOperation();
            pendingDocuments.forEach((Consumer<DBObject>) operation::insert);

            try {
                final WriteConcern writeConcern = WriteConcern.ACKNOWLEDGED;
                operation.execute(writeConcern);
            } catch (final JobException e) {
                throw e;
            } catch (final BulkWriteException e) {
                // pendingDocuments is cleared only in the finally block, which runs after this
                // lookup by error index.
                handleBulkWriteException(e, pendingDocuments, skipListener);
            } catch (final MongoSocketException e) {
                throw new JobException("Connection error to target database!", e);
            } catch (final MongoException e) {
                throw new JobException("Target database error!", e);
            } catch (final IllegalStateException e) {
                throw new JobException("Connection to target database was closed!", e);
            } catch (final Exception e) {
                throw new JobException("An error occurred while writing to target database", e);
            } finally {
                // Cleared even when the write fails, so a later call does not resend these
                // documents.
                pendingDocuments.clear();
                pendingBytes = 0;
            }
        }
    }

    @Override
    public void close() {
        // shutdown does not wait for running batches, and close does not write pendingDocuments,
        // so onSkip must run before close.
        executor.shutdown();
        // Only the constructor that takes closeConnectionOnClose can set this; the other
        // constructors pass false.
        if(closeConnectionOnClose) {
            Logger.debug("DocumentExporterToCollection: closing target connection");
            connection.close();
        }

        // The provider is detached only when this instance acquired the connection in connect.
        if(ownsConnection && connectionProvider != null) {
            this.connectionProvider.detach();
        }
    }

    /**
     * join wraps a batch's exception in a CompletionException. Unwrapping it lets a JobException
     * from the batch reach the caller unchanged, and any other cause is wrapped in a JobException.
     */
    private static void awaitFuture(final CompletableFuture future) throws JobException {
        try {
            future.join();
        } catch (CancellationException e) {
            throw new JobException("Operation cancelled", e);
        } catch (CompletionException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof JobException) {
                throw (JobException) cause;
            }
            throw new JobException(cause != null ? cause : e);
        } catch (final JobException e) {
            throw e;
        } catch (final Throwable e) {
            throw new JobException(e);
        }
    }
}
