/*
 * Deletes one element, by index, from an array in a single MongoDB document found by _id, using
 * two acknowledged updates. The first update overwrites the element with a marker. If that update
 * matched no document, the task fails. Otherwise the second update removes the marker, and its
 * match count becomes the task's progress.
 */
package t3.utils.docsview.mongo;

import java.util.List;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.bson.types.ObjectId;

import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;
import app.utils.document.ArrayNode;

/**
 * Removes the array element at an index: the element is set to a new ObjectId, which is then
 * pulled from the array, so other elements (nulls included) stay.
 */
class RemoveElementTask extends ReadOnlyCheckedTask {
    final MongoConnection connection;
    final String database;
    final String collection;
    final Object id;
    final List<String> path;
    final String index;
    final ArrayNode array;

    RemoveElementTask(DocsViewControllerMongo model,
            MongoConnection connection, String database, String collection,
            Object id, List<String> path, String index, ArrayNode array) {
        super(model);
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        this.id = id;
        this.path = path;
        this.index = index;
        this.array = array;
    }

    @Override
    public void doWork() {
        DBCollection c = ((MongoClient)connection.getClient()).getDB(database).getCollection(collection);
        // The path segments are joined into a dotted field path, so ["a","b"] with index "2"
        // addresses a.b.2.
        String arrayPath = String.join(".", path);
        BasicDBObject q = new BasicDBObject("_id", id);
        // A freshly generated ObjectId will not equal any value already in the array, so the pull
        // removes only the overwritten slot.
        ObjectId marker = new ObjectId();
        // Upsert and multi are both false, so a missing _id creates no document and at most one
        // document is changed.
        WriteResult unset = c.update(q, new BasicDBObject("$set", new BasicDBObject(arrayPath + "." + index, marker)), false, false,
            WriteConcern.ACKNOWLEDGED);
        if (unset.getN() < 1) {
            throw new IllegalStateException("No documents updated");
        }
        WriteResult pull = c.update(q, new BasicDBObject("$pull", new BasicDBObject(arrayPath, marker)), false, false,
            WriteConcern.ACKNOWLEDGED);
        // Only the pull's match count is reported; the first update's count serves just as the
        // failure check.
        progress = pull.getN();
        Logger.debug(pull.toString());
    }
}
