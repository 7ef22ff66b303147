/*
 * Shows one match field's value from a row difference as quoted, escaped text, using the panel's
 * shared formatter. Any other element shows an empty string.
 */
package app.sync.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.comparison.FieldMatch;
import app.comparison.RowDifference;
import t3.utils.shelljson.EscapeTable;

class FieldLabelProvider extends ColumnLabelProvider {
	final DocumentTablePanel panel;
	final FieldMatch field;

	FieldLabelProvider(DocumentTablePanel panel, FieldMatch field) {
		this.panel=panel;
		this.field=field;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof RowDifference) {
			RowDifference ce = (RowDifference) element;
			return EscapeTable.BASIC_ESCAPER.escape(panel.formatter.formatQuoted(ce.getValue(field.fieldName)));
		}
		return "";
	}
}
