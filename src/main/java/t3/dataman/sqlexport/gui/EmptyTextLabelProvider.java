/*
 * Label provider that gives every row empty text; it is used for the hidden second column of the
 * database table.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class EmptyTextLabelProvider extends ColumnLabelProvider {
	final DatabaseTableComposite table;

	EmptyTextLabelProvider(DatabaseTableComposite table) {
		this.table = table;
	}

	@Override
	public String getText(Object element) {
		return "";
	}
}
