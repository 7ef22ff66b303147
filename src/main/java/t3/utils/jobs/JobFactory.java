/*
 * Builds ExportRunners that read JSON documents and write them into one MongoDB collection: each
 * overload wraps its input in a JsonDocumentSource and pairs it with a CollectionExporter for the
 * given database, collection and insertion mode. The overloads differ only in where the JSON comes
 * from, a string, a file path or any DataSource, and in whether the target is reached through a
 * MongoConnection or a CachedConnectionProvider.
 */
package t3.utils.jobs;

import java.nio.file.Path;

import app.utils.connman.CachedConnectionProvider;
import app.utils.connman.MongoConnection;
import app.utils.export.StringSource;
import app.utils.export.DataSource;
import app.utils.export.DocumentInsertionMode;
import app.utils.export.FileExportTarget;
import t3.utils.export.transfer.ExportRunner;
import t3.utils.dataset.source.JsonDocumentSource;
import t3.utils.writer.CollectionExporter;

public class JobFactory {


    /**
     * The content string itself is the JSON, not a path to it.
     */
    public static ExportRunner create(String content, MongoConnection ttype, String dbName, String colName, DocumentInsertionMode mode){
        return new ExportRunner(
                new JsonDocumentSource(new StringSource(content)),
                new CollectionExporter(ttype, dbName, colName, mode));
    }

    /**
     * Reads the JSON from the file at sourceFile through FileExportTarget.
     */
    public static ExportRunner create(Path sourceFile, MongoConnection ttype, String dbName, String colName,
                                             DocumentInsertionMode mode){
        return new ExportRunner(
                new JsonDocumentSource(FileExportTarget.of(sourceFile)),
                new CollectionExporter(ttype, dbName, colName, mode));
    }

    public static ExportRunner create(DataSource source, MongoConnection ttype, String dbName, String colName,
                                             DocumentInsertionMode mode){
        return new ExportRunner(
                new JsonDocumentSource(source),
                new CollectionExporter(ttype, dbName, colName, mode));
    }

    /**
     * Only overload that reaches the target through a connection provider.
     */
    public static ExportRunner create(DataSource source, CachedConnectionProvider provider, String dbName,
                                             String colName, DocumentInsertionMode mode){
        return new ExportRunner(
                new JsonDocumentSource(source),
                new CollectionExporter(provider, dbName, colName, mode));
    }

}
