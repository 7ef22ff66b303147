package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.Map;

import app.utils.document.DocumentNode;
import t3.utils.sqlexport.records.SqlRecord;
import t3.utils.sqlexport.records.Table2;

/**
 * Decides the SQL table of a field mapping and how its rows link to the parent's table.
 */
public interface Relationship extends MappingNode {

    Relationship copyRelationship();

    Table2 getSqlTable();

    String getTableName();

    void setTableName(String tableName);

    /**
     * The mapping whose table the owner's columns go to.
     */
    FieldMapping getTableOwner();

    boolean hasForeignKey();

    List getCandidateParents();

    void collectKeys(List parentEdges);

    SqlRecord convert(SqlRecordSession session, DocumentNode node);

    Map toMap();
}
