/*
 * Maps a scalar field to one SQL column. collectColumns adds the column to the relationship's
 * table and remembers it, and resolveRecord fills that column from the document value and merges
 * it into the relationship's record.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.veltavio.schema.TypedValue;
import app.utils.document.DocumentNode;
import t3.utils.sqlexport.records.Cell;
import t3.utils.sqlexport.records.Column;
import t3.utils.sqlexport.records.SqlRecord;
import t3.utils.sqlexport.records.SqlTable;
import t3.utils.sqlexport.schema.SourceTable;

public class PrimitiveMapping extends SingleColumnMapping implements PrimaryKeyMapping {

    /**
     * Stays null until collectColumns has found both a table and a column name.
     */
    private Column column;

    public PrimitiveMapping(SourceTable fieldInfo) {
        super(fieldInfo);
    }

    public PrimitiveMapping(PrimitiveMapping copyFrom) {
        super(copyFrom);
    }

    public PrimitiveMapping copy() {
        return new PrimitiveMapping(this);
    }

    @Override
    public Column getColumn() {
        return column;
    }

    @Override
    protected void collectColumns(List parentEdges) {
        refreshColumnName();

        SqlTable table = getSqlTable();
        String columnName = getColumnName();

        if (table == null || columnName == null) {
            return; // nowhere to add the column
        }

        Column newColumn = table.addColumn(columnName, getSqlType());

        // Objects.equals also covers the first run, when column is still null, so a newly added or
        // changed column is reported through the edge list.
        if (!Objects.equals(column, newColumn)) {
            parentEdges.add(this); // report the changed column
        }

        column = newColumn;
    }

    @Override
    protected SqlRecord resolveRecord(SqlRecordSession path, DocumentNode node) {

        SqlRecord record = convertViaRelationship(path, node);

        // A Java-null node is caught here because isCompatible would accept it and pass it on to
        // conversion. A null node and a mismatched value both become a null cell.
        if (node == null || !checkCompatible(path, node)) {
            return record.merge(SqlRecord.of(Cell.of((Object) null, column)));
        }

        // Converts to the column's SQL type; a failed conversion yields a typed null instead.
        TypedValue value = convertValue(path, node, column.getType());

        return record.merge(SqlRecord.of(Cell.of(value, column)));
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        map.put("type", MongoMappingType.PRIMITIVE.name());
        return map;
    }

    public static PrimitiveMapping createFromMap(ContainerMapping parent, Map map) {

        SourceTable sourceTable = FieldMapping.readFieldInfo(parent, map);
        PrimitiveMapping child = new PrimitiveMapping(sourceTable);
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
