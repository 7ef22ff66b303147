/*
 * Label provider for the field-name column that displays each FieldMatch's name after escaping it
 * with the basic escaper, and a blank cell for any other element.
 */
package app.compare.table;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.comparison.FieldMatch;
import t3.utils.shelljson.EscapeTable;

class FieldNameLabelProvider extends ColumnLabelProvider {

	final ComparisonPanel panel;


	FieldNameLabelProvider(ComparisonPanel panel) {
		this.panel = panel;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof FieldMatch) {
			FieldMatch match = (FieldMatch) element;
			return EscapeTable.BASIC_ESCAPER.escape(match.fieldName);
		}
		return ""; //$NON-NLS-1$
	}

}
