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
import app.utils.document.DocumentNode;
import t3.utils.r.DocumentConverter;

/**
 * Copies one field, as it is stored now, from a document of the source collection into the
 * document with the destination _id of the target collection, at the same path.
 */
class CopyFieldTask extends ReadOnlyCheckedTask {
    final MongoConnection sourceConnection;
    final String sourceDatabase;
    final String sourceCollection;
    final Object sourceId;
    final DocumentNode field;
    final MongoConnection targetConnection;
    final String targetDatabase;
    final String targetCollection;
    final Object targetId;

    CopyFieldTask(DocsViewControllerMongo model,
            MongoConnection sourceConnection, String sourceDatabase, String sourceCollection, Object sourceId,
            DocumentNode field, MongoConnection targetConnection, String targetDatabase, String targetCollection,
            Object targetId) {
        super(model);
        this.sourceConnection = sourceConnection;
        this.sourceDatabase = sourceDatabase;
        this.sourceCollection = sourceCollection;
        this.sourceId = sourceId;
        this.field = field;
        this.targetConnection = targetConnection;
        this.targetDatabase = targetDatabase;
        this.targetCollection = targetCollection;
        this.targetId = targetId;
    }

    /**
     * Reads the stored value of a node from the source document; fails when the document or the
     * field is gone.
     */
    static Object readValue(DBObject document, DocumentNode node) {
        // A node with no path segments makes the subList call below throw, since its end index
        // would be -1.
        List<String> path = node.getPathSegments();
        BSONObject parent = DocumentConverter.getNestedObject(document, path.subList(0, path.size() - 1));
        String name = path.get(path.size() - 1);
        // containsField tells an absent field from one stored as null, so a stored null is copied
        // as null rather than rejected.
        if (parent == null || !parent.containsField(name)) {
            throw new IllegalStateException("Field '" + node.getPath() + "' was not found in the source document");
        }
        return parent.get(name);
    }

    /**
     * Looks a document up by _id and fails with IllegalStateException when none matches, so a
     * missing source stops the copy before anything is written.
     */
    static DBObject readDocument(MongoConnection connection, String database, String collection, Object id) {
        DBCollection c = ((MongoClient) connection.getClient()).getDB(database).getCollection(collection);
        DBObject document = c.findOne(new BasicDBObject("_id", id));
        if (document == null) {
            throw new IllegalStateException("Could not find source document");
        }
        return document;
    }

    @Override
    public void doWork() {
        // The source value is read before the target is touched, so a missing source document or
        // field leaves the target as it was.
        Object value = readValue(readDocument(sourceConnection, sourceDatabase, sourceCollection, sourceId), field);
        DBCollection target = ((MongoClient) targetConnection.getClient()).getDB(targetDatabase).getCollection(targetCollection);
        // Upsert is off, so a missing destination document is not created; multi is off, so at
        // most one document changes.
        WriteResult result = target.update(new BasicDBObject("_id", targetId),
                new BasicDBObject("$set", new BasicDBObject(field.getPath(), value)), false, false, WriteConcern.ACKNOWLEDGED);
        // No match means the destination _id is gone, which is reported as an error rather than as
        // zero progress.
        if (result.getN() < 1) {
            throw new IllegalStateException("Could not find destination document");
        }
        progress = result.getN();
        Logger.debug(result.toString());
    }
}
