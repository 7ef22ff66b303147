package t3.utils.docsview.mongo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.bson.types.Binary;
import org.pmw.tinylog.Logger;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import app.utils.connman.MongoConnection;

/**
 * Sets a field to the bytes of a file, as binary data. A file that cannot be read goes to the file
 * callback and leaves the document as it is.
 */
class LoadBinaryTask extends ReadOnlyCheckedTask {
    final File file;
    final Consumer fileCallback;
    final String keyPath;
    final MongoConnection connection;
    final String database;
    final String collection;
    final BasicDBObject query;

    LoadBinaryTask(DocsViewControllerMongo model, File file, Consumer fileCallback, String keyPath,
            MongoConnection connection, String database, String collection, BasicDBObject query) {
        super(model);
        this.file = file;
        this.fileCallback = fileCallback;
        this.keyPath = keyPath;
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        this.query = query;
    }

    @Override
    public void doWork() {
        byte[] bytes;
        try {
            // The whole file is read into memory before any update is sent.
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // A read failure is logged and handed to the file callback when one is set; doWork
            // then returns normally, so no update is sent.
            Logger.error(e, "Could not read {0}", file);
            if (fileCallback != null) {
                fileCallback.accept(e);
            }
            return;
        }
        DBCollection c = ((MongoClient)connection.getClient()).getDB(database).getCollection(collection);
        BasicDBObject update = new BasicDBObject("$set", new BasicDBObject(keyPath, new Binary(bytes)));
        // Upsert and multi are off: at most one matching document is changed, and none is created.
        WriteResult result = c.update(query, update, false, false, WriteConcern.ACKNOWLEDGED);
        progress = result.getN();
        // No match is turned into an error, so the callback reports it.
        if (progress < 1) {
            throw new IllegalStateException("No documents updated");
        }
        Logger.debug(result.toString());
    }
}
