/*
 * Sorts the document table by each row's count of target-only keys, using the same click cycle as
 * the other columns. The first click sorts descending with a new comparator, repeated clicks
 * advance the direction, and reaching SWT.NONE removes the comparator.
 */
package app.sync.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

@SuppressWarnings("rawtypes")
class TargetCountColumnListener extends SelectionAdapter {
	final DocumentTablePanel panel;
	final TableColumn column;
	
	TargetCountColumnListener(DocumentTablePanel panel,TableColumn column) {
		this.panel=panel;
		this.column=column;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// A click arriving from another column replaces that column's comparator, since sortColumn
		// holds only one column.
		if (panel.sortColumn != column) {
			panel.sortColumn = column;
			panel.documentTable.setSortDirection(SWT.DOWN);
			panel.documentTable.setSortColumn(column);
			panel.tableViewer.setComparator(new TargetCountComparator(this));
		} else {
			panel.documentTable.setSortDirection(DocumentTablePanel.nextSortDirection(panel.documentTable.getSortDirection()));
			if (panel.documentTable.getSortDirection() == SWT.NONE) {
				panel.documentTable.setSortColumn(null);
				panel.tableViewer.setComparator(null);
				panel.sortColumn = null;
			}
		}
		panel.tableViewer.refresh();
	}
}
