/*
 * Deletes a mixed selection from one MongoDB collection. First it removes every document matching
 * an optional query. Then, for each partly selected document whose _id resolves, it removes the
 * chosen fields and array elements. Per document, one update unsets the fields and overwrites the
 * chosen array slots with a single marker ObjectId, and a second update pulls that marker from
 * each touched array. Progress is the sum of the match counts from the remove and from the first
 * per-document updates; the pull counts are not added.
 */
package t3.utils.docsview.mongo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;

import org.apache.commons.math3.util.Pair;
import org.bson.types.ObjectId;
import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;
import app.utils.document.ArrayNode;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import t3.utils.r.DocumentConverter;

/**
 * Removes a selection: the whole documents matched by the query, then, per partly selected
 * document, its selected fields ($unset) and array elements ($set to a new ObjectId, then $pull of it).
 */
class RemoveSelectionTask extends ReadOnlyCheckedTask {
    final MongoConnection connection;
    final String database;
    final String collection;
    final BasicDBObject query;
    final LinkedHashMap<RootDocument, Pair<List<DocumentNode>, Map<ArrayNode, List<Integer>>>> partial;
    final DocumentConverter converter;

    RemoveSelectionTask(DocsViewControllerMongo model,
            MongoConnection connection, String database, String collection, BasicDBObject query,
            LinkedHashMap<RootDocument, Pair<List<DocumentNode>, Map<ArrayNode, List<Integer>>>> partial,
            DocumentConverter converter) {
        super(model);
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        this.query = query;
        this.partial = partial;
        this.converter = converter;
    }

    @Override
    public void doWork() {
        DBCollection c = ((MongoClient) connection.getClient()).getDB(database).getCollection(collection);
        int changed = 0;
        // A null query skips whole-document removal, leaving only the partial edits.
        if (query != null) {
            changed += c.remove(query, WriteConcern.ACKNOWLEDGED).getN();
        }
        for (Map.Entry<RootDocument, Pair<List<DocumentNode>, Map<ArrayNode, List<Integer>>>> entry : partial.entrySet()) {
            Object id = entry.getKey().resolveWith(converter);
            // A document whose id the converter cannot resolve is skipped without error.
            if (id == null) {
                continue;
            }
            BasicDBObject q = new BasicDBObject("_id", id);
            BasicDBObject unset = new BasicDBObject();
            BasicDBObject set = new BasicDBObject();
            // One marker per document serves all of its arrays. A single pull then removes every
            // marked slot at once, so indexes chosen before removal stay valid. For example,
            // removing 1 and 3 from [a,b,c,d] gives [a,m,c,m], which pulls to [a,c].
            ObjectId marker = new ObjectId();
            for (DocumentNode field : entry.getValue().getFirst()) {
                unset.put(field.getPath(), 1);
            }
            List<String> arrays = new ArrayList<>();
            for (Map.Entry<ArrayNode, List<Integer>> elements : entry.getValue().getSecond().entrySet()) {
                String arrayPath = elements.getKey().getPath();
                for (Integer index : elements.getValue()) {
                    set.put(arrayPath + "." + index, marker);
                }
                arrays.add(arrayPath);
            }
            // A document with neither fields nor elements selected sends no update.
            if (unset.isEmpty() && set.isEmpty()) {
                continue;
            }
            BasicDBObject update = new BasicDBObject();
            if (!unset.isEmpty()) {
                update.put("$unset", unset);
            }
            if (!set.isEmpty()) {
                update.put("$set", set);
            }
            changed += c.update(q, update, false, false, WriteConcern.ACKNOWLEDGED).getN();
            // The pull runs as a separate, later update because it must see the markers that the
            // $set has just written.
            if (!arrays.isEmpty()) {
                BasicDBObject pull = new BasicDBObject();
                arrays.forEach(path -> pull.put(path, marker));
                c.update(q, new BasicDBObject("$pull", pull), false, false, WriteConcern.ACKNOWLEDGED);
            }
        }
        progress = changed;
        Logger.debug("removed selection, " + changed + " document(s) changed");
    }
}
