package t3.utils.sqlexport.mongomappings;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import app.utils.document.DocumentNode;
import app.utils.document.ObjectNode;
import app.veltavio.schema.SqlType;
import app.veltavio.schema.TypedValue;
import t3.utils.sqlexport.records.Cell;
import t3.utils.sqlexport.records.Column;
import t3.utils.sqlexport.records.Database;
import t3.utils.sqlexport.records.SqlRecord;
import t3.utils.sqlexport.records.SqlTable;

/**
 * Base of the relationships: the owner mapping's table, its requested name and its key cells.
 * A relationship without a default table name (embedding) uses the table of the parent group.
 */
public abstract class TableMapping extends BaseMapping implements Relationship {

    private String tableName;
    private SqlTable table;
    /**
     * The key name defaults to "id", and setKeyName restores that default for a blank name.
     */
    private String keyName = "id";
    /**
     * This is set only by collectKeys, when the table got no key from its fields.
     */
    private Column ownKey;
    // path of the chosen parent mapping whose table receives the owner's data
    private String parentPath;

    public TableMapping() {
    }

    public TableMapping(TableMapping other) {
        super(other);
        this.tableName = other.tableName;
        this.keyName = other.keyName;
        this.parentPath = other.parentPath;
    }

    public abstract boolean hasForeignKey();

    /**
     * Cells this relationship adds to the owner's record: its key cells and link cells.
     */
    protected abstract SqlRecord resolveLinkedRecords(SqlRecordSession session, DocumentNode node);

    protected FieldMapping getOwner() {
        return (FieldMapping) getParent();
    }

    /**
     * The owner's path joined with '_', for example "orders_items".
     */
    protected String getDefaultTableName() {
        FieldMapping owner = getOwner();
        // With no owner the result is null, which also means the relationship owns no table.
        return owner == null ? null : owner.getPath("_");
    }

    /**
     * Subclasses that return null from getDefaultTableName share another mapping's table.
     */
    private boolean ownsTable() {
        return getDefaultTableName() != null;
    }

    @Override
    protected void onBound() {
        // A name that was requested or loaded is kept, and only a missing one gets the default.
        if (this.tableName == null) {
            this.tableName = getDefaultTableName();
        }
    }

    @Override
    public boolean isBound() {
        FieldMapping owner = getOwner();
        // The relationship is bound only while its owner still points back to it.
        return owner != null && owner.getRelationship() == this && owner.isBound();
    }

    @Override
    public FieldMapping getRoot() {
        FieldMapping owner = getOwner();
        return owner == null ? null : owner.getRoot();
    }

    @Override
    public FieldMapping getTableOwner() {
        FieldMapping owner = getOwner();
        // The chosen parent's table owner is used first, then the parent group's, else the owner
        // itself; each step repeats the search up the tree until a table owner is found.
        FieldMapping parent = owner == null || ownsTable() ? null : getParentMapping();
        if (parent != null && parent.getRelationship() != null) {
            return parent.getRelationship().getTableOwner();
        }
        if (owner != null && !ownsTable()) {
            ContainerMapping group = owner.getParentGroup();
            if (group != null && group.getRelationship() != null) {
                return group.getRelationship().getTableOwner();
            }
        }
        return owner;
    }

    @Override
    public SqlTable getSqlTable() {
        FieldMapping tableOwner = getTableOwner();
        // A shared table belongs to its owner, so this relationship's own table field is not used.
        if (tableOwner != null && tableOwner != getOwner()) {
            return tableOwner.getSqlTable();
        }
        return table;
    }

    @Override
    public String getTableName() {
        // A stored name is kept but not reported while the table is shared.
        return ownsTable() ? tableName : null;
    }

    @Override
    public void setTableName(String tableName) {
        this.tableName = tableName;
        FieldMapping owner = getOwner();
        if (owner != null) {
            owner.notifyChanged();
        }
    }

    public String getKeyName() {
        return keyName;
    }

