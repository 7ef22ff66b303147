/*
 * Sorts the document table by one match field's value. The first click on the column installs a
 * FieldComparator and sorts descending. Later clicks step the direction through nextSortDirection,
 * and reaching SWT.NONE removes the comparator and clears the sort column.
 */
package app.sync.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

import app.comparison.FieldMatch;

class FieldColumnListener extends SelectionAdapter {
	final DocumentTablePanel panel;
	final TableColumn column;
	final FieldMatch field;
	
	FieldColumnListener(DocumentTablePanel panel,TableColumn column,FieldMatch field) {
		this.panel=panel;
		this.column=column;
		this.field=field;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (panel.sortColumn != column) {
			panel.sortColumn = column;
			panel.documentTable.setSortDirection(SWT.DOWN);
			panel.documentTable.setSortColumn(column);
			panel.tableViewer.setComparator(new FieldComparator(this));
		} else {
			panel.documentTable.setSortDirection(DocumentTablePanel.nextSortDirection(panel.documentTable.getSortDirection()));
			if (panel.documentTable.getSortDirection() == SWT.NONE) {
				panel.documentTable.setSortColumn(null);
				panel.tableViewer.setComparator(null);
				panel.sortColumn = null;
			}
		}
		// Refresh runs in both branches because the comparator reads the direction only while the
		// viewer sorts.
		panel.tableViewer.refresh();
	}
}
