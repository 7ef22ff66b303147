/*
 * When the table widget is disposed, calls dispose on every ViewListener registered with the
 * owning ColumnTableView.
 */
package t3.utils.tablecolumns;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class TableDisposeForwarder implements DisposeListener {
	final ColumnTableView owner;

	TableDisposeForwarder(ColumnTableView owner) {
		this.owner = owner;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		owner.listeners.forEach(ViewListener::dispose);
	}
	
}
