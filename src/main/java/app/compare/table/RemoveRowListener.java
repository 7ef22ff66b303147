/*
 * Context-menu handler that reaches the panel through its owning table menu and asks it to remove
 * a field.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveRowListener extends SelectionAdapter {
	final TableContextMenu owner;
	
	RemoveRowListener(TableContextMenu owner) {
		this.owner = owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.panel.removeField();
	}
	
}
