package t3.comparison;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.math3.util.Pair;
import org.bson.BSONObject;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import app.comparison.CollectionConfig;
import app.comparison.CompareMode;
import app.comparison.ComparisonConfig;
import app.comparison.ComparisonResult;
import app.comparison.FieldMatch;
import app.comparison.FieldMatchList;
import app.comparison.MatchType;
import app.comparison.RowDifference;
import t3.utils.bson.node.BsonEquality;
import t3.utils.gui.dialog.Dialogs;

/**
 * Compares two MongoDB collections: documents are paired by the values of the match fields, then
 * the compared fields of each pair are checked for equality. Keys found on one side only, keys
 * shared by several documents and documents missing a match field are reported separately.
 */
public class MongoComparison extends Comparison {

    /** Parent for the error dialog of a failed run. */
    private final Shell shell;

    /**
     * A null shell is allowed; a failed run is then only logged, with no dialog.
     */
    public MongoComparison(Shell shell) {
        this.shell = shell;
    }

    /** A document reduced to its id and the part that is compared. */
    private static final class Entry {
        /**
         * The document's _id as read; null when the read document has no _id.
         */
        final Object id;
        final DBObject compared;

        Entry(Object id, DBObject compared) {
            this.id = id;
            this.compared = compared;
        }
    }

    /**
     * The target is read in full before the source, so the source loop can take each key's targets
     * out of the map and whatever stays there is target only. A runtime failure is logged and
     * shown, and the partly filled result is still finished and returned.
     */
    @Override
    public ComparisonResult compare(ComparisonConfig config, Object sourceClient, Object targetClient) {
        ComparisonResult result = new ComparisonResult(config);
        result.setStartTime(Instant.now());
        FieldMatchList matchFields = config.getEffectiveMatchFields();
        List<String> headers = new ArrayList<>();
        for (FieldMatch fm : matchFields) {
            headers.add(fm.fieldName);
        }
        result.setHeaders(headers);
        List<Pair<Object, Object>> differences = new ArrayList<>();
        Set<Object> sourceOnly = new LinkedHashSet<>();
        Set<Object> targetOnly = new LinkedHashSet<>();
        List<RowDifference> multipleMatches = new ArrayList<>();
        fireStart();
        try {
            DBCollection source = collection(sourceClient, config.getSourceConfig());
            DBCollection target = collection(targetClient, config.getTargetConfig());
            // The filtered counts only size the progress; the read loops do not depend on them.
            int sourceTotal = (int) source.count(parse(config.getSourceConfig().getFilterQuery()));
            int targetTotal = (int) target.count(parse(config.getTargetConfig().getFilterQuery()));
            fireCounts(sourceTotal, targetTotal);
            // Progress covers both sides together, e.g. 150 source and 100 target documents give a
            // total of 250.
            int total = sourceTotal + targetTotal;
            // One-element arrays let read() advance the shared counter across both sides.
            int[] done = {0};

            fireStatus("Reading target documents");
            // Keyed by the list of match values; lists compare element by element, so documents
            // with equal values share one bucket, kept in read order.
            Map<List<Object>, List<Entry>> targetByKey = new LinkedHashMap<>();
            int[] targetMissing = {0};
            int targetRead = read(target, config.getTargetConfig(), config, matchFields, targetByKey, targetMissing, done, total);
            result.setTargetReadCount(targetRead);
            result.setTargetMissingFieldsCount(targetMissing[0]);

            fireStatus("Reading source documents");
            Map<List<Object>, List<Entry>> sourceByKey = new LinkedHashMap<>();
            int[] sourceMissing = {0};
            int sourceRead = read(source, config.getSourceConfig(), config, matchFields, sourceByKey, sourceMissing, done, total);
            result.setSourceReadCount(sourceRead);
            result.setSourceMissingFieldsCount(sourceMissing[0]);

            fireStatus("Comparing documents");
            long identical = 0;
            for (Map.Entry<List<Object>, List<Entry>> e : sourceByKey.entrySet()) {
                // After a cancel, the targets of keys not yet visited stay in the map and are
                // listed as target only below.
                if (cancelled) {
                    break;
                }
                List<Entry> sources = e.getValue();
                // remove rather than get: after the loop the map holds exactly the keys that no
                // source document has.
                List<Entry> targets = targetByKey.remove(e.getKey());
                if (targets == null) {
                    sources.forEach(s -> sourceOnly.add(s.id));
                } else if (sources.size() == 1 && targets.size() == 1) {
                    Entry s = sources.get(0);
                    Entry t = targets.get(0);
                    if (BsonEquality.deepEqualsWith(s.compared, t.compared, config)) {
                        identical++;
                    } else {
                        differences.add(new Pair<>(s.id, t.id));
                    }
                } else {
                    multipleMatches.add(multipleMatch(headers, e.getKey(), sources, targets));
                }
            }
            for (List<Entry> targets : targetByKey.values()) {
                targets.forEach(t -> targetOnly.add(t.id));
            }
            result.setIdenticalCount(identical);
        } catch (RuntimeException e) {
            Logger.error(e, "Comparison failed");
            if (shell != null && !shell.isDisposed()) {
                // compare runs on a worker thread, so the dialog is posted to the UI thread; the
                // shell is checked again because it may close before the runnable runs.
                shell.getDisplay().asyncExec(() -> {
                    if (!shell.isDisposed()) {
                        Dialogs.showException(shell, "Comparison failed", e);
                    }
                });
            }
        }
        // Set outside the try, so a failed or cancelled run still reports its partial lists.
        result.setDifferences(differences);
        result.setSourceOnlyKeys(sourceOnly);
        result.setTargetOnlyKeys(targetOnly);
        result.setMultipleMatches(multipleMatches);
        fireFinish(result);
        return result;
    }

