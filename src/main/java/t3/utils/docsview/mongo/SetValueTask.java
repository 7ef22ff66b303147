package t3.utils.docsview.mongo;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;

/**
 * Sets a field value. When the parent of the field must first become an object, that update runs on the document alone before the value is set in the chosen scope.
 */
class SetValueTask extends ReadOnlyCheckedTask {
    final MongoConnection connection;
    final String database;
    final String collection;
    final BasicDBObject parentUpdate;
    final BasicDBObject idQuery;
    final BasicDBObject query;
    final BasicDBObject update;
    final boolean multi;

    SetValueTask(DocsViewControllerMongo model,
            MongoConnection connection, String database, String collection,
            BasicDBObject parentUpdate, BasicDBObject idQuery, BasicDBObject query, BasicDBObject update, boolean multi) {
        super(model);
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        this.parentUpdate = parentUpdate;
        this.idQuery = idQuery;
        this.query = query;
        this.update = update;
        this.multi = multi;
    }

    @Override
    public void doWork() {
        DBCollection c = ((MongoClient)connection.getClient()).getDB(database).getCollection(collection);
        // The parent update always targets one document by _id, runs before the value update, and
        // its result is not checked.
        if (parentUpdate != null) {
            c.update(idQuery, parentUpdate, false, false, WriteConcern.ACKNOWLEDGED);
        }
        // Upsert is off; with multi every match is updated, and zero matches leaves progress at 0
        // without an error.
        WriteResult result = c.update(query, update, false, multi, WriteConcern.ACKNOWLEDGED);
        progress = result.getN();
        Logger.debug(result.toString());
    }
}
