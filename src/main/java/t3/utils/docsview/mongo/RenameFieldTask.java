package t3.utils.docsview.mongo;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;

/**
 * Renames a field with a \$rename update, in one document or, with multi, in every match.
 */
class RenameFieldTask extends ReadOnlyCheckedTask {
    final MongoConnection connection;
    final String database;
    final String collection;
    final BasicDBObject query;
    final BasicDBObject update;
    final boolean multi;

    RenameFieldTask(DocsViewControllerMongo model,
            MongoConnection connection, String database, String collection,
            BasicDBObject query, BasicDBObject update, boolean multi) {
        super(model);
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        this.query = query;
        this.update = update;
        this.multi = multi;
    }

    @Override
    public void doWork() {
        DBCollection c = ((MongoClient)connection.getClient()).getDB(database).getCollection(collection);
        // Upsert is off; multi decides whether the first match or every match is renamed.
        WriteResult result = c.update(query, update, false, multi, WriteConcern.ACKNOWLEDGED);
        // Zero matches is not an error here; progress is then 0.
        progress = result.getN();
        Logger.debug(result.toString());
    }
}
