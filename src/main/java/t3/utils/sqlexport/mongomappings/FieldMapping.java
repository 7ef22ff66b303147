/*
 * Base for the mappings of a source document field onto SQL. It holds the field's source info, the
 * ignore and warn-on-mismatch flags and an optional Relationship, which supplies the SQL table and
 * the outer record. collect, write and convert do work only while the mapping is not ignored and
 * is bound, and changes travel up through propagateChange only while it is bound. Subclasses add
 * columns in collectColumns and build values in resolveRecord, using the compatibility checks and
 * convertValue. toMap, loadFromMap, readFieldInfo and fromMap save and rebuild the tree,
 * dispatching on the type key.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import app.utils.NumberNormalizer;
import db.veltavio.ValueConverter;
import app.veltavio.schema.NullColumnValue;
import app.veltavio.schema.SqlType;
import app.veltavio.schema.TypedValue;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.sqlexport.records.Database;
import t3.utils.sqlexport.records.SqlRecord;
import t3.utils.sqlexport.records.SqlTable;
import t3.utils.sqlexport.schema.ArrayNode;
import t3.utils.sqlexport.schema.ObjectNode;
import t3.utils.sqlexport.schema.ScalarNode;
import t3.utils.sqlexport.schema.SchemaType;
import t3.utils.sqlexport.schema.SourceTable;

public abstract class FieldMapping extends BaseMapping {

    //fields
    private SourceTable fieldInfo;
    /**
     * When true, collect, write and convert do nothing for this mapping.
     */
    private boolean ignore;
    /**
     * Starts true. It only decides whether mismatch and conversion warnings are logged, not which
     * value is produced.
     */
    private boolean warnOnMismatch;
    /**
     * Owned by this mapping: setRelationship and the copy constructor set the relationship's
     * parent to this.
     */
    private Relationship relationship;

    public FieldMapping(SourceTable fieldInfo) {
        this.fieldInfo = fieldInfo;
        this.warnOnMismatch = true;
    }

    public FieldMapping(FieldMapping copyFrom) {
        super(copyFrom);

        this.fieldInfo = copyFrom.fieldInfo;
        this.ignore = copyFrom.ignore;
        this.warnOnMismatch = copyFrom.warnOnMismatch;

        // The relationship is copied rather than shared because it has a single parent, and the
        // copy must point to the new mapping.
        if (copyFrom.relationship != null) {
            this.relationship = copyFrom.relationship.copyRelationship();
            this.relationship.setParent(this);
        }
    }

    public abstract FieldMapping copyField();

    // bound when the parent is bound and still contains this mapping
    @Override
    public boolean isBound() {

        ContainerMapping parentContainer = getParentGroup();

        // Here a mapping without a container is unbound. A child attached with attachTo but not
        // listed by its container also stays unbound.
        boolean bound = parentContainer != null && parentContainer.isBound()
                && parentContainer.containsFieldMapping(this);

        return bound;
    }

    /**
     * A newly bound mapping starts from the default relationship and settings.
     */
    @Override
    protected void onBound() {
        // Binding resets through clearBindings; in ArrayElementsToRowsMapping this sets the index
        // column name back to INDEX.
        clearBindings();
    }

    protected final void clearBindings() {
        // A null argument makes each subclass hook fall back to its default state.
        copyCoreFrom(null); copyStateFrom(null);
    }

    @Override
    public FieldMapping getRoot() {
        // Walks up the containers to the top; a mapping without a container is its own root.
        ContainerMapping parentContainer = getParentGroup();

        if (parentContainer != null) {
            return parentContainer.getRoot();
        }

        return this;
    }
    
    public final void applyStateFrom(FieldMapping copyFrom){
        // only applies when copyFrom is of this mapping's class
        Class  myClass = this.getClass();
        // isInstance requires copyFrom to be of this class or a subclass. Anything else, including
        // null, changes nothing and sends no notification. The ignore flag is never carried over.
        if (myClass.isInstance(copyFrom)) {
            FieldMapping nonapiFrom = (FieldMapping)myClass.cast(copyFrom);
    
                this.warnOnMismatch = nonapiFrom.warnOnMismatch;
    
                copyCoreFrom(nonapiFrom);
                copyStateFrom(nonapiFrom);
                
                notifyChanged();
       }
    }

    public boolean isIgnore() {
        return ignore;
    }

    public void setIgnore(boolean newIgnore) {
        applyIgnore(newIgnore);
        notifyChanged();
    }

    protected void applyIgnore(boolean newIgnore) {
        ignore = newIgnore;
    }

    public boolean isWarnOnMismatch() {
        return warnOnMismatch;
    }

    public void setWarnOnMismatch(boolean warnOnMismatch) {
        this.warnOnMismatch = warnOnMismatch;
        notifyChanged();
    }

    protected abstract void copyCoreFrom(FieldMapping copyFrom);

    protected abstract void copyStateFrom(FieldMapping copyFrom);

    /// helper to notify changes
    protected void notifyChanged() {
        propagateChange(this);
    }

    protected void propagateChange(FieldMapping callerField) {
        ContainerMapping parentContainer = getParentGroup();
        // isBound already implies a container, so the parent is never null at this call. Unbound
        // mappings drop the change.
        if (isBound()) {
            parentContainer.propagateChange(callerField);
        }
    }

    /**
     * Gives the mapping its container without adding it to the container's children, so that it
     * can be set up there before it replaces a child.
     */
    public void attachTo(ContainerMapping container) {
        setParent(container);
    }

    public ContainerMapping getParentGroup() {
        return ((ContainerMapping) super.getParent());
    }

    public SourceTable getFieldInfo() {
        return fieldInfo;
    }

    public String getPath(String sep) {
        return buildPath(sep , null);
    }

    /**
     * root ends the walk, leaving out the names of root and the containers above it. Example with
     * sep '.' and field city inside address inside doc, where the containers build paths the same
     * way: with root doc the path is address.city; with root null and doc at the top it is
     * doc.address.city.
     */
    public String buildPath(String sep, FieldMapping root) {

        String name = fieldInfo.getName();

        ContainerMapping containerMapping = getParentGroup();
        if (containerMapping != null && containerMapping != root) {
            name = containerMapping.buildPath(sep, root) + sep + name;
        }

        return name;
    }

    /**
     * Asks the container for the database, so a mapping without a container returns null.
     */
    public Database getDatabase() {
        Database database = null;

        ContainerMapping containerMapping = getParentGroup();
        if (containerMapping != null) {
            database = containerMapping.getDatabase();
        }

        return database;
    }

    public Relationship getRelationship() {
        return relationship;
    }

    public String getTableName() {
        String tableName = null;
        SqlTable table = getSqlTable();

        if (table != null) {
            tableName = table.getName();
        }

        return tableName;
    }

    /**
     * The SQL table belongs to the relationship. With no relationship there is no table, and
     * PrimitiveMapping then adds no column.
     */
    public SqlTable getSqlTable() {
        SqlTable table = null;

        if (relationship != null) {
            table = relationship.getSqlTable();
        }

        return table;
    }

    @Override
    public void collect(List parentEdges) {
        // The relationship collects first, then the subclass's columns, then the relationship's
        // keys, all into the same edge list.
        if (!isIgnore() && isBound()) {
            collectRelationship(parentEdges);
            collectColumns(parentEdges);
            collectEdges(parentEdges);
        }
    }

    protected void setRelationship(Relationship relationship) {

        // A replaced relationship is detached before the new one is attached, so the old
        // relationship no longer points to this mapping. Setting the same relationship again only
        // reattaches it.
        if (this.relationship != null && this.relationship != relationship) {
            this.relationship.setParent((MappingNode) null);
        }

        this.relationship = relationship;

        if (this.relationship != null) {
            this.relationship.setParent(this);
        }
    }

    protected void collectRelationship(List parentEdges) {
        if (relationship != null) {
            relationship.collect(parentEdges);
        }
    }

    protected void collectEdges(List parentEdges) {
        if (relationship != null) {
            relationship.collectKeys(parentEdges);
        }
    }

    protected abstract void collectColumns(List parentEdges);

    public final void write(SqlRecordSession path) {
        if (!isIgnore() && isBound()) {

            // write pushes a frame with no document node; the default hook does nothing.
            path.pushFrame(this, null);
            writeHook(path);
            path.popFrame();
        }
    }

    protected void writeHook(SqlRecordSession path) {

    }

    @Override
    public final SqlRecord convert(SqlRecordSession path, DocumentNode node) {

        // An ignored or unbound mapping returns an empty record and never touches the session.
        SqlRecord record = SqlRecord.empty();

        if (!isIgnore() && isBound()) {
            path.pushFrame(this, node);
            record = resolveRecord(path, node);
            path.popFrame();
        }

        return record;
    }

    protected SqlRecord convertViaRelationship(SqlRecordSession path, DocumentNode node) {
        // Dereferences the relationship directly, so callers need one to be set.
        return relationship.convert(path, node);
    }

    protected abstract SqlRecord resolveRecord(SqlRecordSession path, DocumentNode node);

    protected boolean isCompatible(DocumentNode node) {
        // Null and undefined values count as compatible; each caller decides what to write for
        // them.
        if (isNullOrUndefined(node)) {
            return true;
        }

        FieldType actualType = node.getType();

        SchemaType sourceElement = getFieldInfo().getNode();

        // An unknown node, such as createField gives new children, accepts any value type.
        if (sourceElement == ScalarNode.unknownNode) {
            return true;
        }

        FieldType expectedType = sourceElement.getType();

        if (expectedType != actualType && expectedType == FieldType.OBJECT) {
            return actualType == FieldType.DOCUMENT; //inexact match.
        }

        // A number the expected number type widens to, such as Int32 to Double, also matches.
        Optional<Class<?>> expectedNumber = NumberNormalizer.fieldTypeToClass(expectedType);
        // The numeric rule applies only when the expected type has a number class and the value is
        // a Number. The value is promoted to that class, and the promoted value's type must equal
        // the expected one. In every other case the two types must be equal.
        if (expectedNumber.isPresent() && node.getValue() instanceof Number) {
            return NumberNormalizer.toFieldType(NumberNormalizer.promoteNumber(expectedNumber.get(), (Number) node.getValue()).getClass()) == expectedType;
        }

        return actualType == expectedType;
    }

    protected static boolean isNullOrUndefined(DocumentNode node) {
        return node == null || node.getType() == FieldType.NULL || node.getType() == FieldType.UNDEFINED;
    }

    /**
     * Same test as checkSkip, but the warning says null will be used, for callers that write a
     * null cell on a mismatch.
     */
    protected boolean checkCompatible(SqlRecordSession path, DocumentNode node) {

        if (isCompatible(node)) {
            return true;
        }

        if (warnOnMismatch) {
            warn(path, node, "Using 'null'.");
        }

        return false;
    }

    /**
     * Same test as checkCompatible, but the warning says the value is skipped, for callers that
     * drop the value, as ArrayElementsToRowsMapping does with a whole array.
     */
    protected boolean checkSkip(SqlRecordSession path, DocumentNode node) {
        if (isCompatible(node)) {
            return true;
        }

        if (warnOnMismatch) {
            warn(path, node, "Skipping it.");
        }

        return false;
    }

    /**
     * Reads the node's type, so the node must not be null. It is reached only after isCompatible
     * has failed, which rules out null.
     */
    protected void warn(SqlRecordSession path, DocumentNode node, String extra) {
        FieldType actualType = node.getType();
        String text = "Value has unexpected type '" + actualType + "'.";
        if (extra != null) {
            text += " " + extra;
        }
        path.getLog().warning(text);
    }

    //convert value for sql. use value converter
    protected TypedValue convertValue(SqlRecordSession path, DocumentNode node, SqlType type) {
        TypedValue value;
        try {
            // Only IllegalArgumentException is caught. It yields a NullColumnValue of the target
            // type, so the cell keeps the column's SQL type. Other exceptions propagate.
            value = ValueConverter.convertHolder(type, node);
        } catch (IllegalArgumentException e) {
            if (warnOnMismatch) {
                warnConversion(path, node, type, "Skipping it.");
            }
            value = new NullColumnValue(type);
        }
        return value;
    }

    protected void warnConversion(SqlRecordSession path, DocumentNode node, SqlType type, String extra) {
        FieldType actualType = node.getType();
        String text = "Cannot convert value of MongoDB type '" + actualType + "' " + "to SQL type '" + type + "'.";
        if (extra != null) {
            text += " " + extra;
        }
        path.getLog().warning(text);
    }

    @Override
    protected Map toMap() {
        // fieldType is saved with toEnumString and read back with FieldType.valueOf in
        // readFieldInfo, so the two forms must match.
        Map map = new HashMap();
        map.put("fieldName", fieldInfo.getName());
        map.put("fieldType", fieldInfo.getNode().getType().toEnumString());
        map.put("fieldVirtual", fieldInfo.isVirtual());
        map.put("ignore", ignore);
        map.put("warnOnFieldTypeMismatch", warnOnMismatch);
        if (relationship != null) {
            map.put("relationship", relationship.toMap());
        }
        return map;
    }

    @Override
    protected void loadFromMap(Map map) {

        ContainerMapping containerMapping = getParentGroup();

        FieldMapping.readFieldInfo(containerMapping, map);
        // Both flags are unboxed from Boolean, so a map missing either key fails with a
        // NullPointerException.
        this.ignore = (Boolean) map.get("ignore");
        this.warnOnMismatch = (Boolean) map.get("warnOnFieldTypeMismatch");

        Map relationshipMap = (Map) map.get("relationship");
        if (relationshipMap != null) {
            this.relationship = TableMapping.createMapping(this, relationshipMap);
        }
    }

    protected static SourceTable readFieldInfo(ContainerMapping parent, Map map) {

        String newChildName = (String)
        map.get("fieldName");
        FieldType newChildType = FieldType.valueOf((String) map.get("fieldType"));
        boolean newChildVirtual = (Boolean) map.get("fieldVirtual");

        // The parent's source column is reused only when both the name and the FieldType match.
        // For example, a saved field age whose type has since changed in the source gets a
        // standalone SourceTable instead.
        if (parent != null) { // try fetching the matching source column of the parent.

            Optional
                    candidate = parent.getSourceColumns().stream().filter(sourceTable -> newChildName.equals(((SourceTable) sourceTable).getName())).findFirst();

            if (candidate.isPresent() && ((SourceTable) candidate.get()).getNode().getType().equals(newChildType)) {
                return ((SourceTable) candidate.get());
            }
        }

        // Fallback: a SourceTable with no parent, built from a document node with the saved name
        // and type.
        SchemaType element = SourceTable.buildRootNode(new DocumentNode(newChildName, newChildType), false);
        return new SourceTable(null, newChildName, element, newChildVirtual);
    }

    public static FieldMapping fromMap(ContainerMapping containerField, Map map) {
        // An unknown type name makes valueOf throw IllegalArgumentException. A known type not
        // handled below returns null.
        MongoMappingType type = MongoMappingType.valueOf((String) map.get("type"));
        if (MongoMappingType.SCHEMA == type) {
            return SchemaMapping.fromMap(containerField, map);
        }

        if (MongoMappingType.PRIMITIVE == type) {
            return PrimitiveMapping.createFromMap(containerField, map);
        }

        if (MongoMappingType.OBJECT == type) {
            return ObjectMapping.createFromMap(containerField, map);
        }
        
         if (MongoMappingType.ARRAY_ELEMENTS_TO_ROWS == type) {
            return ArrayElementsToRowsMapping.createFromMap(containerField, map);
        }

        if (MongoMappingType.ARRAY_ELEMENTS_TO_COLUMNS == type) {
            return ArrayElementsMapping.createFromMap(containerField, map);
        }

        return null;
    }

    public static FieldMapping createFor(SourceTable sourceTable) {
        SchemaType sourceElement = sourceTable.getNode();
        FieldMapping child;

        if (sourceElement instanceof ScalarNode) {
            child = new PrimitiveMapping(sourceTable);
        } else if (sourceElement instanceof ObjectNode) {
            child = new ObjectMapping(sourceTable);
        } else if (sourceElement instanceof ArrayNode) {
            child = new ArrayElementsToRowsMapping(sourceTable);
        } else {
            // Any other schema type falls back to a PrimitiveMapping.
            child = new PrimitiveMapping(sourceTable);
        }

        return child;
    }

    //tool to apply link mode on fields
    public static void applyLinkMode(FieldMapping fieldMapping, LinkMode linkMode) {
        // Only ObjectMapping children get a relationship here. Other mappings, and a null mode,
        // are left unchanged.
        if (fieldMapping instanceof ObjectMapping) {
            if (LinkMode.EMBED_OBJECTS == linkMode) {
                fieldMapping.setRelationship(new EmbedRelationship());
            } else if (LinkMode.LINK_OBJECTS_ON_CHILD == linkMode) {
                fieldMapping.setRelationship(new LinkOnChildRelationship());
            } else if (LinkMode.LINK_OBJECTS_ON_PARENT == linkMode) {
                fieldMapping.setRelationship(new LinkOnParentRelationship());
            }
        }
    }

    @Override
    public MappingNode getParent() {
        // Narrows the parent to a ContainerMapping through getParentGroup's cast.
        return getParentGroup();
    }

    @Override
    public MappingNode copyNode() {
        return copyField();
    }
}
