/*
 * Forwards a click on the New Connection tool item to the dialog's onNewConnection, which checks
 * the license and picks the target group.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NewConnectionListener extends SelectionAdapter {

	final ConnectionManagerDialog manager;

	NewConnectionListener( ConnectionManagerDialog manager ) {
		this.manager = manager;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		manager.onNewConnection();
	}
}