    /**
     * A blank name falls back to "id".
     */
    public void setKeyName(String keyName) {
        // For example, "  " becomes "id".
        this.keyName = StringUtils.isBlank(keyName) ? "id" : keyName;
        FieldMapping owner = getOwner();
        if (owner != null) {
            owner.notifyChanged();
        }
    }

    /**
     * The key of the table: the column of the owner's field mapping that holds it, else a key of
     * the relationship's own; an embedded owner has the key of the table it is embedded in.
     */
    @Override
    public KeyMapping getPrimaryKey() {
        FieldMapping tableOwner = getTableOwner();
        // An embedded owner reports the key of the table it is embedded in.
        if (tableOwner != null && tableOwner != getOwner() && tableOwner.getRelationship() != null) {
            return tableOwner.getRelationship().getPrimaryKey();
        }
        SqlTable ownTable = getSqlTable();
        FieldMapping owner = getOwner();
        if (ownTable != null && ownTable.getPrimaryKey() != null && owner instanceof ContainerMapping) {
            for (FieldMapping child : ((ContainerMapping) owner).getFieldMappings()) {
                // The column is matched by identity against the table's key column.
                if (child instanceof ColumnMapping && ((ColumnMapping) child).getColumn() == ownTable.getPrimaryKey()) {
                    return new ReferenceKeyMapping((ColumnMapping) child);
                }
            }
        }
        // A new wrapper is built on each call, and writes through it go to this relationship.
        return new OwnKeyMapping(this);
    }

    @Override
    public List getParentMappings() {
        return getCandidateParents();
    }

    /**
     * The chosen parent, or the nearest candidate.
     */
    @Override
    public FieldMapping getDefaultParentMapping() {
        FieldMapping chosen = getParentMapping();
        List parents = getParentMappings();
        if (chosen == null && !parents.isEmpty()) {
            // When no parent was chosen, the first candidate is used, and it is null when there
            // are none.
            chosen = (FieldMapping) parents.get(0);
        }
        return chosen;
    }

    /**
     * The chosen parent while it is still a candidate, else null.
     */
    @Override
    public FieldMapping getParentMapping() {
        if (parentPath != null) {
            for (Object candidate : getParentMappings()) {
                // The candidate is matched by dotted path, so a chosen parent that is no longer a
                // candidate yields null.
                if (parentPath.equals(((FieldMapping) candidate).getPath("."))) {
                    return (FieldMapping) candidate;
                }
            }
        }
        return null;
    }

    @Override
    public void setParentMapping(FieldMapping parentMapping) {
        // The parent is stored as a path, so it survives copies and reloads.
        this.parentPath = parentMapping == null ? null : parentMapping.getPath(".");
        FieldMapping owner = getOwner();
        if (owner != null) {
            owner.notifyChanged();
        }
    }

    @Override
    public boolean isRelationshipValid() {
        return ownsTable();
    }

    /**
     * The table of the mapping above the owner, or null at the top.
     */
    protected SqlTable getParentTable() {
        FieldMapping owner = getOwner();
        ContainerMapping group = owner == null ? null : owner.getParentGroup();
        return group == null ? null : group.getSqlTable();
    }

    /**
     * Creates the owner's table in the database; an embedded owner gets the parent's table.
     */
    protected SqlTable resolveTable(List list) {
        // A shared table is returned as is, and nothing is created.
        if (!ownsTable()) {
            return getSqlTable();
        }
        Database database = getOwner().getDatabase();
        // A null requested name falls back to the owner's path joined with '_'.
        SqlTable created = database.createTable(tableName != null ? tableName : getDefaultTableName());
        // The relationship is listed when its table changed, including the first time, when table
        // is still null.
        if (!created.equals(table)) {
            list.add(this);
        }
        table = created;
        return created;
    }

