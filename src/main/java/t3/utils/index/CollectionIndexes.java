/*
 * Holds an editable description of one MongoDB index as two document trees: keys (field to order
 * or index type) and options (name, weights, flags and so on). findIndex fills both from a
 * collection's index info by converting the matching entry to a tree, turning a text index's
 * internal key pair into one "text" key per weighted field, then moving the key subtree out so
 * everything else becomes options. Keys and weights can be moved or inserted, and those operations
 * find nodes by identity, not by name. Most option setters follow one pattern: null (and for
 * flags, false or blank) removes the field; otherwise an existing node is retyped and updated in
 * place or a new node is appended.
 */
package t3.utils.index;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.client.model.Collation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.apache.commons.math3.util.Pair;
import org.bson.BSONObject;

import app.utils.MongoHelper;
import app.utils.document.FieldType;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.ObjectNode;
import t3.utils.r.DocumentConverter;

public class CollectionIndexes {

    public static final String ASCENDING = "ascending";
    public static final String DESCENDING = "descending";
    public static final String HASHED = "hashed";
    public static final String TEXT = "text";
    public static final String TWO_D_SPHERE = "2dsphere";
    public static final String TWO_D = "2d";
    public static final String GEO_HAYSTACK = "geoHaystack";

    public static final String NAME = "name";
    public static final String UNIQUE = "unique";
    public static final String SPARSE = "sparse";
    public static final String DROP_DUPS = "dropDups";
    public static final String EXPIRE_AFTER_SECONDS = "expireAfterSeconds";
    public static final String BACKGROUND = "background";
    public static final String COLLATION = "collation";
    public static final String DEFAULT_LANGUAGE = "default_language";
    public static final String LANGUAGE_OVERRIDE = "language_override";
    public static final String TEXT_INDEX_VERSION = "textIndexVersion";
    public static final String WEIGHTS = "weights";
    public static final String MIN = "min";
    public static final String MAX = "max";
    public static final String BITS = "bits";
    public static final String TWO_D_SPHERE_INDEX_VERSION = "2dsphereIndexVersion";
    public static final String BUCKET_SIZE = "bucketSize";

    /**
     * Pairs of language code and display name, ending with the "none" entry; nothing in this class
     * reads it.
     */
    public static final Pair LANGUAGES[] = {
        new Pair<>("da", "Danish"),
        new Pair<>("nl", "Dutch"),
        new Pair<>("en", "English"),
        new Pair<>("fi", "Finnish"),
        new Pair<>("fr", "French"),
        new Pair<>("de", "German"),
        new Pair<>("hu", "Hungarian"),
        new Pair<>("it", "Italian"),
        new Pair<>("nb", "Norwegian"),
        new Pair<>("pt", "Portuguese"),
        new Pair<>("ro", "Romanian"),
        new Pair<>("ru", "Russian"),
        new Pair<>("es", "Spanish"),
        new Pair<>("sv", "Swedish"),
        new Pair<>("tr", "Turkish"),
        new Pair<>("none", "none")
    };

    // keys
    private RootDocument keys = new RootDocument();
    // options
    private RootDocument options = new RootDocument();

    public CollectionIndexes() {

    }

