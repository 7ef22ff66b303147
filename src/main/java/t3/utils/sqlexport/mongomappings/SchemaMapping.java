package t3.utils.sqlexport.mongomappings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.utils.document.RootDocument;
import t3.utils.sqlexport.records.Catalog;
import t3.utils.sqlexport.records.Database;
import t3.utils.sqlexport.records.SqlRecord;
import t3.utils.sqlexport.schema.SourceTable;

/**
 * The root mapping of a collection: its fields, the target database whose tables the mapping
 * builds, and the listeners told about changes.
 */
public class SchemaMapping extends ObjectMapping {

    private Database database;
    /**
     * New mappings link objects on the parent unless the link mode is changed.
     */
    private LinkMode linkMode = LinkMode.LINK_OBJECTS_ON_PARENT;
    private SqlRecordSession recordSession;
    private final List<MappingChangeListener> changeListeners = new ArrayList<>();
    private final List<MappingListener> mappingListeners = new ArrayList<>();
    // field name of the child mapping whose column is the table's primary key
    private String primaryKeyName;

    public SchemaMapping(SourceTable fieldInfo) {
        super(fieldInfo);
    }

    /**
     * The copy gets its own catalog and database with a copy of the name generator.
     */
    public SchemaMapping(SchemaMapping copyFrom) {
        super(copyFrom);
        this.linkMode = copyFrom.linkMode;
        this.primaryKeyName = copyFrom.primaryKeyName;
        // The copy gets a new, empty database, and its tables appear only once it is rebuilt.
        if (copyFrom.database != null) {
            Catalog catalog = new Catalog();
            // Copying the generator keeps the names the copy generates separate from the source's.
            catalog.setNameGenerator(copyFrom.database.getCatalog().getNameGenerator().copy());
            this.database = catalog.createDatabase(copyFrom.database.getName());
        }
    }

    @Override
    public SchemaMapping copy() {
        return new SchemaMapping(this);
    }

    @Override
    protected void copyCoreFrom(FieldMapping other) {
        // A missing source, or one without a relationship, leaves this mapping with a detached
        // relationship.
        if (other != null && other.getRelationship() != null) {
            setRelationship(other.getRelationship().copyRelationship());
        } else {
            setRelationship(new DetachRelationship());
        }
    }

    /**
     * The root is bound once it has a database; a nested one follows its container.
     */
    @Override
    public boolean isBound() {
        // A nested schema mapping has no database of its own and defers to its container.
        return getParentGroup() == null ? database != null : super.isBound();
    }

    @Override
    public Database getDatabase() {
        return getParentGroup() == null ? database : super.getDatabase();
    }

    /**
     * A root without a relationship gets its own table now that it has somewhere to put it.
     */
    public void setDatabase(Database database) {
        this.database = database;
        // A relationship that is already set is kept, and only a missing one is replaced.
        if (getRelationship() == null) {
            copyCoreFrom(null);
        }
        // Rebuilding here builds the tables at once, or does nothing when the database is null.
        rebuild();
    }

    public LinkMode getLinkMode() {
        return linkMode;
    }

    public void setLinkMode(LinkMode linkMode) {
        this.linkMode = linkMode;
    }

    /**
     * The default mappings take the document id as primary key where it maps to one column.
     */
    public void createDefaultMappings() {
        // The default children must exist before the id field can be looked up.
        populate(linkMode);
        String idName = t3.utils.sqlexport.schema.DocumentNode.ID_FIELD_NAME;
        // The id field becomes the key only as a direct, not-ignored, single-column child.
        if (canBePrimaryKey(getFieldMapping(idName))) {
            primaryKeyName = idName;
        }
        rebuild();
    }

    /**
     * A mapping of a newly scanned table that keeps this mapping's settings for the fields that
     * are still there with the same type, and maps the new fields by default.
     */
    public SchemaMapping mergeSourceTable(Object table) {
        SchemaMapping merged = new SchemaMapping((SourceTable) table);
        // The merged mapping shares this database rather than getting a new one.
        merged.database = database;
        merged.linkMode = linkMode;
        merged.copyCoreFrom(this);
        // The loaded settings override the defaults of fields that are still present.
        merged.loadFromMap(toMap());
        // The key is kept by name, and getPrimaryKey ignores it if that field is gone or no longer
        // qualifies.
        merged.primaryKeyName = primaryKeyName;
        for (SourceTable column : merged.getSourceColumns()) {
            // Only fields without a mapping get defaults, so existing fields keep their loaded
            // settings.
            if (merged.getFieldMapping(column.getName()) == null) {
                FieldMapping child = FieldMapping.createFor(column);
                merged.appendField(child);
                applyLinkMode(child, linkMode);
                if (child instanceof ContainerMapping) {
                    ((ContainerMapping) child).populate(linkMode);
                }
            }
        }
        // A single rebuild at the end covers all the fields added in the loop.
        merged.rebuild();
        return merged;
    }

    /**
     * Builds the tables again, so that the columns take their types from the current settings.
     */
    public void updateTypes() {
        rebuild();
    }

