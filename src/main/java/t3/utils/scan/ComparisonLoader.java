/*
 * Serves as the base for Mongo scanners whose subclasses implement schema and field scans. Its
 * static helpers merge documents into one schema tree of ObjectNodes, and each node carries a
 * TypeCounter that tallies how often each field type appears at that path. buildSchemaLimited
 * shares a ScanLimit across documents to stop once enough new schema fields have been created.
 */
package t3.utils.scan;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BiFunction;

import app.utils.connman.MongoConnection;
import app.utils.document.ArrayNode;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.document.ObjectNode;

public abstract class ComparisonLoader {

    /**
     * The field starts as true; nothing in this class changes it afterwards, and isDone reads it.
     */
    public boolean done;

    public ComparisonLoader() {
        done = true;
    }

    /**
     * Shorthand for scanSchemas with sample computation turned off.
     */
    public void scanSchema(MongoConnection connection, String database, String collection, int limit, SchemaScanListener callback) {
        scanSchemas(connection, database, collection, limit, false, callback);
    }

    public abstract void scanSchemas(MongoConnection connection, String database, String fromCollection,
                        int resultSetSize, boolean computeSamples, SchemaScanListener callback);

    public abstract void scanFields(MongoConnection connection, String database, String fromCollection,
                        boolean samples, ScanCallback callback, Collection fields, int resultSetSize);

    public boolean isDone() {
        return done;
    }

    public static RootDocument buildSchema(Collection docs, boolean includingArrays) {
        RootDocument schema = new RootDocument();
        for (RootDocument doc : (Collection<RootDocument>)docs) {
            scanInto(schema, doc, includingArrays);
        }
        return schema;
    }

    /**
     * One ScanLimit is shared across all documents, so the cap applies to new schema fields in
     * total. For example, with maxFields 5, when the first document adds 3 fields the next
     * document can add only 2 more.
     */
    public static RootDocument buildSchemaLimited(Collection docs, boolean includingArrays, int maxFields) {

        RootDocument schema = new RootDocument();
        ScanLimit limit = new ScanLimit();
        limit.fieldLimit = maxFields;
        for (RootDocument doc : (Collection<RootDocument>)docs) {
            scanIntoLimited(schema, doc, includingArrays, limit);
            // scanIntoLimited returns partway through a document once the cap is hit; this check
            // then stops the remaining documents.
            if (limit.fieldCount >= maxFields)
                break;
        }
        return schema;
    }

    public static void scanInto(RootDocument schema, RootDocument doc, boolean includingArrays) {
        scanIntoLimited(schema, doc, includingArrays, null);
    }

    /**
     * Breadth-first walk over the document's nodes. Each node is located in the schema by its full
     * path, missing ObjectNodes are created along the way, and the node's type is then counted on
     * the final schema node.
     */
    private static void scanIntoLimited(RootDocument schema, RootDocument doc, boolean includingArrays,
                                        ScanLimit limit) {

        LinkedList<DocumentNode> q = new LinkedList<>();

        for (DocumentNode field: (Iterable<DocumentNode>) doc.getFields()) {
            q.addLast(field);
        }
        while (!q.isEmpty()) {
            final DocumentNode node = q.pop();

            // Each node carries its full path from the root, so the walk can locate it without
            // tracking parents.
            List names = node.getPathSegments();
            ObjectNode current = schema;
            for (String name : (List<String>) names) {

                if (current.hasField(name)) {
                    current = (ObjectNode) current.getChild(name);
                } else {
                    ObjectNode newField = new ObjectNode(current, name);
                    current.appendField(newField);
                    current = newField;

                    if (limit != null) {
                        limit.fieldCount++;
                        // Returning here skips the type count for the current node and every node
                        // still queued.
                        if (limit.fieldCount >= limit.fieldLimit)
                            return;
                    }
                }
            }
            TypeCounter tc = (TypeCounter)current.getOrCreateAttachment(TypeCounter.class, ()->new TypeCounter());

            // The first sighting stores 1 and later sightings add 1; a field seen as a string
            // twice and as an int once ends with counts of 2 and 1.
            tc.typeCounts.compute(node.getType(),
                    (BiFunction<FieldType, Long, Long>) (type, val) -> val == null ? 1L : val + 1);

            if (node instanceof ObjectNode) {
                for (DocumentNode field: (Iterable<DocumentNode>) ((ObjectNode)node).getFields()) {
                    q.addLast(field);
                }
            } else if (!includingArrays && node instanceof ArrayNode) {
                for (DocumentNode element : (List<DocumentNode>)((ArrayNode)node).getElements()) {
                    q.addLast(element);
                }
            }
        }
    }
}