    /**
     * Returns an instance with empty keys and options when no index has the given name; indexName
     * must be non-null because equals is called on it.
     */
    public static CollectionIndexes findIndex(MongoClient client, String databaseName, String collectionName, String indexName) {
        CollectionIndexes indexes = new CollectionIndexes();
        List<DBObject> indexInfoList = client.getDB(databaseName).getCollection(collectionName).getIndexInfo();
        for (Object indexInfoObj : indexInfoList) {
            DBObject indexInfo = (DBObject) indexInfoObj;
            Object nameObj = indexInfo.get("name");
            // Entries whose name is not a String are skipped, and the first match wins because of
            // the break below.
            if (nameObj instanceof String && indexName.equals(nameObj)) {
                // The whole index info document becomes a tree with an empty root name; its "key"
                // child becomes the keys and the rest becomes the options.
                RootDocument indexInfo2 = DocumentConverter.toDocumentTree(indexInfo, "");
                DocumentNode keyNode = indexInfo2.getChild("key");
                if (keyNode instanceof ObjectNode) {
                    // Every insertion and removal below is made on this list, and keys are then
                    // built from keyNode.
                    List<DocumentNode> nodes = (List<DocumentNode>) ((ObjectNode) keyNode).getFields();
                    // check text indexes
                    boolean found = false;
                    for (int i = 0; i < nodes.size(); i++) {
                        DocumentNode node = nodes.get(i);
                        // A text index key is stored as an _fts entry with value "text" followed
                        // by an _ftsx entry; this flag records that the _fts half was seen.
                        if (node.getName().equals("_fts") && node.getValue().equals("text")) {
                            found = true;
                        } else if (found && node.getName().equals("_ftsx")) {
                            // change from _fts to text
                            DocumentNode weightsNode = indexInfo2.getChild("weights");
                            if (weightsNode instanceof ObjectNode) {
                                // Counts up before each insert, so the first weight lands at i +
                                // 1, right after _ftsx, and later ones follow in weight order.
                                int index = 0;
                                for (DocumentNode wn : (List<DocumentNode>) ((ObjectNode) weightsNode).getFields()) {
                                    // Each weighted field becomes a key with value "text",
                                    // parented to the key node. Example: keys [a:1, _fts:"text",
                                    // _ftsx:1] with weights {title, body} become [a, _fts, _ftsx,
                                    // title, body] at i = 2.
                                    DocumentNode newNode = new DocumentNode(keyNode, wn.getName(), FieldType.STRING, "text");
                                    index++;
                                    nodes.add(index + i, newNode);
                                }
                            }
                            // remove two nodes
                            nodes.remove(i);
                            // Removing i first keeps i - 1 pointing at _fts; continuing the
                            // example, [a, _fts, _ftsx, title, body] becomes [a, title, body].
                            // This relies on _fts sitting directly before _ftsx.
                            nodes.remove(i - 1);
                            // Stops after the first _ftsx, since the list was just changed under
                            // the loop.
                            break;
                        }
                    }
                    // Keys are replaced only when the key entry is an object; otherwise the empty
                    // default remains.
                    indexes.setKeys(new RootDocument((ObjectNode) keyNode));
                }
                if (keyNode != null) {
                    // Taking the key subtree out leaves name, weights and other settings in the
                    // tree that becomes options, which is where the weight methods look.
                    indexInfo2.removeField(keyNode);
                }
                indexes.setOptions(indexInfo2);
                break;
            }
        }
        return indexes;
    }

    /**
     * Same result as findIndex, including the empty instance when nothing matches.
     */
    public static CollectionIndexes load(MongoClient client, String databaseName, String collectionName, String indexName) {
        return findIndex(client, databaseName, collectionName, indexName);
    }

    public RootDocument getKeys() {
        return keys;
    }

    public void setKeys(RootDocument keys) {
        this.keys = keys;
    }

    public RootDocument getOptions() {
        return options;
    }

    public void setOptions(RootDocument options) {
        this.options = options;
    }

    // keys
    public void addKey(String key, String order) {
        // "ascending" is stored as 1 and "descending" as -1; any other order string, such as
        // "hashed" or "2dsphere", is stored verbatim as a string value. The node is appended at
        // the end of the keys.
        DocumentNode node;
        if (order.equals(ASCENDING)) {
            node = new DocumentNode(key, FieldType.NUMBER_INT, new Integer(1));
        } else if (order.equals(DESCENDING)) {
            node = new DocumentNode(key, FieldType.NUMBER_INT, new Integer(-1));
        } else {
            node = new DocumentNode(key, FieldType.STRING, order);
        }
        keys.appendField(node);
    }

    public boolean hasKey(String key) {
        return keys.hasField(key);
    }

    public Collection getKeyFields() {
        return keys.getFields();
    }

