/*
 * Shows a column's field type as its description text, except UNDEFINED, which is labelled
 * "Autodetect".
 */
package t3.utils.export.columns;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.utils.document.FieldType;

public class FieldTypeLabelProvider extends ColumnLabelProvider {
	
	@Override
	public String getText(Object element) {
		ColumnItem column = (ColumnItem) element;
		if (column.getFieldType() == FieldType.UNDEFINED)
			return "Autodetect";
		
		return column.getFieldType().getDescription();
	}
}
