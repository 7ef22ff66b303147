/*
 * Turns one grid row into the SqlSchema field spec kept in the import settings. Schema name, field
 * name and field type are read from the wrapped ColumnItem at call time, so later edits to a
 * MappingRow show through.
 */
package t3.utils.export.columns;

import app.veltavio.schema.SqlSchema;
import app.utils.document.FieldType;

class ImportedColumn implements SqlSchema {

    final ColumnItem mapping;
    final SqlImportTab panel;

    ImportedColumn(SqlImportTab panel, ColumnItem m) {
        this.panel = panel;
        this.mapping = m;
    }

    @Override
    public String getSchemaName() {
        return mapping.getName();
    }

    @Override
    public FieldType getFieldType() {
        return mapping.getFieldType();
    }

    @Override
    public String getFieldName() {
        return mapping.getFieldName();
    }
}
