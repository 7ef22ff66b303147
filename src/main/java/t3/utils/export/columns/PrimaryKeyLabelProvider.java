/*
 * Shows a column's name and marks key columns with a "* " prefix and a PRIMARY KEY tooltip, so a
 * key column named id appears as "* id".
 */
package t3.utils.export.columns;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class PrimaryKeyLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		ColumnItem column = (ColumnItem) element;
		if (column.isKeyColumn()) {
			return "* " + column.getName();
		}
		return column.getName();
	}

	@Override
	public String getToolTipText(Object element) {
		ColumnItem column = (ColumnItem) element;
		if (column.isKeyColumn()) {
			return "PRIMARY KEY";
		}
		return super.getToolTipText(element);
	}
}
