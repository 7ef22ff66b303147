package t3.utils.tablecolumns;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A click on a column header is told to the listeners of that column.
 */
class ColumnSelectionListener extends SelectionAdapter {
	final ColumnTableView owner;
	final ViewColumn column;

	ColumnSelectionListener(ColumnTableView owner, ViewColumn column) {
		this.owner = owner;
		this.column = column;
	}

	@Override public void widgetSelected(SelectionEvent e) {
		// Only the listeners of this one column are told, not the view listeners.
		column.forEachListener(ColumnListener::onSelected);
	}
}
