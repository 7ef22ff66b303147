/*
 * A relationship where the mapping gets its own table and the parent table holds the foreign key
 * that points at it. Binding sets the key name from the parent field's name, collect adds the key
 * column to the parent table when one exists, and each record gains a cell carrying its own
 * primary key value into that column. The type and key name are saved with toMap.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import app.utils.document.DocumentNode;
import t3.utils.sqlexport.records.Cell;
import t3.utils.sqlexport.records.Column;
import t3.utils.sqlexport.records.SqlRecord;
import t3.utils.sqlexport.records.SqlTable;

public class LinkOnParentRelationship extends TableMapping implements HolderRelationship {
    private String foreignKeyName;
    /**
     * Set by collect on the parent table; null until then, or when there is no parent table.
     */
    private Column foreignKey;

    public LinkOnParentRelationship() {
    }

    public LinkOnParentRelationship(LinkOnParentRelationship other) {
        super(other);
        this.foreignKeyName = other.foreignKeyName;
    }

    public LinkOnParentRelationship copy() {
        return new LinkOnParentRelationship(this);
    }

    @Override
    public boolean hasForeignKey() {
        return true;
    }

    @Override
    protected void onBound() {
        super.onBound();
        this.foreignKeyName = defaultForeignKeyName();
    }

    public String getForeignKeyName() {
        return foreignKeyName;
    }

    public void setForeignKeyName(String name) {
        String fk;
        if (StringUtils.isBlank(name) == false) {
            fk = name;
        }
        else {
            fk = defaultForeignKeyName();
        }
        this.foreignKeyName = fk;
    }

    protected String defaultForeignKeyName() {
        // E.g. parent field 'address' gives 'address_fk'; with no parent the result is '_fk'.
        FieldMapping current = (FieldMapping) getParent();
        String prefix = "";
        if (current != null) {
            prefix = current.getFieldInfo().getName();
        }
        return prefix + "_fk";
    }

    public Column getForeignKey() {
        return foreignKey;
    }

    @Override
    public void collect(List list) {
        if (isBound()) {
            SqlTable table = resolveTable(list);
            SqlTable parentTable = getParentTable();
            if (parentTable != null) {
                this.foreignKey = parentTable.addForeignKeyColumn(this.foreignKeyName, table);
            }
        }
    }

    @Override
    protected SqlRecord resolveLinkedRecords(SqlRecordSession session, DocumentNode node) {
        // parentTable here is this relationship's own table from getSqlTable; without that table
        // or its primary key, no cells are added.
        SqlTable parentTable = getSqlTable() != null && getSqlTable().getPrimaryKey() != null ? getSqlTable() : null;
        if (parentTable == null) {
            return SqlRecord.empty();
        }

        SqlRecord keyRecords = resolveKeyRecords(session, node);
        // The key records must hold the primary key cell; e.g. a row with primary key 7 gets an
        // extra cell with value 7 for the foreign key column.
        return keyRecords.merge(SqlRecord.of(Cell.of(keyRecords.getCell(parentTable.getPrimaryKey()).getValue(), this.foreignKey)));
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        map.put("type", RelationshipType.LINK_ON_PARENT.name());
        map.put("requestedForeignKeyName", this.foreignKeyName);
        return map;
    }

    public static LinkOnParentRelationship fromMap(FieldMapping parent, Map map) {
        return (LinkOnParentRelationship) attachAndLoad(parent, new LinkOnParentRelationship(), map);
    }

    @Override
    public Relationship copyRelationship() {
        return copy();
    }

    @Override
    public MappingNode copyNode() {
        return copy();
    }
}
