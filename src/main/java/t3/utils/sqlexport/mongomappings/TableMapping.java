package t3.utils.sqlexport.mongomappings;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.utils.document.DocumentNode;
import app.utils.document.ObjectNode;
import t3.utils.sqlexport.records.Cell;
import t3.utils.sqlexport.records.Column;
import t3.utils.sqlexport.records.Database;
import t3.utils.sqlexport.records.SqlRecord;
import t3.utils.sqlexport.records.Table2;

/**
 * Base of the relationships: the owner mapping's table, its requested name and its key cells.
 * A relationship without a default table name (embedding) uses the table of the parent group.
 */
public abstract class TableMapping extends BaseMapping implements Relationship {

    private String tableName;
    private Table2 table;

    public TableMapping() {
    }

    public TableMapping(TableMapping other) {
        super(other);
        this.tableName = other.tableName;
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
        return owner == null ? null : owner.getPath("_");
    }

    private boolean ownsTable() {
        return getDefaultTableName() != null;
    }

    @Override
    protected void onBound() {
        if (this.tableName == null) {
            this.tableName = getDefaultTableName();
        }
    }

    @Override
    public boolean isBound() {
        FieldMapping owner = getOwner();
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
        if (owner != null && !ownsTable()) {
            ContainerMapping group = owner.getParentGroup();
            if (group != null && group.getRelationship() != null) {
                return group.getRelationship().getTableOwner();
            }
        }
        return owner;
    }

    @Override
    public Table2 getSqlTable() {
        FieldMapping tableOwner = getTableOwner();
        if (tableOwner != null && tableOwner != getOwner()) {
            return tableOwner.getSqlTable();
        }
        return table;
    }

    @Override
    public String getTableName() {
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

    /**
     * The table of the mapping above the owner, or null at the top.
     */
    protected Table2 getParentTable() {
        FieldMapping owner = getOwner();
        ContainerMapping group = owner == null ? null : owner.getParentGroup();
        return group == null ? null : group.getSqlTable();
    }

    /**
     * Creates the owner's table in the database; an embedded owner gets the parent's table.
     */
    protected Table2 resolveTable(List list) {
        if (!ownsTable()) {
            return getSqlTable();
        }
        Database database = getOwner().getDatabase();
        Table2 created = database.createTable(tableName != null ? tableName : getDefaultTableName());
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
        Table2 ownTable = getSqlTable();
        Column primaryKey = ownTable == null ? null : ownTable.getPrimaryKey();
        FieldMapping owner = getOwner();
        if (primaryKey == null || !(owner instanceof ContainerMapping) || !(node instanceof ObjectNode)) {
            return SqlRecord.empty();
        }
        for (FieldMapping child : ((ContainerMapping) owner).getFieldMappings()) {
            if (child instanceof ColumnMapping && ((ColumnMapping) child).getColumn() == primaryKey) {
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
        Table2 ownTable = getSqlTable();
        if (ownsTable() && ownTable != null && ownTable.getPrimaryKey() != null) {
            Cell key = record.getCell(ownTable.getPrimaryKey());
            if (key != null) {
                session.putCachedResult(ownTable, key);
            }
        }
        return record;
    }

    @Override
    public void collectKeys(List parentEdges) {
        Table2 ownTable = getSqlTable();
        if (ownsTable() && ownTable != null && ownTable.getPrimaryKey() != null) {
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
        map.put("requestedTableName", this.tableName);
        return map;
    }

    @Override
    protected void loadFromMap(Map map) {
        this.tableName = (String) map.get("requestedTableName");
    }

    protected static TableMapping attachAndLoad(FieldMapping parent, TableMapping relationship, Map map) {
        relationship.setParent(parent);
        relationship.loadFromMap(map);
        return relationship;
    }

    /**
     * Builds the relationship named by the map's "type", a RelationshipType name.
     */
    public static Relationship createMapping(FieldMapping parent, Map map) {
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