    private static DBCollection collection(Object client, CollectionConfig config) {
        return ((MongoClient) client).getDB(config.getDatabaseName()).getCollection(config.getCollectionName());
    }

    private static DBObject parse(String json) {
        // Null or blank text gives an empty document: no filter, or no projection, so every field
        // is returned.
        if (json == null || json.trim().isEmpty()) {
            return new BasicDBObject();
        }
        return BasicDBObject.parse(json);
    }

    /**
     * Reads the filtered documents of one side into the map by key; documents lacking a match
     * field are only counted. Returns the number of documents read.
     */
    private int read(DBCollection collection, CollectionConfig side, ComparisonConfig config, FieldMatchList matchFields,
                     Map<List<Object>, List<Entry>> byKey, int[] missing, int[] done, int total) {
        int read = 0;
        try (DBCursor cursor = collection.find(parse(side.getFilterQuery()), parse(side.getProjectionFields()))
                .batchSize(config.getBatchSize())) {
            // Cancellation is checked before each document; try-with-resources closes the cursor
            // either way.
            while (cursor.hasNext() && !cancelled) {
                DBObject doc = cursor.next();
                read++;
                done[0]++;
                // Fires every 100 documents and at the last one, e.g. with a total of 250: at 100,
                // 200 and 250.
                if (done[0] % 100 == 0 || done[0] == total) {
                    fireProgress(done[0], total);
                }
                List<Object> key = keyOf(doc, matchFields);
                // A document lacking a match field is only counted and takes no part in the
                // comparison.
                if (key == null) {
                    missing[0]++;
                    continue;
                }
                byKey.computeIfAbsent(key, k -> new ArrayList<>()).add(new Entry(doc.get("_id"), comparedPart(doc, config)));
            }
        }
        return read;
    }

    /** The values of the match fields in order, or null when one of them is absent. */
    static List<Object> keyOf(BSONObject doc, FieldMatchList matchFields) {
        List<Object> key = new ArrayList<>();
        for (FieldMatch fm : matchFields) {
            Object value = fm.matchType == MatchType.ANY_OCCURRENCE
                ? findAnywhere(doc, fm.fieldName) : valueAt(doc, fm.fieldName);
            // A field stored as null reads as null too, so it counts as absent and the document
            // gets no key.
            if (value == null) {
                return null;
            }
            key.add(value);
        }
        return key;
    }