    /**
     * A direct child that maps to a single column can be the key.
     */
    public boolean canBePrimaryKey(FieldMapping mapping) {
        // A null mapping fails the instanceof test and yields false.
        return mapping instanceof PrimaryKeyMapping && mapping.getParentGroup() == this && !mapping.isIgnore();
    }

    public PrimaryKeyMapping getPrimaryKey() {
        // A stale or unqualified name yields null rather than an exception.
        FieldMapping mapping = primaryKeyName == null ? null : getFieldMapping(primaryKeyName);
        return canBePrimaryKey(mapping) ? (PrimaryKeyMapping) mapping : null;
    }

    public FieldMapping getKeyField() {
        // A null key casts to null.
        return (FieldMapping) getPrimaryKey();
    }

    public void setPrimaryKey(PrimaryKeyMapping primaryKey) {
        // Storing the name instead of the mapping lets a copy or a merge resolve it against its
        // own children.
        this.primaryKeyName = primaryKey == null ? null : ((FieldMapping) primaryKey).getFieldInfo().getName();
        notifyChanged();
    }

    /**
     * The key mapping's column becomes the table's primary key once the columns are in place.
     */
    @Override
    protected void collectColumns(List parentEdges) {
        // The key mapping's column exists only after the columns have been collected.
        super.collectColumns(parentEdges);
        PrimaryKeyMapping primaryKey = getPrimaryKey();
        if (primaryKey != null && primaryKey.getColumn() != null && getSqlTable() != null) {
            getSqlTable().setPrimaryKey(primaryKey.getColumn());
        }
    }

    /**
     * Drops the generated tables and collects them again from the mappings.
     */
    public void rebuild() {
        // Without a database, nothing is built.
        if (database != null) {
            database.clearTables();
            // Generated names are cleared along with the tables, so collecting starts from an
            // empty database.
            database.clearGeneratedNames();
            collect(new ArrayList());
        }
    }

    public void refresh() {
        rebuild();
    }

    /**
     * Logs the mapping's warnings into the session that the following records are made in.
     */
    public void setRecordSession(SqlRecordSession session) {
        this.recordSession = session;
        // The mapping's warnings are written into the session as soon as it is set.
        write(session);
    }

    public SqlRecordSession getRecordSession() {
        return recordSession;
    }

    public SqlRecord toRecord(SqlRecordSession session, RootDocument document) {
        return convert(session, document);
    }

    public void addChangeListener(MappingChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(MappingChangeListener listener) {
        changeListeners.remove(listener);
    }

    public void addMappingListener(MappingListener listener) {
        mappingListeners.add(listener);
    }

    public void removeMappingListener(MappingListener listener) {
        mappingListeners.remove(listener);
    }

    public void addListener(SchemaMappingListener listener) {
        addMappingListener(listener);
    }

    public void removeListener(SchemaMappingListener listener) {
        removeMappingListener(listener);
    }

    /**
     * At the root a change rebuilds the tables and is passed to the listeners.
     */
    @Override
    protected void propagateChange(FieldMapping callerField) {
        // A nested schema mapping passes the change upward, and only the root rebuilds and
        // notifies.
        if (getParentGroup() != null) {
            super.propagateChange(callerField);
            return;
        }
        rebuild();
        // Iterating over copies lets listeners add or remove themselves while being notified.
        for (MappingChangeListener listener : new ArrayList<>(changeListeners)) {
            listener.mappingChanged(callerField);
        }
        for (MappingListener listener : new ArrayList<>(mappingListeners)) {
            listener.mappingChanged(this, java.util.Collections.singletonList(callerField));
        }
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        map.put("type", MongoMappingType.SCHEMA.name());
        if (database != null) {
            map.put("databaseName", database.getName());
        }
        // A missing key is stored as null.
        map.put("primaryKey", primaryKeyName);
        return map;
    }

    /**
     * A loaded root gets a fresh catalog; refresh builds its tables.
     */
    public static SchemaMapping fromMap(Map map) {
        SchemaMapping mapping = new SchemaMapping(FieldMapping.readFieldInfo(null, map));
        String databaseName = (String) map.get("databaseName");
        // A map without a database name gets a database named "DB".
        mapping.database = new Catalog().createDatabase(databaseName != null ? databaseName : "DB");
        mapping.copyCoreFrom(null);
        mapping.loadFromMap(map);
        mapping.primaryKeyName = (String) map.get("primaryKey");
        // No tables are built here until refresh or rebuild is called.
        return mapping;
    }

    public static SchemaMapping fromMap(ContainerMapping parent, Map map) {
        // A nested mapping gets neither a database nor a default relationship, because it takes
        // both from its parent.
        SchemaMapping child = new SchemaMapping(FieldMapping.readFieldInfo(parent, map));
        child.setParent(parent);
        child.loadFromMap(map);
        return child;
    }

    @Override
    public FieldMapping copyField() {
        return copy();
    }

    @Override
    public MappingNode copyNode() {
        return copy();
    }
}
