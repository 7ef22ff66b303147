package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.Map;

import app.utils.document.DocumentNode;
import t3.utils.sqlexport.records.SqlRecord;
import t3.utils.sqlexport.records.SqlTable;

/**
 * Decides the SQL table of a field mapping and how its rows link to the parent's table.
 */
public interface Relationship extends MappingNode {

    Relationship copyRelationship();

    SqlTable getSqlTable();

    String getTableName();

    void setTableName(String tableName);

    /**
     * The mapping whose table the owner's columns go to.
     */
    FieldMapping getTableOwner();

    boolean hasForeignKey();

    /**
     * The elements are FieldMapping instances, and callers cast them.
     */
    List getCandidateParents();

    /**
     * TableMapping adds its table's primary key column to parentEdges.
     */
    void collectKeys(List parentEdges);

    SqlRecord convert(SqlRecordSession session, DocumentNode node);

    Map toMap();

    /**
     * The key of the relationship's table.
     */
    KeyMapping getPrimaryKey();

    /**
     * The mappings whose table may receive the owner's data, and the one chosen among them.
     */
    List getParentMappings();

    FieldMapping getDefaultParentMapping();

    FieldMapping getParentMapping();

    void setParentMapping(FieldMapping parentMapping);

    /**
     * A relationship is valid for a table name of its own when it owns its table.
     */
    boolean isRelationshipValid();

    default SqlTable getTable() {
        return getSqlTable();
    }

    /**
     * The mapping that provides the table.
     */
    default FieldMapping getSourceMapping() {
        return getTableOwner();
    }

    default FieldMapping getTargetMapping() {
        // Only a relationship that shares another table has a target: the chosen parent, else the
        // first candidate.
        return isRelationshipValid() ? null : getDefaultParentMapping();
    }

    /**
     * This forwards to the parent setter, which in TableMapping also notifies the owner.
     */
    default void setTargetMapping(FieldMapping target) {
        setParentMapping(target);
    }

    default List<FieldMapping> getTargetCandidates() {
        return getParentMappings();
    }

    default String getTargetName() {
        return getTableName();
    }

    default void setTargetName(String name) {
        setTableName(name);
    }

    static String getTableName(FieldMapping mapping) {
        return mapping.getTableName();
    }

    /**
     * A mapping is named by its table, or by its path while it has none.
     */
    static String nameOf(FieldMapping mapping) {
        String name = mapping.getTableName();
        // Without a table name the dotted path is used, for example "orders.items".
        return name != null ? name : mapping.getPath(".");
    }

    static String getLabel(Object mapping) {
        // Anything but a FieldMapping fails with ClassCastException.
        return nameOf((FieldMapping) mapping);
    }
}
