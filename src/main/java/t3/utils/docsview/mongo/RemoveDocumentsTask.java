package t3.utils.docsview.mongo;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;

/**
 * Removes the documents that match the filter; a null filter matches every document.
 */
class RemoveDocumentsTask extends ReadOnlyCheckedTask {
    final MongoConnection connection;
    final String database;
    final String collection;
    final BasicDBObject query;

    RemoveDocumentsTask(DocsViewControllerMongo model,
            MongoConnection connection, String database, String collection,
            BasicDBObject query) {
        super(model);
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        this.query = query;
    }

    @Override
    public void doWork() {
        DBCollection c = ((MongoClient)connection.getClient()).getDB(database).getCollection(collection);
        // A null filter becomes an empty one, which matches every document in the collection.
        WriteResult result = c.remove(query == null ? new BasicDBObject() : query, WriteConcern.ACKNOWLEDGED);
        // With an acknowledged write, getN holds the number of removed documents.
        progress = result.getN();
        Logger.debug(result.toString());
    }
}
