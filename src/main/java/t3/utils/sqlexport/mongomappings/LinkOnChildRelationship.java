/*
 * A relationship where the mapping gets its own table and that child table carries a foreign key
 * to the parent table. Binding sets the key name to the fixed default, collect adds the key column
 * to the child table when a parent table exists, and each record merges its key records with a
 * cell holding the value of the parent table's cached cell. The name is saved and loaded under
 * requestedForeignKeyName.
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

public class LinkOnChildRelationship extends TableMapping implements RelatedRelationship, HolderRelationship {
    private String foreignKeyName;
    /**
     * Set by collect; it stays null until then, or when no parent table exists.
     */
    private Column foreignKey;

    public LinkOnChildRelationship() {
    }

    public LinkOnChildRelationship(LinkOnChildRelationship other) {
        super(other);
        this.foreignKeyName = other.foreignKeyName;
    }

    public LinkOnChildRelationship copy() {
        return new LinkOnChildRelationship(this);
    }

    @Override
    public boolean hasForeignKey() {
        return true;
    }

    @Override
    protected void onBound() {
        super.onBound();
        // Each binding replaces the current name with the default.
        this.foreignKeyName = defaultForeignKeyName();
    }

    public String getForeignKeyName() {
        return foreignKeyName;
    }

    public void setForeignKeyName(String name) {
        String fk;
        // A null or blank name falls back to the default, so the stored name is never blank.
        if (StringUtils.isBlank(name) == false) {
            fk = name;
        }
        else {
            fk = defaultForeignKeyName();
        }
        this.foreignKeyName = fk;
    }

    protected String defaultForeignKeyName() {
        return "parent_fk";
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
                this.foreignKey = table.addForeignKeyColumn(this.foreignKeyName, parentTable);
            }
        }
    }

    @Override
    protected SqlRecord resolveLinkedRecords(SqlRecordSession session, DocumentNode node) {
        // collect must have run, and the parent table's cell must already be cached in the
        // session, since getValue is called on it.
        SqlRecord linkRecord = SqlRecord.of(Cell.of(session.getCachedResult(getParentTable()).getValue(), this.foreignKey));
        return resolveKeyRecords(session, node).merge(linkRecord);
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        map.put("type", RelationshipType.LINK_ON_CHILD.name());
        map.put("requestedForeignKeyName", this.foreignKeyName);
        return map;
    }

    @Override
    protected void loadFromMap(Map map) {
        super.loadFromMap(map);

        this.foreignKeyName = (String) map.get("requestedForeignKeyName");
    }

    public static LinkOnChildRelationship fromMap(FieldMapping parent, Map map) {
        return (LinkOnChildRelationship) attachAndLoad(parent, new LinkOnChildRelationship(), map);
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
