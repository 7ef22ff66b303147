package t3.utils.sqlexport.mongomappings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.utils.document.Document2;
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
    private LinkMode linkMode = LinkMode.LINK_OBJECTS_ON_PARENT;
    private SqlRecordSession recordSession;
    private final List<MappingChangeListener> changeListeners = new ArrayList<>();

    public SchemaMapping(SourceTable fieldInfo) {
        super(fieldInfo);
    }

    /**
     * The copy gets its own catalog and database with a copy of the name generator.
     */
    public SchemaMapping(SchemaMapping copyFrom) {
        super(copyFrom);
        this.linkMode = copyFrom.linkMode;
        if (copyFrom.database != null) {
            Catalog catalog = new Catalog();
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
        if (getRelationship() == null) {
            copyCoreFrom(null);
        }
        rebuild();
    }

    public LinkMode getLinkMode() {
        return linkMode;
    }

    public void setLinkMode(LinkMode linkMode) {
        this.linkMode = linkMode;
    }

    public void createDefaultMappings() {
        populate(linkMode);
        rebuild();
    }

    /**
     * Drops the generated tables and collects them again from the mappings.
     */
    public void rebuild() {
        if (database != null) {
            database.clearTables();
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
        write(session);
    }

    public SqlRecordSession getRecordSession() {
        return recordSession;
    }

    public SqlRecord toRecord(SqlRecordSession session, Document2 document) {
        return convert(session, document);
    }

    public void addChangeListener(MappingChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(MappingChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * At the root a change rebuilds the tables and is passed to the listeners.
     */
    @Override
    protected void propagateChange(FieldMapping callerField) {
        if (getParentGroup() != null) {
            super.propagateChange(callerField);
            return;
        }
        rebuild();
        for (MappingChangeListener listener : new ArrayList<>(changeListeners)) {
            listener.mappingChanged(callerField);
        }
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        map.put("type", MongoMappingType.SCHEMA.name());
        if (database != null) {
            map.put("databaseName", database.getName());
        }
        return map;
    }

    /**
     * A loaded root gets a fresh catalog; refresh builds its tables.
     */
    public static SchemaMapping fromMap(Map map) {
        SchemaMapping mapping = new SchemaMapping(FieldMapping.readFieldInfo(null, map));
        String databaseName = (String) map.get("databaseName");
        mapping.database = new Catalog().createDatabase(databaseName != null ? databaseName : "DB");
        mapping.copyCoreFrom(null);
        mapping.loadFromMap(map);
        return mapping;
    }

    public static SchemaMapping fromMap(ContainerMapping parent, Map map) {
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
