/*
 * Read-only view of one row in the column-mapping grid: the SQL column, its target field and its
 * check state.
 */
package t3.utils.export.columns;

import app.veltavio.schema.SqlType;
import app.utils.document.FieldType;

public interface ColumnItem {
    boolean isEditable();

    boolean isSelected();

    boolean isKeyColumn();

    String getName();

    SqlType getSqlType();

    String getFieldName();

    FieldType getFieldType();
}
