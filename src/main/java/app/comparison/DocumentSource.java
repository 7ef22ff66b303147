package app.comparison;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.util.ArrayList;
import java.util.List;

import app.sync.ui.DbObjectPair;
import app.sync.ui.DocumentPair;
import app.utils.connman.MongoConnection;
import app.utils.document.Container;
import app.utils.document.DiffType;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import t3.compare.model.SyncPair;
import t3.utils.r.DocumentConverter;

/**
 * Loads the two documents of a matched pair and marks how their fields differ, following the
 * comparison settings.
 */
public class DocumentSource {

    private final ComparisonConfig config;

    public DocumentSource(ComparisonConfig config) {
        this.config = config;
    }

    /**
     * Reads the source and the target document of the pair by their ids; a side without an id, or
     * whose document is gone, is null.
     */
    public DbObjectPair fetchPair(SyncPair pair, MongoConnection sourceConnection, MongoConnection targetConnection) {
        DBObject source = fetch(sourceConnection, config.getSourceConfig(), pair.getLeftValue());
        DBObject target = fetch(targetConnection, config.getTargetConfig(), pair.getRightValue());
        return new DbObjectPair(source, target);
    }

    private static DBObject fetch(MongoConnection connection, CollectionConfig collection, Object id) {
        if (id == null) {
            return null;
        }
        // The client is cast to MongoClient, so a connection holding any other client type throws
        // ClassCastException here.
        DBCollection coll = ((MongoClient) connection.getClient())
            .getDB(collection.getDatabaseName())
            .getCollection(collection.getCollectionName());
        // findOne gives null when no document has this id, which makes that side missing.
        return coll.findOne(new BasicDBObject("_id", id));
    }

    /**
     * Turns the fetched documents into trees whose nodes carry their difference and point at
     * their counterpart on the other side. Fields used to match the documents are always equal.
     */
    public DocumentPair buildPair(DbObjectPair fetched, SyncPair pair, FieldMatchList matchFields) {
        // A missing side becomes an empty root, so both trees always exist and can point at each
        // other.
        RootDocument source = fetched.getSourceDoc() == null ? new RootDocument() : DocumentConverter.toDocument(fetched.getSourceDoc(), "");
        RootDocument target = fetched.getTargetDoc() == null ? new RootDocument() : DocumentConverter.toDocument(fetched.getTargetDoc(), "");
        source.setCursor(target);
        target.setCursor(source);
        DiffType type;
        if (fetched.hasBoth()) {
            type = compareChildren(source, target, matchFields) ? DiffType.IDENTICAL : DiffType.DIFFERING;
        } else {
            type = fetched.isSourceOnly() ? DiffType.SOURCE_ONLY : DiffType.TARGET_ONLY;
            markOneSide(source, DiffType.SOURCE_ONLY_SOURCE_SIDE);
            markOneSide(target, DiffType.TARGET_ONLY_TARGET_SIDE);
        }
        // These overwrite the roots' modes set during comparison or marking, so they must come
        // after them.
        source.assignMatchMode(sideType(type, true));
        target.assignMatchMode(sideType(type, false));
        pair.setDiffType(type);
        DocumentPair result = new DocumentPair(source, target);
        // This runs after every node has its mode, because the result reads those modes.
        result.markOneSidedFields();
        result.assignSyncDirections();
        return result;
    }

    /**
     * Compares the children of two matched containers; true when none of them differs.
     */
    private boolean compareChildren(DocumentNode source, DocumentNode target, FieldMatchList matchFields) {
        boolean same = true;
        for (DocumentNode child : children(source)) {
            DocumentNode other = target.getChild(child.getName());
            if (other == null) {
                markOneSide(child, DiffType.SOURCE_ONLY_SOURCE_SIDE);
                // A field found on one side only makes the containers differ just when the
                // settings compare it.
                same &= !isCompared(child);
                continue;
            }
            child.setCursor(other);
            other.setCursor(child);
            boolean equal;
            // Only two containers are compared child by child. A container facing a plain value
            // goes through valuesEqual.
            if (child instanceof Container && other instanceof Container) {
                equal = compareChildren(child, other, matchFields);
            } else {
                // Uncompared and matching fields count as equal. The short-circuit means
                // valuesEqual is never called for them.
                equal = !isCompared(child) || matchFields.contains(child.getPath()) || valuesEqual(child, other);
            }
            child.assignMatchMode(equal ? DiffType.IDENTICAL : DiffType.DIFFERING_SOURCE_SIDE);
            other.assignMatchMode(equal ? DiffType.IDENTICAL : DiffType.DIFFERING_TARGET_SIDE);
            same &= equal;
        }
        for (DocumentNode other : children(target)) {
            // Fields present on both sides were handled in the first loop, so this pass only marks
            // fields found on the target alone.
            if (source.getChild(other.getName()) == null) {
                markOneSide(other, DiffType.TARGET_ONLY_TARGET_SIDE);
                same &= !isCompared(other);
            }
        }
        // Two empty containers give true.
        return same;
    }

    /**
     * A plain value gives an empty list, which ends the recursion at leaves.
     */
    private static List<DocumentNode> children(DocumentNode node) {
        List<DocumentNode> result = new ArrayList<>();
        if (node instanceof Container) {
            for (Object child : ((Container) node).getChildren()) {
                result.add((DocumentNode) child);
            }
        }
        return result;
    }

    private static void markOneSide(DocumentNode node, DiffType type) {
        node.assignMatchMode(type);
        for (DocumentNode child : children(node)) {
            markOneSide(child, type);
        }
    }

    /**
     * Whether the comparison settings take this field into account.
     */
    private boolean isCompared(DocumentNode node) {
        switch (config.getCompareMode()) {
            case SPECIFIC_FIELDS:
                // Fields are looked up by their full path, so a container's path does not cover
                // its children.
                return config.getComparisonFields().contains(node.getPath());
            case IGNORE_FIELDS:
                return !config.getIgnoredFields().contains(node.getPath());
            default:
                return true;
        }
    }

    private boolean valuesEqual(DocumentNode source, DocumentNode target) {
        Object a = source.getValue();
        Object b = target.getValue();
        // Tolerance wins over numbersEqual. With a tolerance of 0.01, 1.0 and 1.005 are equal.
        // With numbersEqual, Integer 1 equals Double 1.0 despite the different types.
        if (a instanceof Number && b instanceof Number) {
            if (config.isCompareFloatsWithTolerance()) {
                return Math.abs(((Number) a).doubleValue() - ((Number) b).doubleValue()) <= config.getFloatComparisonTolerance();
            }
            if (config.isNumbersEqual()) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
        }
        // Otherwise, including numbers when neither option is set, the node types must match as
        // well as the values.
        return source.getType() == target.getType() && source.valueEquals(target);
    }

    private static DiffType sideType(DiffType type, boolean sourceSide) {
        switch (type) {
            case DIFFERING:
                return sourceSide ? DiffType.DIFFERING_SOURCE_SIDE : DiffType.DIFFERING_TARGET_SIDE;
            case SOURCE_ONLY:
                return sourceSide ? DiffType.SOURCE_ONLY_SOURCE_SIDE : DiffType.SOURCE_ONLY_TARGET_SIDE;
            case TARGET_ONLY:
                return sourceSide ? DiffType.TARGET_ONLY_SOURCE_SIDE : DiffType.TARGET_ONLY_TARGET_SIDE;
            // IDENTICAL has no sides and is passed through unchanged.
            default:
                return type;
        }
    }
}
