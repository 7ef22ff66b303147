/*
 * Builds the editable mapping rows for a live SQL table and can lay a saved field selection over
 * them. fromTable makes one checked row per table column and flags primary-key columns. It
 * defaults each field name to the column name and each field type to the standard mapping.
 * fromTableAndColumns starts from those rows, then unchecks rows missing from the saved list and
 * copies the saved field name and type into the rest. getRows returns a new list that holds the
 * same row objects, so calling setters on them changes this source.
 */
package t3.utils.export.columns;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import db.veltavio.TableMetadataUtils;
import app.veltavio.schema.Column;
import app.veltavio.schema.SqlSchema;
import app.veltavio.schema.TableDefinition;
import app.utils.LambdaUtils;

class MappingRows implements RowSource {

    private final List<MappingRow> rows;

    private MappingRows(List<MappingRow> rows) {
        this.rows = rows;
    }

    @Override
    public List<? extends ColumnItem> getRows() {
        return new ArrayList<>(rows);
    }

    static MappingRows fromTableAndColumns(TableDefinition table, List<SqlSchema> columns) {
        MappingRows base = fromTable(table);
        // Saved specs are keyed by schema name, and only table columns are looped over. A saved
        // spec whose name matches no current column is dropped. For example, saved [id, email] on
        // a table with columns id and name keeps id's settings and unchecks name.
        Map<String, SqlSchema> schemaMapping = LambdaUtils.toMapByKey(columns, SqlSchema::getSchemaName);
        for (MappingRow row : base.rows) {
            SqlSchema mapping = schemaMapping.get(row.getName());
            if (mapping == null) {
                row.setSelected(false);
            } else {
                row.setFieldType(mapping.getFieldType());
                row.setFieldName(mapping.getFieldName());
            }
        }

        return base;
    }

    static MappingRows fromTable(TableDefinition table) {
        Set<String> primaryKeyMapping = table.getPrimaryKey().stream()
                .map(Column::getName).collect(Collectors.toSet());

        List<MappingRow> rows = table.getColumns().stream()
                .map(r -> new MappingRow(
                        true,
                        primaryKeyMapping.contains(r.getName()),
                        r.getName(),
                        r.getType(),
                        r.getName(),
                        TableMetadataUtils.mapFieldType(r, TableMetadataUtils.STANDARD_FIELD_TYPES)))
                .collect(Collectors.toList());

        return new MappingRows(rows);
    }
}
