package t3.utils.tablecolumns;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A click on a column header is told to the listeners of the definition the column holds now.
 */
class ColumnSelectionListener extends SelectionAdapter {
	final ColumnTableView owner;
	final ColumnHolder column;

	ColumnSelectionListener(ColumnTableView owner, ColumnHolder column) {
		this.owner = owner;
		this.column = column;
	}

	@Override public void widgetSelected(SelectionEvent e) {
		column.columnInfo.forEachListener(ColumnListener::onSelected);
	}
}
