/*
 * Orders rows by the escaped, quoted text of one match field's value, the same text shown in that
 * field's column.
 */
package app.sync.ui;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

import app.comparison.RowDifference;
import t3.utils.shelljson.EscapeTable;

@SuppressWarnings({ "rawtypes" })
class FieldComparator extends ViewerComparator {
	final FieldColumnListener columnListener;
	
	FieldComparator(FieldColumnListener columnListener) {
		this.columnListener=columnListener;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		RowDifference ce1 = (RowDifference) e1;
		RowDifference ce2 = (RowDifference) e2;
		String o1 = EscapeTable.BASIC_ESCAPER.escape(columnListener.panel.formatter.formatQuoted(ce1.getValue(columnListener.field.fieldName)));
		String o2 = EscapeTable.BASIC_ESCAPER.escape(columnListener.panel.formatter.formatQuoted(ce2.getValue(columnListener.field.fieldName)));
		// Null text is treated as an empty string, so those rows come before any non-empty text in
		// SWT.DOWN order.
		if (o1 == null) {
			o1 = "";
		}
		if (o2 == null) {
			o2 = "";
		}
		int i = o1.compareTo(o2);
		// SWT.DOWN keeps String order and SWT.UP negates it. For "a" against "b" that gives a
		// negative result, then a positive one.
		if (columnListener.panel.documentTable.getSortDirection() == SWT.UP) {
			i = -i;
		}
		return i;
	}
}
