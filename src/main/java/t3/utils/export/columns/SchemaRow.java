/*
 * Fixed grid row over one saved SqlSchema field spec. It is always checked, never editable and
 * never a key column. It has no SQL type and returns null for it. Its column name, field name and
 * field type all come from the spec.
 */
package t3.utils.export.columns;

import app.veltavio.schema.SqlSchema;
import app.veltavio.schema.SqlType;
import app.utils.document.FieldType;

class SchemaRow implements ColumnItem {

    final SqlSchema schemaColumn;
    final SchemaRows owner;

    SchemaRow(SchemaRows owner, SqlSchema schemaColumn) {
        this.owner = owner;
        this.schemaColumn = schemaColumn;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return true;
    }

    @Override
    public boolean isKeyColumn() {
        return false;
    }

    @Override
    public String getName() {
        return schemaColumn.getSchemaName();
    }

    @Override
    public SqlType getSqlType() {
        return null;
    }

    @Override
    public String getFieldName() {
        return schemaColumn.getFieldName();
    }

    @Override
    public FieldType getFieldType() {
        return schemaColumn.getFieldType();
    }
}