    /**
     * The primary key cell of the owner's table, taken from the child mapping that holds that
     * column; empty when the table has no primary key.
     */
    protected SqlRecord resolveKeyRecords(SqlRecordSession session, DocumentNode node) {
        SqlTable ownTable = getSqlTable();
        Column primaryKey = ownTable == null ? null : ownTable.getPrimaryKey();
        FieldMapping owner = getOwner();
        // An own numbered key takes its next value from the session for this table.
        if (primaryKey != null && primaryKey == ownKey) {
            return SqlRecord.of(Cell.of(new TypedValue(primaryKey.getType(), session.nextKey(ownTable)), primaryKey));
        }
        // The result is empty without a key, a container owner or an object node.
        if (primaryKey == null || !(owner instanceof ContainerMapping) || !(node instanceof ObjectNode)) {
            return SqlRecord.empty();
        }
        for (FieldMapping child : ((ContainerMapping) owner).getFieldMappings()) {
            if (child instanceof ColumnMapping && ((ColumnMapping) child).getColumn() == primaryKey) {
                // The child is looked up by field name and may be absent from this document.
                DocumentNode value = ((ObjectNode) node).getChild(child.getFieldInfo().getName());
                return child.convert(session, value);
            }
        }
        return SqlRecord.empty();
    }

    /**
     * Caches the owner table's key cell, so that child tables can link to it.
     */
    @Override
    public SqlRecord convert(SqlRecordSession session, DocumentNode node) {
        SqlRecord record = resolveLinkedRecords(session, node);
        SqlTable ownTable = getSqlTable();
        // Only a table owner caches its key, and only when the record holds a cell for that key.
        if (ownsTable() && ownTable != null && ownTable.getPrimaryKey() != null) {
            Cell key = record.getCell(ownTable.getPrimaryKey());
            if (key != null) {
                session.putCachedResult(ownTable, key);
            }
        }
        return record;
    }

    /**
     * A table that got no key from its field mappings gets a numbered key column of its own.
     */
    @Override
    public void collectKeys(List parentEdges) {
        SqlTable ownTable = getSqlTable();
        if (ownsTable() && ownTable != null) {
            // Keys from field mappings must already be set by this point, or an extra INT64 column
            // is added.
            if (ownTable.getPrimaryKey() == null) {
                ownKey = ownTable.addColumn(keyName, SqlType.INT64);
                ownTable.setPrimaryKey(ownKey);
            }
            // The child tables' link goes through parentEdges, which receives the key of every
            // owned table.
            parentEdges.add(ownTable.getPrimaryKey());
        }
    }

    @Override
    public List getCandidateParents() {
        return Collections.emptyList();
    }

    @Override
    public Map toMap() {
        Map map = new HashMap();
        // The requested name is saved even while the table is shared.
        map.put("requestedTableName", this.tableName);
        map.put("requestedKeyName", this.keyName);
        map.put("parentMapping", this.parentPath);
        return map;
    }

    @Override
    protected void loadFromMap(Map map) {
        this.tableName = (String) map.get("requestedTableName");
        // A missing key name keeps the current one, while table name and parent are overwritten
        // with null.
        if (map.get("requestedKeyName") != null) {
            this.keyName = (String) map.get("requestedKeyName");
        }
        this.parentPath = (String) map.get("parentMapping");
    }

    protected static TableMapping attachAndLoad(FieldMapping parent, TableMapping relationship, Map map) {
        // The parent is set before loading, so the relationship has its owner from the start.
        relationship.setParent(parent);
        relationship.loadFromMap(map);
        return relationship;
    }

    /**
     * Builds the relationship named by the map's "type", a RelationshipType name.
     */
    public static Relationship createMapping(FieldMapping parent, Map map) {
        // A null or unknown type throws, and every remaining type is built as detached.
        switch (RelationshipType.valueOf((String) map.get("type"))) {
            case EMBED:
                return EmbedRelationship.fromMap(parent, map);
            case LINK_ON_CHILD:
                return LinkOnChildRelationship.fromMap(parent, map);
            case LINK_ON_PARENT:
                return LinkOnParentRelationship.fromMap(parent, map);
            default:
                return DetachRelationship.fromMap(parent, map);
        }
    }
}
