/*
 * Context-menu selection handler that reaches the panel through its owning table menu and asks it
 * to add a field row.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddRowListener extends SelectionAdapter {

	final TableContextMenu owner;


	AddRowListener(TableContextMenu owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.panel.addField();
	}

}
