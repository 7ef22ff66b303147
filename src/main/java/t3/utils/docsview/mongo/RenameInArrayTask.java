package t3.utils.docsview.mongo;

import java.util.List;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.bson.BSONObject;
import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;
import app.utils.docsview.DocsViewException;
import t3.utils.r.DocumentConverter;

/**
 * Renames a field that lies inside an array element, where $rename does not reach: the
 * document is read, the field's parent object is rebuilt with the new key in the same place,
 * and the parent is written back with $set.
 */
class RenameInArrayTask extends ReadOnlyCheckedTask {
    final MongoConnection connection;
    final String database;
    final String collection;
    final BasicDBObject query;
    final Object id;
    final List<String> parentPath;
    final String newName;
    final String oldName;
    final String oldPath;
    final String newPath;

    RenameInArrayTask(DocsViewControllerMongo model,
            MongoConnection connection, String database, String collection,
            BasicDBObject query, Object id, List<String> parentPath, String newName, String oldName,
            String oldPath, String newPath) {
        super(model);
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        this.query = query;
        this.id = id;
        this.parentPath = parentPath;
        this.newName = newName;
        this.oldName = oldName;
        this.oldPath = oldPath;
        this.newPath = newPath;
    }

    @Override
    public void doWork() {
        DBCollection c = ((MongoClient) connection.getClient()).getDB(database).getCollection(collection);
        // The document is found by query; the id only appears in the error message.
        DBObject doc = c.findOne(query);
        if (doc == null) {
            throw new DocsViewException("No document with _id " + id + " was found");
        }
        BSONObject parent = DocumentConverter.getNestedObject(doc, parentPath);
        if (parent == null || !parent.containsField(oldName)) {
            throw new DocsViewException("Field '" + oldPath + "' was not found");
        }
        // Without this check the copy below would give two keys the same name, and one value would
        // be lost. A new name equal to the old one also ends here.
        if (parent.containsField(newName)) {
            throw new DocsViewException("Field '" + newPath + "' exists already");
        }
        BasicDBObject renamed = new BasicDBObject();
        // The keys are copied in their stored order, so the renamed key keeps its place.
        for (String key : parent.keySet()) {
            renamed.put(key.equals(oldName) ? newName : key, parent.get(key));
        }
        // The whole parent object is replaced; segments "items" and "0" give the key "items.0".
        BasicDBObject u = new BasicDBObject("$set", new BasicDBObject(String.join(".", parentPath), renamed));
        WriteResult result = c.update(query, u, false, false, WriteConcern.ACKNOWLEDGED);
        // If the document is gone by now, progress is 0 and no error is raised.
        progress = result.getN();
        Logger.debug(result.toString());
    }
}
