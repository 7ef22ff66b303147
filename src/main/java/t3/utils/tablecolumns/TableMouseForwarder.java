/*
 * Passes each double-click on the table to every ViewListener of the owning ColumnTableView; other
 * mouse events are ignored.
 */
package t3.utils.tablecolumns;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class TableMouseForwarder extends MouseAdapter {
	final ColumnTableView owner;

	TableMouseForwarder(ColumnTableView owner) {
		this.owner = owner;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		owner.listeners.forEach(l -> l.onMouseDoubleClick(e));
	}
	
}
