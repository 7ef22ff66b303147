/*
 * Forwards each key press to every ViewListener of the owner.
 */
package t3.utils.tablecolumns;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TableKeyForwarder extends KeyAdapter {
	final ColumnTableView owner;

	TableKeyForwarder(ColumnTableView owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		owner.listeners.forEach(l -> l.keyPressed(e));
		
		// Left/right arrow navigation also counts as a selection change
		if (e.keyCode == SWT.ARROW_LEFT || e.keyCode == SWT.ARROW_RIGHT) {
			// Runs after keyPressed has reached every listener, so listeners see the key before
			// the selection notice.
			owner.listeners.forEach(ViewListener::selectionChanged);
		}
	}
	
}
