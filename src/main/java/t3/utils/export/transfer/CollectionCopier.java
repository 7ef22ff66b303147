/*
 * Copies one collection into another by pairing a QueryReader over the source collection with a
 * CollectionExporter that writes to the target, then lets ExportRunner move the documents. Before
 * the transfer it can clear the target, then makes sure the target collection exists, and can copy
 * indexes. These steps use the source client together with the source database and collection
 * names.
 */
package t3.utils.export.transfer;

import app.utils.connman.MongoConnection;
import t3.utils.dataset.source.QueryReader;
import t3.utils.writer.CollectionExporter;
import app.utils.export.DocumentInsertionMode;
import t3.utils.aj.query.FindQuery;

public class CollectionCopier extends ExportRunner {
    private final QueryReader queryReader;
    private final CollectionExporter destination;
    private final boolean dropIndexes;
    private final boolean copyIndexes;

    public CollectionCopier(
            MongoConnection source,
            String sourceDatabaseName,
            String sourceCollectionName,
            MongoConnection target,
            String destinationDatabaseName,
            String destinationCollectionName,
            boolean dropExisting,
            DocumentInsertionMode writeMode,
            boolean copyIndexes
    ) {
        // dropOnClose is true, so the reader's first cleanUp marks the query with no cursor
        // timeout; isQuery false keeps the source size known for progress.
        super(
                new QueryReader(source, FindQuery.forConnection(
                        source,
                        sourceDatabaseName,
                        sourceCollectionName
                ), true, false),
                new CollectionExporter(
                        target,
                        destinationDatabaseName,
                        destinationCollectionName,
                        writeMode
                )
        );
        dropIndexes = dropExisting;
        this.copyIndexes = copyIndexes;
        // The casts recover the concrete types from the fields set by the super constructor, which
        // has to run first.
        queryReader = (QueryReader) this.source;
        destination = (CollectionExporter) this.sink;
    }

    @Override
    protected void transferDocuments()  {
        if (dropIndexes) {
            destination.clearCollection();
        }
        destination.createCollectionIfMissing(queryReader.getClient(), queryReader.collectionInfo.getDatabaseName(), queryReader.collectionInfo.getCollectionName());
        if (copyIndexes) {
            callbacks.onMessage("Copying indices");
            destination.createMissingIndexes(queryReader.getClient(), queryReader.collectionInfo.getDatabaseName(), queryReader.collectionInfo.getCollectionName());
            callbacks.onMessage("");
        }
    }
}
