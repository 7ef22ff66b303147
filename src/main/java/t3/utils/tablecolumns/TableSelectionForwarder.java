/*
 * Turns each widget selection event into a parameterless selectionChanged call on every
 * ViewListener of the owner.
 */
package t3.utils.tablecolumns;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TableSelectionForwarder extends SelectionAdapter {
	final ColumnTableView owner;

	TableSelectionForwarder(ColumnTableView owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.listeners.forEach(ViewListener::selectionChanged);
	}
	
}
