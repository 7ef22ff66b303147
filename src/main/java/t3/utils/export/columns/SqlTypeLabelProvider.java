/*
 * Shows a column's SQL type through its toString, or an empty cell when the column has no SQL
 * type.
 */
package t3.utils.export.columns;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.veltavio.schema.SqlType;

public class SqlTypeLabelProvider extends ColumnLabelProvider {
	
	@Override
	public String getText(Object element) {
		ColumnItem column = (ColumnItem) element;
		SqlType type = column.getSqlType();
		if (type != null) {
			return type.toString();
		}
		return "";
	}
}