    /**
     * Matches by reference, so only the exact node taken from getKeyFields is found; an equal but
     * distinct node gives -1.
     */
    public int indexOfKey(DocumentNode key) {
        final List<DocumentNode> keyFields = (List<DocumentNode>) keys.getFields();
        // find index
        int index = 0;
        for (DocumentNode node : keyFields) {
            if (node == key) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Same identity search over the weights; with no weights object the list is empty and the
     * result is -1.
     */
    public int indexOfWeight(DocumentNode weight) {
        int index = 0;
        for (DocumentNode node : (Collection<DocumentNode>) getWeightFields()) {
            if (node == weight) {
                return index;
            }
            index++;
        }
        return -1;
    }

    // weights
    public void setWeight(String key) {
        // Makes sure options hold an object-valued weights field, replacing any non-object weights
        // value, then puts key at the end of it.
        DocumentNode weightsNode = options.getChild(CollectionIndexes.WEIGHTS);
        if (!(weightsNode instanceof ObjectNode)) {
            options.removeField(weightsNode);
            weightsNode = null;
        }
        if (weightsNode == null) {
            weightsNode = new ObjectNode(WEIGHTS);
            options.appendField(weightsNode);
        }
        // New keys start with weight 1; an existing key keeps its current value but is moved to
        // the end of the weights.
        Object weight = 1;
        for (DocumentNode node : (List<DocumentNode>) ((ObjectNode) weightsNode).getFields()) {
            if (node.getName().equals(key)) {
                weight = node.getValue();
                ((ObjectNode) weightsNode).removeField(node);
                // Leaving the loop right after the removal means the for-each never advances over
                // the changed list.
                break;
            }
        }
        ((ObjectNode) weightsNode).appendField(new DocumentNode(key, FieldType.NUMBER_INT, weight));
    }

    public boolean hasWeight(String key) {
        DocumentNode weightsNode = options.getChild(CollectionIndexes.WEIGHTS);
        if (!(weightsNode instanceof ObjectNode)) {
            return false;
        }
        return ((ObjectNode) weightsNode).hasField(key);
    }

    /**
     * Removes the given node from weights, then drops the weights object if that left it empty.
     */
    public void removeWeight(DocumentNode weightField) {
        DocumentNode weightsNode = options.getChild(CollectionIndexes.WEIGHTS);
        if (!(weightsNode instanceof ObjectNode)) {
            return;
        }
        ((ObjectNode) weightsNode).removeField(weightField);
        removeIfEmpty((ObjectNode) weightsNode);
    }

    public void removeWeightByName(String name) {
        DocumentNode weightsNode = options.getChild(CollectionIndexes.WEIGHTS);
        if (!(weightsNode instanceof ObjectNode)) {
            return;
        }
        ((ObjectNode) weightsNode).removeFieldByName(name);
        removeIfEmpty((ObjectNode) weightsNode);
    }

    /**
     * Keeps options from holding an empty weights object after the last weight is removed.
     */
    private void removeIfEmpty(ObjectNode node) {
        if (node.getFields().size() == 0) {
            options.removeField(node);
        }
    }

    public Collection getWeightFields() {
        DocumentNode weightsNode = options.getChild(CollectionIndexes.WEIGHTS);
        if (weightsNode instanceof ObjectNode) {
            return ((ObjectNode) weightsNode).getFields();
        } else {
            // A fresh empty list when there is no weights object, so changes to it never reach the
            // options.
            return new ArrayList();
        }
    }

    // direction: 128 moves up, 1024 moves down
    public void moveField(DocumentNode keyField, int direction) {
        // Unknown nodes and direction values other than 128 and 1024 are ignored; a move past
        // either end is rejected by swapElements, so moving the first key up does nothing.
        int index = indexOfKey(keyField);
        if (index < 0) {
            // field does not exists
            return;
        }
        int newIndex;
        if (direction == 128) {
            newIndex = index - 1;
        } else if (direction == 1024) {
            newIndex = index + 1;
        } else {
            return;
        }
        // Works on the key list in place and requires the keys to be held in an ArrayList.
        swapElements((ArrayList) getKeyFields(), index, newIndex);
    }

    // direction: 128 moves up, 1024 moves down
    public void moveWeight(DocumentNode weight, int direction) {
        // When no weights object exists the index is -1, so the method returns before the cast
        // below.
        int index = indexOfWeight(weight);
        if (index < 0) {
            // field does not exists
            return;
        }
        int newIndex;
        if (direction == 128) {
            newIndex = index - 1;
        } else if (direction == 1024) {
            newIndex = index + 1;
        } else {
            return;
        }
        swapElements((ArrayList) getWeightFields(), index, newIndex);
    }

    /**
     * Swaps two positions in place, but only when both lie inside the list; otherwise the list is
     * untouched.
     */
    private static void swapElements(List list, int index1, int index2) {
        if (index1 < index2) {
            int tmp = index1;
            index1 = index2;
            index2 = tmp;
        }
        // now index2 <= index1

        if (index2 < 0) {
            // does not exists
            return;
        }
        if (index1 >= list.size()) {
            // does not exists
            return;
        }

        // Trace for [A, B, C] with index2 = 0 and index1 = 2: obj = A, the add gives [C, A, B, C],
        // the removals give [C, A, B] then [C, B], and the final add gives [C, B, A].
        Object obj = list.get(index2);

        list.add(index2, list.get(index1));
        // The insert just above shifted everything from index2 on by one, so the old element at
        // index1 is now at index1 + 1 and the old element at index2 is at index2 + 1.
        list.remove(index1 + 1);
        list.remove(index2 + 1);
        list.add(index1, obj);
    }

    /**
     * Moves the key currently at position index so that it sits before newFieldIn, or after it
     * when after is true. newFieldIn is found by identity and nothing happens if it is absent;
     * index must be a valid position or get throws.
     */
    public void insertField(DocumentNode newFieldIn, int index, boolean after) {
        int newFieldIndex = -1;
        ArrayList fieldList = (ArrayList) getKeyFields();
        int listSize = fieldList.size();
        for (int i = 0; i < listSize; i++) {
            if (fieldList.get(i) == newFieldIn) {
                newFieldIndex = i;
                break;
            }
        }
        if (newFieldIndex == -1) {
            // does not exists
            return;
        }
        if (after) {
            newFieldIndex++;
        }
        // Example: [A, B, C, D] with newFieldIn = B, index = 3 and after = false adds D at 1,
        // giving [A, D, B, C, D], then removes the old D.
        fieldList.add(newFieldIndex, fieldList.get(index));
        if (index > newFieldIndex) {
            // The insert shifted the original element one place right when it lay after the
            // insertion point (in the example 3 becomes 4), so the removal still hits the old
            // copy. With after = true the same call gives [A, B, D, C].
            index++;
        }
        fieldList.remove(index);
    }

    /**
     * Arguments that are not DocumentNode, null among them, are ignored.
     */
    public void removeKey(Object key) {
        if (key instanceof DocumentNode) {
            keys.removeField((DocumentNode) key);
        }
    }

    // index name
    public Object getName() {
        // Returns the stored value as is; a loaded index's name need not be a String.
        return options.getFieldValue(NAME);
    }

    public void setName(String name) {
        // Null or whitespace-only names remove the field; other names are stored untrimmed and
        // retype an existing node to STRING.
        if (name == null || name.trim().isEmpty()) {
            options.removeFieldByName(NAME);
        } else {
            DocumentNode node = options.getChild(NAME);
            if (node == null) {
                node = new DocumentNode(NAME, FieldType.STRING);
                options.appendField(node);
            }
            node.setType(FieldType.STRING);
            node.setValue(name);
        }
    }

    // unique
    public Object getUnique() {
        return options.getFieldValue(UNIQUE);
    }

    /**
     * Only true is stored; false and null both remove the field, so a false unique flag never
     * appears in options.
     */
    public void setUnique(Boolean unique) {
        DocumentNode node = options.getChild(UNIQUE);
        if (unique == null || !unique) {
            options.removeField(node);
        } else {
            if (node == null) {
                options.appendField(new DocumentNode(UNIQUE, FieldType.BOOLEAN, unique));
            } else {
                node.setType(FieldType.BOOLEAN);
                node.setValue(unique);
            }
        }
    }

    // sparse
    public Object getSparse() {
        return options.getFieldValue(SPARSE);
    }

    /**
     * Same rule as unique: only true is kept.
     */
    public void setSparse(Boolean sparse) {
        DocumentNode node = options.getChild(SPARSE);
        if (sparse == null || !sparse) {
            options.removeField(node);
        } else {
            if (node == null) {
                options.appendField(new DocumentNode(SPARSE, FieldType.BOOLEAN, sparse));
            } else {
                node.setType(FieldType.BOOLEAN);
                node.setValue(sparse);
            }
        }
    }

    // dropDups
    public Object getDropDups() {
        return options.getFieldValue(DROP_DUPS);
    }

    /**
     * Only true is kept; false or null removes the entry.
     */
    public void setDropDups(Boolean dropDups) {
        DocumentNode node = options.getChild(DROP_DUPS);
        if (dropDups == null || !dropDups) {
            options.removeField(node);
        } else {
            if (node == null) {
                options.appendField(new DocumentNode(DROP_DUPS, FieldType.BOOLEAN, dropDups));
            } else {
                node.setType(FieldType.BOOLEAN);
                node.setValue(dropDups);
            }
        }
    }

    // expireAfterSeconds
    public Object getExpireAfterSeconds() {
        return options.getFieldValue(EXPIRE_AFTER_SECONDS);
    }

    /**
     * Only null removes the field, so 0 seconds is stored like any other number.
     */
    public void setExpireAfterSeconds(Integer seconds) {
        DocumentNode node = options.getChild(EXPIRE_AFTER_SECONDS);
        if (seconds == null) {
            options.removeField(node);
        } else {
            if (node == null) {
                options.appendField(new DocumentNode(EXPIRE_AFTER_SECONDS, FieldType.NUMBER_INT, seconds));
            } else {
                node.setType(FieldType.NUMBER_INT);
                node.setValue(seconds);
            }
        }
    }

    // background
    public Object getBackground() {
        return options.getFieldValue(BACKGROUND);
    }

    /**
     * Only true is kept; false or null removes the entry.
     */
    public void setBackground(Boolean background) {
        DocumentNode node = options.getChild(BACKGROUND);
        if (background == null || !background) {
            options.removeField(node);
        } else {
            if (node == null) {
                options.appendField(new DocumentNode(BACKGROUND, FieldType.BOOLEAN, background));
            } else {
                node.setType(FieldType.BOOLEAN);
                node.setValue(background);
            }
        }
    }

    // default_language
    public Object getDefaultLanguage() {
        return options.getFieldValue(DEFAULT_LANGUAGE);
    }

    public void setDefaultLanguage(String language) {
        DocumentNode node = options.getChild(DEFAULT_LANGUAGE);
        // Whitespace-only counts as blank and removes the field; other values are stored
        // untrimmed.
        if (language == null || language.trim().isEmpty()) {
            options.removeField(node);
        } else {
            if (node == null) {
                options.appendField(new DocumentNode(DEFAULT_LANGUAGE, FieldType.STRING, language));
            } else {
                node.setType(FieldType.STRING);
                node.setValue(language);
            }
        }
    }

    // language_override
    public Object getLanguageOverride() {
        return options.getFieldValue(LANGUAGE_OVERRIDE);
    }

    public void setLanguageOverride(String override) {
        DocumentNode node = options.getChild(LANGUAGE_OVERRIDE);
        // Blank or null removes the field, as for default language.
        if (override == null || override.trim().isEmpty()) {
            options.removeField(node);
        } else {
            if (node == null) {
                options.appendField(new DocumentNode(LANGUAGE_OVERRIDE, FieldType.STRING, override));
            } else {
                node.setType(FieldType.STRING);
                node.setValue(override);
            }
        }
    }

    // textIndexVersion
    public Object getTextIndexVersion() {
        return options.getFieldValue(TEXT_INDEX_VERSION);
    }

    public void setTextIndexVersion(Integer version) {
        DocumentNode node = options.getChild(TEXT_INDEX_VERSION);
        // Only null removes the field; any integer, 0 included, is stored.
        if (version == null) {
            options.removeField(node);
        } else {
            if (node == null) {
                options.appendField(new DocumentNode(TEXT_INDEX_VERSION, FieldType.NUMBER_INT, version));
            } else {
                node.setType(FieldType.NUMBER_INT);
                node.setValue(version);
            }
        }
    }

    // min
    public Object getMin() {
        return options.getFieldValue(MIN);
    }

    /**
     * A new node is always typed NUMBER whatever min holds, while an existing node becomes NUMBER
     * only for a Double and UNKNOWN otherwise; for example, an Integer -180 ends up NUMBER on a
     * fresh node but UNKNOWN on an existing one.
     */
    public void setMin(Object min) {
        DocumentNode node = options.getChild(MIN);
        if (min == null) {
            options.removeField(node);
        } else {
            if (node == null) {
                options.appendField(new DocumentNode(MIN, FieldType.NUMBER, min));
            } else {
                if (min instanceof Double) {
                    node.setType(FieldType.NUMBER);
                    node.setValue(min);
                } else {
                    node.setType(FieldType.UNKNOWN);
                    node.setValue(min);
                }
            }
        }
    }

    // max
    public Object getMax() {
        return options.getFieldValue(MAX);
    }

    /**
     * Same typing rule as setMin: a new node is NUMBER, and an existing node is NUMBER only for a
     * Double.
     */
    public void setMax(Object max) {
        DocumentNode node = options.getChild(MAX);
        if (max == null) {
            options.removeField(node);
        } else {
            if (node == null) {
                options.appendField(new DocumentNode(MAX, FieldType.NUMBER, max));
            } else {
                if (max instanceof Double) {
                    node.setType(FieldType.NUMBER);
                    node.setValue(max);
                } else {
                    node.setType(FieldType.UNKNOWN);
                    node.setValue(max);
                }
            }
        }
    }

    // bits
    public Object getBits() {
        return options.getFieldValue(BITS);
    }

    /**
     * A new node is always typed NUMBER_INT; an existing node keeps NUMBER_INT only for an Integer
     * and becomes UNKNOWN otherwise.
     */
    public void setBits(Object bits) {
        DocumentNode node = options.getChild(BITS);
        if (bits == null) {
            options.removeField(node);
        } else {
            if (node == null) {
                options.appendField(new DocumentNode(BITS, FieldType.NUMBER_INT, bits));
            } else {
                if (bits instanceof Integer) {
                    node.setType(FieldType.NUMBER_INT);
                    node.setValue(bits);
                } else {
                    node.setType(FieldType.UNKNOWN);
                    node.setValue(bits);
                }
            }
        }
    }

    // 2dsphereIndexVersion
    public Object getTwoDSphereIndexVersion() {
        return options.getFieldValue(TWO_D_SPHERE_INDEX_VERSION);
    }

    /**
     * Null and 3 both clear the field; any other version is stored as NUMBER_INT.
     */
    public void setTwoDSphereIndexVersion(Integer version) {
        DocumentNode node = options.getChild(TWO_D_SPHERE_INDEX_VERSION);
        if (version == null) {
            options.removeField(node);
        } else if (version.equals(3)) {
            // version 3 is removed instead of stored
            options.removeField(node);
        } else {
            if (node == null) {
                options.appendField(new DocumentNode(TWO_D_SPHERE_INDEX_VERSION, FieldType.NUMBER_INT, version));
            } else {
                node.setType(FieldType.NUMBER_INT);
                node.setValue(version);
            }
        }
    }

    // bucketSize
    public Object getBucketSize() {
        return options.getFieldValue(BUCKET_SIZE);
    }

    /**
     * Same typing rule as setBits: Integer keeps NUMBER_INT on an existing node, and anything else
     * becomes UNKNOWN.
     */
    public void setBucketSize(Object bucketSize) {
        DocumentNode node = options.getChild(BUCKET_SIZE);
        if (bucketSize == null) {
            options.removeField(node);
        } else {
            if (node == null) {
                options.appendField(new DocumentNode(BUCKET_SIZE, FieldType.NUMBER_INT, bucketSize));
            } else {
                if (bucketSize instanceof Integer) {
                    node.setType(FieldType.NUMBER_INT);
                    node.setValue(bucketSize);
                } else {
                    node.setType(FieldType.UNKNOWN);
                    node.setValue(bucketSize);
                }
            }
        }
    }

    public Collation getCollation() {
        // The collation option must be an object node or the cast fails; the subtree is turned
        // back into a DBObject and parsed by MongoHelper.
        BasicDBObject collationObject = (BasicDBObject) DocumentConverter.toDBObject((ObjectNode) options.getChild(COLLATION));
        return MongoHelper.parseCollation(collationObject);
    }

    public void setCollation(Optional collation) {
        // A present value must be a BSONObject. Any old collation is removed and the new one is
        // appended at the end of the options; an empty Optional just removes it.
        if (collation.isPresent()) {
            BSONObject object = (BSONObject) collation.get();
            ObjectNode node = new ObjectNode(COLLATION);
            // Only the converted tree's value is copied into a fresh node named collation, so the
            // stored field keeps that name.
            node.setValue(DocumentConverter.toDocumentTree(object, COLLATION).getValue());
            options.removeFieldByName(COLLATION);
            options.appendField(node);
        } else {
            options.removeFieldByName(COLLATION);
        }
    }
}