    private static Object valueAt(BSONObject doc, String path) {
        Object current = doc;
        // Dotted path: "a.b" reads field a, then field b inside it; a step that is not a document,
        // or lacks the part, gives null.
        for (String part : path.split("\\.")) {
            if (!(current instanceof BSONObject) || !((BSONObject) current).containsField(part)) {
                return null;
            }
            current = ((BSONObject) current).get(part);
        }
        return current;
    }

    /** The first value of a field with this name, searching depth first. */
    private static Object findAnywhere(BSONObject doc, String name) {
        // The document's own field wins over nested ones, so at each level a shallower match beats
        // a deeper one.
        if (doc.containsField(name)) {
            return doc.get(name);
        }
        for (String key : doc.keySet()) {
            Object value = doc.get(key);
            // Lists are BSONObjects too, so the search also goes through array elements, in key
            // order.
            if (value instanceof BSONObject) {
                Object found = findAnywhere((BSONObject) value, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The part of the document that the compare mode selects. */
    static DBObject comparedPart(DBObject doc, ComparisonConfig config) {
        CompareMode mode = config.getCompareMode();
        if (mode == CompareMode.SPECIFIC_FIELDS) {
            return filterFields(doc, "", config.getComparisonFields(), true);
        } else if (mode == CompareMode.IGNORE_FIELDS) {
            return filterFields(doc, "", config.getIgnoredFields(), false);
        }
        // Any other mode compares the document as read, with every field of the projection.
        return doc;
    }

    /**
     * Keeps (keep set) or drops the fields that the list names, at their absolute path or, for an
     * any-occurrence entry, wherever a field of that name stands.
     */
    private static BasicDBObject filterFields(BSONObject doc, String prefix, FieldMatchList fields, boolean keep) {
        // A new document on every call; the input is left as it was.
        BasicDBObject out = new BasicDBObject();
        for (String key : doc.keySet()) {
            // E.g. prefix "a" and key "b" give "a.b"; at the top level the prefix is empty, so the
            // path is the key.
            String path = prefix.isEmpty() ? key : prefix + "." + key;
            Object value = doc.get(key);
            boolean named = names(fields, path, key);
            // Lists are treated as plain values: fields inside array elements are never named or
            // filtered.
            boolean nested = value instanceof BSONObject && !(value instanceof BasicDBList);
            if (keep) {
                // A named field is kept whole with its subtree; otherwise only a sub-document is
                // searched, and it is kept only when something inside it was named, so no empty
                // documents are added.
                if (named) {
                    out.put(key, value);
                } else if (nested) {
                    BasicDBObject kept = filterFields((BSONObject) value, path, fields, true);
                    if (!kept.isEmpty()) {
                        out.put(key, kept);
                    }
                }
            } else if (!named) {
                out.put(key, nested ? filterFields((BSONObject) value, path, fields, false) : value);
            }
        }
        return out;
    }

    private static boolean names(FieldMatchList fields, String path, String name) {
        for (FieldMatch fm : fields) {
            // An any-occurrence entry matches the bare field name at any depth; any other entry
            // must equal the full dotted path.
            if (fm.matchType == MatchType.ANY_OCCURRENCE ? fm.fieldName.equals(name) : fm.fieldName.equals(path)) {
                return true;
            }
        }
        return false;
    }

    private static RowDifference multipleMatch(List<String> headers, List<Object> key, List<Entry> sources,
                                               List<Entry> targets) {
        Map<String, Object> values = new LinkedHashMap<>();
        // Headers and key both follow the match field list, so index i pairs each header with its
        // value.
        for (int i = 0; i < headers.size(); i++) {
            values.put(headers.get(i), key.get(i));
        }
        RowDifference row = new RowDifference(values);
        // Every source and target id of the key goes into the row.
        sources.forEach(s -> row.getOnlySourceKeys().add(s.id));
        targets.forEach(t -> row.getOnlyTargetKeys().add(t.id));
        return row;
    }
}
