package t3.utils.docsview.mongo;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;

/**
 * Runs an update query as given: the update, upsert and multi come from the user.
 */
class UpdateDocumentsTask extends ReadOnlyCheckedTask {
    final MongoConnection connection;
    final String database;
    final String collection;
    final BasicDBObject query;
    final BasicDBObject update;
    final boolean upsert;
    final boolean multi;

    UpdateDocumentsTask(DocsViewControllerMongo model,
            MongoConnection connection, String database, String collection,
            BasicDBObject query, BasicDBObject update, boolean upsert, boolean multi) {
        super(model);
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        this.query = query;
        this.update = update;
        this.upsert = upsert;
        this.multi = multi;
    }

    @Override
    public void doWork() {
        // The client is cast to MongoClient, so any other client type fails here with a
        // ClassCastException.
        DBCollection c = ((MongoClient)connection.getClient()).getDB(database).getCollection(collection);
        // ACKNOWLEDGED waits for the server's reply, so getN holds a real count. With multi false
        // at most one document changes, and with upsert true an unmatched query inserts one.
        WriteResult result = c.update(query, update, upsert, multi, WriteConcern.ACKNOWLEDGED);
        // Stored in the inherited progress field, which UpdateDocumentsCallback turns into its
        // message.
        progress = result.getN();
        Logger.debug(result.toString());
    }
}
